package web

import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import app.bridge.WebAppController
import app.util.AppUtils
import app.webview.PageLoadSetup
import app.webview2.CompatWebUtils

/** The controller's WebViewClient; links go through CompatWebUtils.shouldOverrideUrlLoading. */
open class WebClient(private val controller: WebAppController) : WebViewClient() {
    // CompatWebUtils answers true for a link that stays in the WebView. A script link runs only
    // from the main frame of a page on the start URL's site, never from an embedded frame or another site.
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
        if (request.url.toString().contains("w2n://jsFunction:") &&
            !(request.isForMainFrame && Uri.parse(view.url ?: "").host == Uri.parse(controller.startUrl).host)
        ) true
        else !CompatWebUtils.shouldOverrideUrlLoading(controller, request.url.toString())

    /** The page is on screen, so a UI update after its load shows. */
    fun isActive() = controller.webView.isAttachedToWindow

    // The first finished load sets the page colours up; later ones count as reloads.
    override fun onPageFinished(view: WebView, url: String?) {
        // The CSS goes in before the page setup runs. A null or empty customCss injects nothing.
        if (!controller.appConfig.customCss.isNullOrEmpty()) AppUtils.injectCssStyle(view, controller)
        // The second argument is false only on the first finished load. White is used when no
        // system bar colour is configured.
        PageLoadSetup(controller, !controller.isFirstFinish, controller.appConfig.systemBarColor ?: "#FFFFFF").run()
        // Cleared only after the setup above has read it, so the first load still sees true.
        controller.isFirstFinish = false
    }
}
