package app.dispatch

import android.graphics.SurfaceTexture
import android.os.Looper
import android.view.Surface
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import app.config.AppConfig
import app.config.DataEnabled
import app.config.Enabled
import app.config.Items
import clock.FixedPosition
import com.evrodex.MainActivity
import media.MediaTimeline
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import player.PlaybackInfo
import player.PlaybackItem
import player.PlayerContext
import player.PlayerImpl
import player.PositionUpdate
import player.SequenceTimeline
import source.InfoListener
import source.MediaId
import source.PlayerWrapper
import video.VideoSurfaceHolder

@RunWith(RobolectricTestRunner::class)
class TaskRunnableTest {
    private val app = Robolectric.buildActivity(MainActivity::class.java).setup()
    private val activity = app.get()
    /**
     * Long.MIN_VALUE + 1.
     */
    private val unset = -9223372036854775807L

    private fun toBackground(): android.content.Intent? {
        // Stop and start again. Idling runs whatever the stop posted.
        app.pause().stop()
        shadowOf(Looper.getMainLooper()).idle()
        app.restart().resume()
        return shadowOf(activity).nextStartedService
    }

    @Test
    fun backgroundModeStartsTheServiceOnceWithTheUrl() {
        // The default config has no background mode, so no service starts.
        assertNull(toBackground())
        val controller = activity.dataObject
        controller.appConfigState.value = AppConfig(startUrl = controller.startUrl, backgroundMode = DataEnabled(Enabled(true)))
        val intent = toBackground()!!
        assertEquals("start_web_view_service", intent.action)
        assertEquals(controller.webView.url, intent.getStringExtra("url"))
        assertTrue(controller.isLoading)
        // The service is started only once, not on every later stop.
        assertNull(toBackground())
    }

    @Test
    fun hidingModulesPostsTasksForConfiguredModulesOnly() {
        val controller = activity.dataObject
        controller.appConfigState.value = AppConfig(startUrl = controller.startUrl, admob = Items(emptyList()))
        controller.errorLayout = RelativeLayout(activity)
        controller.topContainer = FrameLayout(activity)
        // Names are lower-cased, and an unknown name is still recorded.
        controller.messageBridge!!.hideModules("""["ADMOB", "metads", "unknown"]""")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(
            listOf("url" to controller.webView.url.toString(), "hide" to "admob", "hide" to "metads", "hide" to "unknown")
                .map { mapOf(it) },
            controller.pendingRequests,
        )
        // A later call keeps the earlier hides and replaces the url entry and its own module's entry.
        controller.messageBridge!!.hideModules("""["admob"]""")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(
            listOf("hide" to "metads", "hide" to "unknown", "url" to controller.webView.url.toString(), "hide" to "admob")
                .map { mapOf(it) },
            controller.pendingRequests,
        )
        // Hiding modules also hides the error layout.
        assertEquals(View.GONE, controller.errorLayout!!.visibility)
        // metaAds is not enabled and there is no bottom container, so its task is not posted
        assertEquals(View.VISIBLE, controller.topContainer!!.visibility)
    }

    @Test
    fun batchedPositionUpdateAppliesOnlyAtZeroShiftedByThePeriodOffset() {
        val empty = MediaTimeline()
        val start = PlaybackInfo(empty, MediaId("a"), 0, 0)
        // Two updates are pending, so only the second one applies.
        val player = PlayerImpl(start).apply { pendingUpdates = 2; items.add(PlaybackItem(empty)) }
        val child = MediaTimeline(mapOf("b" to 5000L))
        val info = PlaybackInfo(SequenceTimeline(child), MediaId("b"), 2000, 0)
        // With one update still pending, current info is left as it was.
        TaskRunnable(8, player, PositionUpdate(info, 1, hasReason = true, reason = 2)).run()
        assertSame(start, player.currentInfo)
        TaskRunnable(8, player, PositionUpdate(info, 1)).run()
        assertSame(info, player.currentInfo)
        assertSame(child, player.items[0].timeline)
        // 7000 is the 2000 ms position plus the 5000 given for "b" in the child timeline.
        assertEquals(listOf(11 to 7000L), player.listeners.events)
        // The pending reason is cleared once the update applies.
        assertFalse(player.hasPendingReason)
    }

    @Test
    fun surfaceSwapHandsTheNewSurfaceToEveryListenerBeforeReleasingTheOld() {
        val start = PlaybackInfo(MediaTimeline(), MediaId("a"), 0, 0)
        val holder = VideoSurfaceHolder()
        holder.texture = SurfaceTexture(1)
        val old = Surface(holder.texture).also { holder.surface = it }
        val players = List(2) { PlayerImpl(start) }
        players.forEach { holder.listeners.add(PlayerContext(it)) }
        val texture = SurfaceTexture(2)
        // Kind 18 swaps the holder's texture for this one.
        TaskRunnable(18, holder, texture).run()
        assertSame(texture, holder.texture)
        players.forEach { assertSame(holder.surface, it.videoSurface) }
        assertTrue(holder.surface!!.isValid)
        // The old surface is released only after every player has the new one.
        assertFalse(old.isValid)
    }

    @Test
    fun unboundedSourceIsWrappedToKeepTheKnownDuration() {
        var reported: List<Any>? = null
        // hasLength = false marks the source as unbounded.
        val wrapper = PlayerWrapper(InfoListener { d, seek, live -> reported = listOf(d, seek, live) }, hasLength = false)
        wrapper.duration = 9000
        // Kind 15 with an unset position.
        TaskRunnable(15, wrapper, FixedPosition(unset)).run()
        // The wrapped clock keeps the known 9000 ms although the position is unset.
        assertEquals(9000L, wrapper.clock.length())
        // Reported as duration 9000, not seekable, live.
        assertEquals(listOf(9000L, false, true), reported)
        assertEquals(7, wrapper.mode)
        assertTrue(wrapper.prepared)
    }

    @Test
    fun serialTasksGoOnAfterOneThrows() {
        val ran = ArrayList<Int>()
        // Tasks run inline on the caller's thread.
        val executor = TransactionExecutor { it.run() }
        assertThrows(IllegalStateException::class.java) {
            // The task's exception reaches the caller of execute.
            executor.execute { ran.add(1); throw IllegalStateException() }
        }
        // A task that threw does not block later ones.
        executor.execute { ran.add(2) }
        assertEquals(listOf(1, 2), ran)
    }

    @Test
    fun otherKindsOpenTheChatChannel() {
        // Kind 20 is not handled above, so it opens the chat channel named by the argument.
        TaskRunnable(20, activity.dataObject, "channel-1").run()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals("com.evrodex.feature_send_bird.SendBirdChannelActivity", intent.component!!.className)
        assertEquals("channel-1", intent.getStringExtra("KEY_CHANNEL_URL"))
    }
}
