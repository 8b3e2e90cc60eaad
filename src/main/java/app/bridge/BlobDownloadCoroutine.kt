/*
 * Resolves a download's data and file name, then hands both to the owner's saveDownload. A blob:
 * URL is first turned into data by running a script in the WebView and awaiting the page's reply.
 */
package app.bridge

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope

class BlobDownloadCoroutine(
    private val url: String?,
    private val owner: ConnectivityMonitor,
    private val mimeType: String?,
    private val appendTimestamp: Boolean,
    private val fileName: String?,
    private val overwrite: Boolean
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val controller = owner.controller
        var base64Data = url!!

        if (base64Data.startsWith("blob:")) {
            // The page script reports the blob contents back through the pending result
            val messageBridge = controller.messageBridge
            val callback = CompletableDeferred<Any?>()
            // The deferred must be stored before the script is loaded, so a reply from the page
            // finds it waiting.
            messageBridge!!.pendingResult = callback

            val webView = controller.webView
            if (webView != null) {
                val messageBridge1 = controller.messageBridge
                webView.loadUrl(messageBridge1!!.buildBlobScript(base64Data, mimeType!!))
            }

            // Suspends until the bridge completes the deferred; a reply that is not a String makes
            // this cast throw.
            base64Data = callback.await() as String
        }

        var actualFileName = fileName
        if (appendTimestamp && fileName != null) {
            actualFileName = fileName.substringBeforeLast(".") + "_" + System.currentTimeMillis() + "." +
                fileName.substringAfterLast(".")
        } else if (actualFileName == null || !actualFileName.contains(".")) {
            actualFileName = null
        }

        owner.saveDownload(base64Data, actualFileName, overwrite, mimeType)
    }
}
