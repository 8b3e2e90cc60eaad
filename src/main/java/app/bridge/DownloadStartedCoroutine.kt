package app.bridge

import android.widget.Toast
import kotlinx.coroutines.CoroutineScope

/** Announces on Main that a download has started. */
class DownloadStartedCoroutine(
    private val owner: ConnectivityMonitor
) : suspend (CoroutineScope) -> Unit {

    /**
     * Reached through withContext(Dispatchers.Main), because a toast needs a thread with a looper.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        Toast.makeText(owner.activity, "Downloading…", Toast.LENGTH_SHORT).show()
    }
}
