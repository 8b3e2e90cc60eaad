package data

import androidx.lifecycle.Observer
import app.bridge.WebAppController
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/** The page's data as the WebView fetches it: fetch() returns once the page has loaded in full. */
class Repository(private val controller: WebAppController) {
    suspend fun fetch() {
        // Without a lifecycle holder there is no progress to wait on, so it returns at once.
        val progress = controller.lifecycleHolder?.liveData ?: return
        suspendCancellableCoroutine { continuation ->
            val observer = object : Observer<Int> {
                override fun onChanged(value: Int) {
                    // Progress below 100 is a partial load; keep observing.
                    if (value < 100) return
                    // Removed before resuming, so a later 100 cannot resume twice.
                    progress.removeObserver(this)
                    if (continuation.isActive) continuation.resume(Unit)
                }
            }
            // LiveData delivers only while the host activity is at least started.
            progress.observe(controller.hostActivity, observer)
            continuation.invokeOnCancellation { progress.removeObserver(observer) }
        }
    }
}
