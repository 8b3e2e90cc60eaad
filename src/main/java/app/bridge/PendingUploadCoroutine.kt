/*
 * Completes the owner's pending job with the result of saving the URL, then clears the job so a
 * later run finds none.
 */
package app.bridge

import kotlinx.coroutines.CoroutineScope

class PendingUploadCoroutine(
    private val owner: WebBridge,
    private val url: String
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val monitor = ConnectivityMonitor(owner.activity, owner.controller, 0)
        val job = owner.pendingJob
        if (job != null) {
            val res = monitor.saveDownload(url)
            job.complete(res)
        }
        // The job is cleared even when none was waiting.
        owner.pendingJob = null
    }
}
