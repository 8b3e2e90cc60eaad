package app.bridge

import android.content.Context
import android.print.PrintAttributes
import android.print.PrintManager
import kotlinx.coroutines.CoroutineScope

/** Prints the page through the PrintManager, starting from the paper size chosen last time. */
class PrintSetupCoroutine(
    private val owner: WebBridge
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val webView = owner.controller.webView
        // A page without a title prints under the job name "Document".
        val jobName = webView.title ?: "Document"
        val attributes = PrintAttributes.Builder()
        // With no saved size, the builder keeps its default paper size.
        owner.printManager!!.mediaSize(owner.context)?.let { attributes.setMediaSize(it) }
        val printManager = owner.activity.getSystemService(Context.PRINT_SERVICE) as PrintManager
        // The WebView's own adapter is wrapped together with the bridge.
        printManager.print(jobName, PrintAdapterWrapper(webView.createPrintDocumentAdapter(jobName), owner), attributes.build())
    }
}
