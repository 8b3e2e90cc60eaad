package tasks

import referrer.ReferrerHandler

/** Kind 1: the install referrer check's fallback, which goes on without a referrer. */
class TaskRunnable(private val kind: Int, private val target: Any) : Runnable {
    override fun run() {
        // Any other kind does nothing. For kind 1 the target must be a ReferrerHandler, and it
        // finishes with no referrer.
        if (kind == 1) (target as ReferrerHandler).finish(null)
    }
}
