/*
 * Writes downloaded bytes to a file and reports the outcome. On API 29 it delegates to the owner's
 * saveStream; on other versions it writes the file itself, asks the media scanner to index images,
 * and signals download start and finish on the main thread. The result is the file Uri,
 * saveStream's result on API 29, or null after an IO failure.
 */
package app.bridge

import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.nio.file.Files
import kotlin.jvm.internal.Ref

class SaveFileCoroutine(
    private val owner: ConnectivityMonitor,
    private val data: ByteArray,
    private val fileName: Ref.ObjectRef<String>,
    private val mimeType: String?,
    private val notify: Boolean,
    private val extensions: Array<String>,
    private val resultName: String?
) : suspend (CoroutineScope) -> Any? {

    override suspend fun invoke(scope: CoroutineScope): Any? {
        try {
            if (Build.VERSION.SDK_INT == 29) {
                // API 29 hands the bytes to saveStream instead of writing the file here
                val context = owner.controller.activity
                return owner.saveStream(
                    context,
                    bytes = data,
                    fileName = fileName.element,
                    mimeType = mimeType ?: "*/*",
                    notify = notify
                )
            }

            val outFile = ConnectivityMonitor.prepareFile(owner, fileName.element)
            val fos: OutputStream
            if (Build.VERSION.SDK_INT >= 26) {
                fos = Files.newOutputStream(ConnectivityMonitor.prepareFile(owner, fileName.element).toPath())
            } else {
                fos = FileOutputStream(ConnectivityMonitor.prepareFile(owner, fileName.element))
            }

            // The start notification runs before the bytes are written, so it still appears if the
            // write then fails.
            withContext(Dispatchers.Main, DownloadStartedCoroutine(owner))

            // The stream is closed whether or not write succeeds.
            fos.use { it.write(data) }

            // Only the first entry is tested, and only by substring, so "image/png" matches as
            // well as "png".
            if (extensions[0].contains("png") || extensions[0].contains("jpg")) {
                val paths = arrayOf(owner.getFile(fileName.element).path)
                MediaScannerConnection.scanFile(
                    owner.activity,
                    paths,
                    null,
                    ScanCompletedListener()
                )
            }

            withContext(
                Dispatchers.Main,
                DownloadFinishedCoroutine(owner, notify, fileName, resultName)
            )

            return Uri.fromFile(outFile)
        } catch (e: IOException) {
            // IO failures are only logged, and the caller then receives null.
            e.printStackTrace()
        }
        return null
    }
}
