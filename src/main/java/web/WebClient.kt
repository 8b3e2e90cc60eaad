package web

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import app.bridge.WebAppController
import app.util.AppUtils
import app.webview.PageLoadSetup
import app.webview2.CompatWebUtils

/** The controller's WebViewClient; links go through CompatWebUtils.shouldOverrideUrlLoading. */
open class WebClient(private val controller: WebAppController) : WebViewClient() {
    // CompatWebUtils answers true for a link that stays in the WebView.
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
        !CompatWebUtils.shouldOverrideUrlLoading(controller, request.url.toString())

    /** The page is on screen, so a UI update after its load shows. */
    fun isActive() = controller.webView.isAttachedToWindow

    // The first finished load sets the page colours up; later ones count as reloads.
    override fun onPageFinished(view: WebView, url: String?) {
        if (!controller.appConfig.customCss.isNullOrEmpty()) AppUtils.injectCssStyle(view, controller)
        PageLoadSetup(controller, !controller.isFirstFinish, controller.appConfig.systemBarColor ?: "#FFFFFF").run()
        controller.isFirstFinish = false
    }
}
