/*
 * Binds the WebView from the inflated view, configures it, marks it ready and starts loading the
 * start URL. With multiple windows enabled, it first hands this WebView to a pending
 * window-creation message.
 */
package app.webview

import android.content.Context
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.compose.runtime.MutableState
import app.bridge.WebAppController
import app.webview2.WebViewClientImpl
import com.evrodex.R

class WebViewSetup(private val host: WebAppController, private val viewState: MutableState<View>,
                   private val webViewRef: MutableState<WebView?>, private val context: Context,
                   private val errorState: MutableState<Boolean>, private val readyState: MutableState<Boolean>) {

    fun run() {
        // The inflated layout must contain R.id.webview, or the later non-null assertions fail.
        webViewRef.value = viewState.value.findViewById<WebView>(R.id.webview)

        // Page scripts reach messageBridge as WebToNativeInterface; messageBridge must already be
        // set.
        webViewRef.value!!.addJavascriptInterface(host.messageBridge!!, "WebToNativeInterface")

        webViewRef.value!!.apply {
            settings.apply {
                domStorageEnabled = true
                javaScriptEnabled = true
                if (host.appConfig?.multipleWindows == true) {
                    javaScriptCanOpenWindowsAutomatically = true
                    setSupportMultipleWindows(true)
                }
            }
            setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY)
            val userAgent = "Mozilla/5.0 (Linux; Android 12) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/136.0.0 Mobile Safari/537.36"
            settings.userAgentString = userAgent
            // Both clients receive the host; errorState goes to the web view client.
            webViewClient = WebViewClientImpl(host, context, errorState)
            webChromeClient = WebChromeClientImpl(webViewRef, host)
            // Allow mixed content in compatibility mode (HTTP media on HTTPS pages, no HTTP scripts)
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            // Allow third-party cookies
            CookieManager.getInstance().setAcceptThirdPartyCookies(webViewRef.value, true)
            }
        // Ready is flagged only after the clients are attached, and before the load begins.
        readyState.value = true

        // If the pending message carries a WebViewTransport, it receives this WebView and is then
        // sent, giving the opener its new window.
        if (host.appConfig?.multipleWindows == true) {
            (host.pendingMessage?.obj as? WebView.WebViewTransport)
                ?.setWebView(webViewRef.value)
            host.pendingMessage?.sendToTarget()
        }

        webViewRef.value!!.loadUrl(host.startUrl.toString())
    }
}
