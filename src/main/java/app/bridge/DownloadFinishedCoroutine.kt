package app.bridge

import android.widget.Toast
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Ref

/** Announces on Main that a download is saved and, when notify is set, opens it. */
class DownloadFinishedCoroutine(
    private val owner: ConnectivityMonitor,
    private val notify: Boolean,
    private val fileName: Ref.ObjectRef<String>,
    private val mimeType: String?
) : suspend (CoroutineScope) -> Unit {

    /**
     * Runs on Main, as the toast needs. The name is read from the holder here, so the toast shows
     * the name finally chosen.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        Toast.makeText(owner.activity, "Downloaded " + fileName.element, Toast.LENGTH_SHORT).show()
        if (notify) {
            FileOpenTask(owner, fileName.element, mimeType, 0).run()
        }
    }
}
