package setup

import android.annotation.SuppressLint
import android.webkit.WebSettings
import android.webkit.WebView
import app.bridge.ConnectivityMonitor
import app.bridge.WebAppController
import com.evrodex.MainActivity

object Setup {
    /** The configured user agent, else the system one without the WebView marker. */
    fun getGenericUAString(activity: MainActivity, userAgent: String?): String =
        if (!userAgent.isNullOrBlank()) userAgent
        else WebSettings.getDefaultUserAgent(activity).replace("; wv", "")

    @SuppressLint("SetJavaScriptEnabled")
    fun configureWebView(controller: WebAppController, webView: WebView, startUrl: String) {
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // Set before loadUrl, so the first request already carries it.
        webView.settings.userAgentString = getGenericUAString(controller.activity, controller.appConfig.userAgent)
        webView.webViewClient = controller.webViewClient
        webView.setDownloadListener(ConnectivityMonitor(controller.activity, controller, 0))
        // Called last, after every setting and the client, so the first load uses them all.
        webView.loadUrl(startUrl)
    }
}
