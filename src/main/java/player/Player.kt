package player

import android.os.SystemClock
import android.view.Surface
import media.MediaTimeline
import media.MetadataHolder
import media.Period
import source.MediaId

/** The playback state a batch of updates settles on. */
class PlaybackInfo(val timeline: MediaTimeline, val mediaId: MediaId, val position: Long, val requestedPosition: Long)

/** One batch of playback updates, acknowledging [operationCount] pending operations. */
class PositionUpdate(
    val info: PlaybackInfo,
    val operationCount: Int,
    val hasReason: Boolean = false,
    val reason: Int = 0,
    val hasState: Boolean = false,
    val state: Int = 0
)

/** A playlist timeline: one child timeline per playback item, in item order. */
class SequenceTimeline(vararg val timelines: MediaTimeline) :
    MediaTimeline(timelines.fold(emptyMap<Any, Long>()) { all, child -> all + child.offsets })

class PlaybackItem(var timeline: MediaTimeline)

/** Monitor a renderer holds while it updates its counters. */
class PlayerLock

class MetadataEvent(val holder: MetadataHolder)

/** Queues player events by id for the listeners. */
class EventQueue {
    /**
     * Events stay in the order queued, and repeats are allowed.
     */
    val events = ArrayList<Pair<Int, Any>>()

    fun queueEvent(eventId: Int, event: Any) {
        events.add(eventId to event)
    }
}

class EventTime(val realtimeMs: Long, val mediaId: MediaId)

class MediaQueue {
    /**
     * Null until some media is current.
     */
    var current: MediaId? = null
}

/** Stamps events with the time and the media they belong to, and queues them. */
class AnalyticsCollector(private val listeners: EventQueue) {
    val queue = MediaQueue()

    /**
     * elapsedRealtime counts from boot, deep sleep included, so event times never jump with the
     * wall clock.
     */
    fun eventTime(id: MediaId) = EventTime(SystemClock.elapsedRealtime(), id)

    /**
     * The event is queued under the same id, paired with its time.
     */
    fun send(time: EventTime, eventId: Int, event: Any) = listeners.queueEvent(eventId, time to event)
}

/** The listener a renderer reports to; [owner] is the player it drives. */
class PlayerContext(val owner: PlayerImpl)

/** The player state that batched position updates are applied to (see TaskRunnable kind 8). */
class PlayerImpl(var currentInfo: PlaybackInfo) {
    /**
     * Operations not yet acknowledged by a PositionUpdate's operationCount.
     */
    var pendingUpdates = 0
    var hasPendingReason = false
    var pendingReason = 0
    var pendingState = 0
    var maskingIndex = -1
    var maskingPosition = 0L
    /**
     * Items in playback order, matching the children of a SequenceTimeline.
     */
    val items = ArrayList<PlaybackItem>()
    /**
     * One Period is reused for every lookup, so read its offset before the next getPeriod call.
     */
    val period = Period()
    val listeners = EventQueue()
    val analytics = AnalyticsCollector(listeners)
    var videoSurface: Surface? = null

    fun setSurface(surface: Surface) {
        videoSurface = surface
    }

    /** Applies a settled batch; a discontinuity queues event 11 with the new position. */
    fun update(info: PlaybackInfo, timelineReason: Int, state: Int, discontinuity: Boolean, reason: Int, positionUs: Long) {
        currentInfo = info
        // Queued, not delivered: listeners see the event only when the queue is read.
        if (discontinuity) listeners.queueEvent(11, positionUs)
    }
}
