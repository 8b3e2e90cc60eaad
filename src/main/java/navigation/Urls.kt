package navigation

import androidx.lifecycle.lifecycleScope
import app.bridge.WebAppController
import app.webview.LoadUrlCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Only URLs that begin with "http", https included, count as web links, and the match is
 * case-sensitive.
 */
object UrlRules {
    /** Web links are the WebView's own; others (tel:, mailto:, w2n:...) go through the link rules. */
    fun shouldHandle(controller: WebAppController, url: String): Boolean = url.startsWith("http")
}

object UrlLoader {
    /** Makes [url] the current URL and loads it through LoadUrlCoroutine, which marks loading started. */
    @Suppress("UNCHECKED_CAST")
    fun load(controller: WebAppController, url: String) {
        // Set first: the launched block gets only the controller, not url.
        controller.currentUrl = url
        val block = LoadUrlCoroutine(controller, controller.webViewState, controller.loadingState, null)
        // lifecycleScope cancels the load if the host activity is destroyed.
        controller.hostActivity.lifecycleScope.launch(block = block as suspend CoroutineScope.() -> Unit)
    }
}
