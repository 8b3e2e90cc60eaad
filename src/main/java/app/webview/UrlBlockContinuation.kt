package app.webview

import app.bridge.WebAppController
import app.text.normalizeUrl

/**
 * Enables [WebAppController.urlBlockToggle] when the current page URL
 * contains one of the configured URLs, or when no URLs are configured;
 * in both cases only if the config enables the toggle.
 */
internal class UrlBlockContinuation(
    private val host: WebAppController,
) {
    /** Run the continuation once. */
    fun run() {
        // Without a toggle there is nothing to update and the method returns early.
        val toggle = host.urlBlockToggle ?: return
        val toggleList = host.appConfig.toggleUrls ?: emptyList()
        val currentUrl = host.webView?.url
        // A null URL always disables the toggle. Both URLs are normalized before the substring
        // check, so every configured entry is compared in the same form.
        val match = currentUrl != null && (
            (toggleList.isNotEmpty() && host.appConfig.toggleEnabled == true &&
                toggleList.any { normalizeUrl(currentUrl).contains(normalizeUrl(it)) }) ||
            (toggleList.isEmpty() && host.appConfig.toggleEnabled == true)
        )
        toggle.isEnabled = match
    }
}
