package clock

interface ClockSource {
    fun length(): Long

    fun supportsSeek(): Boolean
}

/** A source that cannot seek, with a fixed length. */
class FixedPosition(private val durationUs: Long) : ClockSource {
    /**
     * Returns the length exactly as given to the constructor.
     */
    override fun length() = durationUs

    /**
     * Seeking is never offered.
     */
    override fun supportsSeek() = false
}
