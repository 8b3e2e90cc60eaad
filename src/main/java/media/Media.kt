package media

/** Where a period starts in its window. */
class Period {
    var offset = 0L
}

/** A timeline of periods, each keyed by its uid and placed at its offset. */
open class MediaTimeline(val offsets: Map<Any, Long> = emptyMap()) {
    fun isEmpty() = offsets.isEmpty()

    fun getPeriod(uid: Any, period: Period): Period {
        // getValue throws NoSuchElementException for an unknown uid; the passed period is filled
        // in and returned.
        period.offset = offsets.getValue(uid)
        return period
    }
}

class FormatHolder

class MetadataHolder
