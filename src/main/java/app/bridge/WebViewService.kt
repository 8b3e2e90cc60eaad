package app.bridge

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.webkit.WebView

/** Keeps the page running while the app is in the background (background mode). */
class WebViewService : Service() {
    private var webView: WebView? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Only the first start action creates a WebView. Later starts keep the one already
        // running.
        if (intent?.action == "start_web_view_service" && webView == null) {
            val view = WebView(this)
            view.settings.javaScriptEnabled = true
            val url = intent.getStringExtra("url")
            // A url wins over a saved bundle. With neither, the view stays blank.
            if (url != null) view.loadUrl(url) else intent.getBundleExtra("bundle")?.let { view.restoreState(it) }
            webView = view
        }
        // The system does not restart the service after killing it.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        // Releases the WebView before the service goes away.
        webView?.destroy()
        webView = null
        super.onDestroy()
    }
}
