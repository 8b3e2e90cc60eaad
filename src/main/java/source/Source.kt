package source

import clock.ClockSource

/** Identifies a period by [key]; a child (an inserted ad) has a [childIndex]. */
data class MediaId(val key: Any, val childIndex: Int = -1) {
    /**
     * A childIndex of -1 marks a top-level period; 0 and above mark children.
     */
    fun isChild() = childIndex >= 0
}

fun interface InfoListener {
    fun onInfoChanged(durationUs: Long, seekable: Boolean, live: Boolean)
}

/** A media period being prepared; it learns its length from the clock source it is handed. */
class PlayerWrapper(val listener: InfoListener, val hasLength: Boolean, val extraInfo: Any? = null) {
    lateinit var clock: ClockSource
    var duration = -9223372036854775807L
    var unbounded = false
    var mode = 0
    var prepared = false

    fun finishPreparing() {
        prepared = true
    }
}

/** Reports the owner's known duration in place of the inner source's unset length. */
class ForwardingClock(private val owner: PlayerWrapper, private val inner: ClockSource) : ClockSource {
    /**
     * Reads owner.duration on each call, so later changes to it show through.
     */
    override fun length() = owner.duration

    /**
     * Seek support still comes from inner.
     */
    override fun supportsSeek() = inner.supportsSeek()
}
