package app.webview2

import android.content.Context
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.compose.runtime.MutableState
import app.bridge.WebAppController
import app.webview.UrlBlockContinuation
import web.WebClient

/** The client WebViewSetup installs: the controller's client, plus the page's error state and URL toggle. */
class WebViewClientImpl(private val host: WebAppController, context: Context, private val errorState: MutableState<Boolean>) :
    WebClient(host) {
    override fun onPageFinished(view: WebView, url: String?) {
        // super runs first, so the controller's client handles the finished page before
        // UrlBlockContinuation.
        super.onPageFinished(view, url)
        UrlBlockContinuation(host).run()
    }

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        // Only main-frame failures show the error. Failed images or scripts leave it unchanged,
        // and nothing here resets it.
        if (request.isForMainFrame) errorState.value = true
    }
}
