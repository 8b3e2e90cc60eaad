package web

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import app.bridge.WebAppController
import app.webview2.CompatWebUtils

/** The controller's WebViewClient; links go through CompatWebUtils.shouldOverrideUrlLoading. */
open class WebClient(private val controller: WebAppController) : WebViewClient() {
    // CompatWebUtils answers true for a link that stays in the WebView.
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
        !CompatWebUtils.shouldOverrideUrlLoading(controller, request.url.toString())

    override fun onPageFinished(view: WebView, url: String?) {
        controller.pullRefreshController?.onPageLoaded()
    }
}
