/*
 * Runs one deferred action per instance: the integer kind picks a branch in run(), which casts
 * target and argument to the types that branch expects and then acts on them. The branches cover
 * starting a background web view service, recording and showing hidden web modules, stopping
 * timed-out work, sending constraint state to listeners, applying queued player position updates,
 * sending analytics and metadata events, swapping video surfaces, delivering a typeface and
 * opening a channel activity by class name. Instances share no state with each other. The caller
 * must pair each kind with the target and argument types its branch casts to.
 */
package app.dispatch

import android.content.Intent
import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.os.Bundle
import android.util.LongSparseArray
import android.view.Surface
import androidx.work.WorkInfo
import androidx.work.impl.StartStopToken
import androidx.work.impl.WorkLauncher
import androidx.work.impl.constraints.ConstraintListener
import androidx.work.impl.constraints.trackers.ConstraintTracker
import app.bridge.MapValueCallback
import app.bridge.TabFilter
import app.bridge.UiTask
import app.bridge.WebAppController
import app.bridge.WebBridge
import app.bridge.WebViewService
import functions.IndexedFunction
import media.FormatHolder
import media.MediaTimeline
import media.MetadataHolder
import actions.ActionHandler
import util.Assertions
import util.PlayerSource
import util.Util
import client.ClientSession
import client.Constants
import client.ListenerAdapter
import player.MetadataEvent
import player.PlaybackItem
import player.PlayerContext
import player.PlayerImpl
import player.PlayerLock
import player.PositionUpdate
import player.SequenceTimeline
import com.evrodex.MainActivity
import analytics.AnalyticsEventArgs
import events.AnalyticsEvent
import events.AnalyticsHost
import events.AnalyticsListener
import renderer.PlayerEvent
import renderer.PlayerHost
import renderer.RendererHost
import renderer.ViewUpdateRunnable
import tasks.FeatureHost
import tasks.ScheduledCallback
import cache.CacheEntry
import sessions.SessionHolder
import listeners.ListenerHost
import source.ForwardingClock
import source.MediaId
import source.PlayerWrapper
import output.OutputSink
import caching.CacheUtils
import video.VideoSurfaceHolder
import app.dispatch.FontListener
import clock.ClockSource
import clock.FixedPosition
import core.Empty
import org.json.JSONArray
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Runs one of several deferred tasks, selected by [kind], on [target] with [argument].
 */
class TaskRunnable(
    val kind: Int,
    val target: Any,
    val argument: Any
) : Runnable {
    /**
     * Every cast is unchecked, so a target or argument of the wrong type throws ClassCastException
     * before the branch does any work; any kind outside 0 to 19 falls through to the final else
     * branch.
     */
    override fun run() {
        when (kind) {
            0 -> (target as ActionHandler).handle(argument as ScriptEvent)
            1 -> {
                val mainActivity = target as MainActivity
                val bundle = argument as Bundle
                val loading = mainActivity.dataObject
                // A null anywhere in the config chain counts as disabled, so the service starts
                // only when background mode is on, no load is already running and the device is
                // online.
                val offlineFlag = loading.appConfig.backgroundMode?.data?.enabled == true
                if (offlineFlag && !loading.isLoading && loading.isOnline) {
                    loading.webView
                    // The intent always carries the bundle, and carries the current page URL only
                    // when the web view exists and has one.
                    val serviceIntent = Intent(mainActivity, WebViewService::class.java)
                    serviceIntent.action = "start_web_view_service"
                    serviceIntent.putExtra("bundle", bundle)
                    val controller = mainActivity.dataObject
                    if (controller.webView?.url != null) {
                        serviceIntent.putExtra("url", controller.webView?.url)
                    }
                    mainActivity.startService(serviceIntent)
                    // Setting isLoading to true makes the condition above false on later runs, so
                    // the service is not started twice while the flag stays set; the web view's
                    // own load is then stopped.
                    val controller2 = mainActivity.dataObject
                    controller2.isLoading = true
                    controller2.webView?.stopLoading()
                }
            }
            2 -> {
                val bridge = target as WebBridge
                val modules = argument as JSONArray
                val ctrl = bridge.controller
                val act = bridge.activity
                // Earlier calls' entries stay: the url entry and each module's hide entry are
                // replaced by this call's, so the list keeps one of each.
                if (modules.length() > 0) {
                    // This runs only for a non-empty array, so an empty one leaves pendingRequests
                    // untouched. The url value is the string form of a nullable URL, so a missing
                    // web view or URL is stored as the text "null".
                    ctrl.pendingRequests.removeIf(TabFilter(IndexedFunction(17), 0))
                    ctrl.pendingRequests.add(mapOf(Pair("url", ctrl.webView?.url.toString())))
                }
                for (i in 0 until modules.length()) {
                    // Lowercasing with Locale.ROOT makes "AdMob" and "admob" match the same branch
                    // on every device locale.
                    val moduleStr = modules.getString(i).lowercase(Locale.ROOT)
                    // Removing this module's earlier hide entry first means a name that appears
                    // twice in the array still leaves a single entry.
                    ctrl.pendingRequests.removeIf(TabFilter(MapValueCallback(moduleStr, 0), 1))
                    ctrl.pendingRequests.add(mapOf(Pair("hide", moduleStr)))
                    // A name that matches no branch below still gets its hide entry but posts
                    // nothing. For each known name the branch checks that its config or view
                    // exists, sets the branch's controller flag to false where it has one, and
                    // posts a UiTask with its own code to the UI thread.
                    when {
                        modules.getString(i).lowercase(Locale.ROOT) == "secondary_navigation" -> {
                            if (ctrl.appConfig?.secondaryNavigation != null && ctrl.appConfig?.secondaryNavigation?.data?.items != null) {
                                ctrl.isFirstLoad = false
                                act.runOnUiThread(UiTask(bridge, 9))
                            }
                        }
                        modules.getString(i).lowercase(Locale.ROOT) == "admob" -> {
                            val flag = ctrl.appConfig?.admob?.items
                            // The task posts when admob items and a splash layout both exist, or
                            // whenever an error layout exists, whatever the config says.
                            if ((flag != null && ctrl.splashLayout != null) || ctrl.errorLayout != null) {
                                ctrl.isPaused = false
                                act.runOnUiThread(UiTask(bridge, 10))
                            }
                        }
                        modules.getString(i).lowercase(Locale.ROOT) == "floating_button" -> {
                            if (ctrl.appConfig?.floatingButton != null) {
                                act.runOnUiThread(UiTask(bridge, 11))
                            }
                        }
                        modules.getString(i).lowercase(Locale.ROOT) == "connect" -> {
                            if (ctrl.appConfig?.connect?.data?.enabled == true) {
                                ctrl.isResumed = false
                                act.runOnUiThread(UiTask(bridge, 12))
                            }
                        }
                        modules.getString(i).lowercase(Locale.ROOT) == "bottom_navigation" -> {
                            if ((ctrl.appConfig?.bottomNavigation?.items?.size ?: 0) > 0) {
                                ctrl.isStopped = false
                                act.runOnUiThread(UiTask(bridge, 13))
                            }
                        }
                        modules.getString(i).lowercase(Locale.ROOT) == "advanced_bottom_navigation" -> {
                            if (ctrl.runtimeInfo != null) {
                                act.runOnUiThread(UiTask(bridge, 14))
                            }
                        }
                        modules.getString(i).lowercase(Locale.ROOT) == "header" -> {
                            if (ctrl.vibrationInfo != null) {
                                act.runOnUiThread(UiTask(bridge, 6))
                            }
                        }
                        modules.getString(i).lowercase(Locale.ROOT) == "floating_action_menu" -> {
                            if (ctrl.clipboardInfo != null) {
                                act.runOnUiThread(UiTask(bridge, 7))
                            }
                        }
                        modules.getString(i).lowercase(Locale.ROOT) == "metads" -> {
                            val flag = ctrl.appConfig?.metaAds?.data?.enabled
                            // As with admob, a non-null bottom container alone is enough to post;
                            // otherwise meta ads must be enabled and a top container present.
                            if ((flag == true && ctrl.topContainer != null) || ctrl.bottomContainer != null) {
                                act.runOnUiThread(UiTask(bridge, 8))
                            }
                        }
                    }
                }
            }
            3 -> {
                val audioSource = target as PlayerSource
                val listener = argument as OutputSink
                // The source's current value is read once and handed to the sink; no lasting link
                // between them is set up.
                listener.accept(audioSource.current())
            }
            4 -> {
                val innerTask = target as Runnable
                val executor = argument as TransactionExecutor
                // The finally block makes scheduleNext() run even when the inner task throws, and
                // the exception still propagates. Kind 14 does the same with target and argument
                // swapped.
                try {
                    innerTask.run()
                } finally {
                    executor.scheduleNext()
                }
            }
            5 -> {
                // The time limit on this token ran out: its work stops with the timeout reason
                val limiter = target as WorkLauncher
                val token = argument as StartStopToken
                limiter.stopWork(token, WorkInfo.STOP_REASON_TIMEOUT)
            }
            6 -> {
                // The tracker's state is read again for each listener, and the listeners are
                // called in list order.
                val begunHandles = target as List<ConstraintListener<Any?>>
                val tracker = argument as ConstraintTracker<Any?>
                begunHandles.forEach { it.onConstraintChanged(tracker.state) }
            }
            7 -> {
                val throwable = target as ListenerHost
                val job = argument as ClientSession
                val mode = Constants.MODE
                // A new adapter that wraps both the session and this host is appended on every
                // run, so running twice registers two adapters.
                throwable.callbacks.add(ListenerAdapter(job, throwable))
            }
            8 -> {
                val player = target as PlayerImpl
                val displayValue = argument as PositionUpdate
                // Each update acknowledges a number of operations, and state is applied only when
                // the pending count reaches zero. For example, with 3 pending, an update covering
                // 2 stores its reason and state but leaves 1 pending, so nothing is applied until
                // the last update arrives.
                player.pendingUpdates -= displayValue.operationCount
                val pendingInt = player.pendingUpdates
                // Reason and state are held on the player, so the update that finally brings the
                // count to zero still applies values that earlier updates carried.
                if (displayValue.hasReason) {
                    player.pendingReason = displayValue.reason
                    player.hasPendingReason = true
                }
                if (displayValue.hasState) {
                    player.pendingState = displayValue.state
                }
                if (pendingInt == 0) {
                    val content = displayValue.info.timeline
                    // When a non-empty timeline turns empty, the masking index is reset to -1 and
                    // the masking position to 0.
                    if (!player.currentInfo.timeline.isEmpty() && content.isEmpty()) {
                        player.maskingIndex = -1
                        player.maskingPosition = 0
                    }
                    if (!content.isEmpty()) {
                        // A non-empty timeline must be a SequenceTimeline with exactly one child
                        // per playback item, or Assertions.check fails. Each item then receives
                        // the child at the same index.
                        val list = (content as SequenceTimeline).timelines.asList()
                        Assertions.check(list.size == player.items.size)
                        for (j in list.indices) {
                            (player.items[j] as PlaybackItem).timeline = list[j] as MediaTimeline
                        }
                    }
                    var changeIndex = false
                    // -9223372036854775807L marks an unset position
                    val contentInfo = if (player.hasPendingReason) {
                        // A position is reported only when a reason is pending and either the
                        // media id or the requested position has changed; in every other case the
                        // unset value is passed on.
                        changeIndex = displayValue.info.mediaId != player.currentInfo.mediaId ||
                            displayValue.info.position != player.currentInfo.requestedPosition
                        if (changeIndex) {
                            // For a non-child id in a non-empty timeline, content.getPeriod is
                            // called with the player's period object, and the result is that
                            // period's offset plus the position. For example, an offset of 1000
                            // and a position of 250 give 1250. Otherwise the raw position is used.
                            if (!content.isEmpty() && !displayValue.info.mediaId.isChild()) {
                                val w = displayValue.info
                                val bitCube = w.mediaId
                                val timelineIndex = w.position
                                val options = bitCube.key
                                val carousel = player.period
                                content.getPeriod(options, carousel)
                                carousel.offset + timelineIndex
                            } else {
                                displayValue.info.position
                            }
                        } else {
                            -9223372036854775807L
                        }
                    } else {
                        -9223372036854775807L
                    }
                    // Clearing the flag means a later update must bring its own reason before a
                    // position can be reported again.
                    player.hasPendingReason = false
                    player.update(displayValue.info, 1, player.pendingState, changeIndex, player.pendingReason, contentInfo)
                }
            }
            9 -> {
                val host = target as AnalyticsHost
                val event = argument as AnalyticsEvent
                // The host is cast to AnalyticsListener, which throws if it does not implement
                // that type, and the shared Empty.instance is passed as the second argument.
                val features = Empty.instance
                (host as AnalyticsListener).deliver(event, features)
            }
            10 -> {
                val host = target as PlayerHost
                val event = argument as PlayerLock
                // Only acquires and releases the lock
                synchronized(event) {
                }
                // The event time is built from the queue's current entry cast to MediaId, so
                // another type of entry there throws before anything is sent.
                val apiLevel = Util.apiLevel
                val request = host.playerContext.owner.analytics
                request.send(
                    request.eventTime(request.queue.current as MediaId),
                    1013,
                    AnalyticsEventArgs(0)
                )
            }
            11 -> {
                val host = target as FeatureHost
                val status = argument as PlayerEvent
                val context = (host.renderer as RendererHost).eventHost
                // The update is posted with code 3 to the event host's handler; when that handler
                // is null, the safe call skips the post and nothing happens.
                context.handler?.post(ViewUpdateRunnable(context, status, 3))
            }
            12 -> {
                val host = target as CacheEntry
                val status = argument as LongSparseArray<*>
                // The cache entry and the sparse array go to CacheUtils.populate unchanged.
                CacheUtils.populate(host, status)
            }
            13 -> {
                val player = target as SessionHolder
                val token = argument as FormatHolder
                val manager = player.manager
                // A session is acquired only while the manager has a nonzero active count and this
                // holder is not released. In that state the looper must be set, or the !! throws.
                // The holder is added to the manager's holders only after acquire returns.
                if (manager.activeCount != 0 && !player.released) {
                    val looper = manager.looper!!
                    player.session = manager.acquire(looper, player.dispatcher, token, false)
                    manager.holders.add(player)
                }
            }
            14 -> {
                val executor = target as TransactionExecutor
                val innerTask = argument as Runnable
                try {
                    innerTask.run()
                } finally {
                    executor.scheduleNext()
                }
            }
            15 -> {
                val note = target as PlayerWrapper
                val query = argument as ClockSource
                // When extraInfo is present, a FixedPosition holding the unset value replaces the
                // given source as the clock.
                val flag = if (note.extraInfo != null) FixedPosition(-9223372036854775807L) else query
                note.clock = flag
                // A source with unset length is wrapped in a ForwardingClock when the wrapper
                // already knows a duration, so the duration read below comes from that wrapper.
                if (query.length() == -9223372036854775807L && note.duration != -9223372036854775807L) {
                    note.clock = ForwardingClock(note, note.clock)
                }
                note.duration = note.clock.length()
                // The stream counts as unbounded only when the wrapper has no length of its own
                // and the source's length is unset, and the mode then switches from 1 to 7.
                note.unbounded = !note.hasLength && query.length() == -9223372036854775807L
                note.mode = if (note.unbounded) 7 else 1
                // The listener is told the new duration, seekability and unbounded flag on every
                // run, while finishPreparing runs only while prepared is false.
                note.listener.onInfoChanged(note.duration, query.supportsSeek(), note.unbounded)
                if (!note.prepared) {
                    note.finishPreparing()
                }
            }
            16 -> {
                val host = target as PlayerHost
                val event = argument as MetadataHolder
                val apiLevel = Util.apiLevel
                // The metadata holder is wrapped in a MetadataEvent and queued under id 25 on the
                // owner's listeners.
                host.playerContext.owner.listeners.queueEvent(25, MetadataEvent(event))
            }
            17 -> {
                val host = target as PlayerHost
                val event = argument as PlayerLock
                // Only acquires and releases the lock
                synchronized(event) {
                }
                val apiLevel = Util.apiLevel
                val request = host.playerContext.owner.analytics
                // The same event time value is passed to send and also stored in the
                // ScheduledCallback, together with the lock and code 15.
                val result = request.eventTime(request.queue.current as MediaId)
                request.send(
                    result,
                    1020,
                    ScheduledCallback(result, event, 15)
                )
            }
            18 -> {
                val holder = target as VideoSurfaceHolder
                val newSurface = argument as SurfaceTexture
                // The old texture and surface are kept until every listener has switched to the
                // new Surface. Releasing them first would leave renderers holding a released
                // surface in the meantime.
                val texture2 = holder.texture
                val surface2 = holder.surface
                val sur = Surface(newSurface)
                holder.texture = newSurface
                holder.surface = sur
                // Iterating a CopyOnWriteArrayList walks a snapshot, so listeners added or removed
                // during the loop do not disturb it.
                for (videoRenderer in holder.listeners as CopyOnWriteArrayList<PlayerContext>) {
                    videoRenderer.owner.setSurface(sur)
                }
                // On the first swap both old values can be null, and the safe calls then skip
                // release.
                texture2?.release()
                surface2?.release()
            }
            19 -> {
                val listener = target as FontListener
                val fontLoader = argument as Typeface
                // The listener receives the typeface exactly as it was given.
                listener.setTypeface(fontLoader)
            }
            else -> {
                val bridge = target as WebAppController
                val screenName = argument as String
                // The activity class is looked up by name at run time. If the class is missing or
                // the start fails, the exception's stack trace is printed and the run ends without
                // rethrowing.
                try {
                    val bounds = Intent(bridge.activity, Class.forName("com.evrodex.feature_send_bird.SendBirdChannelActivity"))
                    bounds.putExtra("KEY_CHANNEL_URL", screenName)
                    // The given string travels as the channel URL extra, and the activity is
                    // started in a new task.
                    bounds.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    bridge.activity.startActivity(bounds)
                } catch (metin: Exception) {
                    metin.printStackTrace()
                }
            }
        }
    }
}
