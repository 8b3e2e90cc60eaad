/*
 * Handles the start of a page load: it schedules UiRunnable kind 2 on the UI thread while the
 * client is active, and on a first load applies colors and registers a ConfigChangeHandler so
 * later configuration changes repeat the same coloring.
 */
package app.webview

import app.bridge.ResultObserver
import app.bridge.WebAppController
import app.core.AppHolder

class PageLoadSetup(private val host: WebAppController, private val reload: Boolean, private val url: String, ) {

    fun run() {
        if (host.webViewClient.isActive()) {
            host.activity.runOnUiThread(
                UiRunnable(host, 2)
            )
        }
        // Each pass through this block adds another observer, so reloads skip it.
        if (!reload) {
            val dark = host.appConfig!!.darkMode == true
            if (dark) {
                // Unlike ConfigChangeHandler, the dark background falls back to white here.
                val darkBg = AppHolder.controller?.appConfig?.backgroundColor ?: "#FFFFFF"
                val darkFg = AppHolder.controller?.appConfig?.foregroundColor ?: "#FFFFFF"
                AppGlobals.applyColors(
                    host,
                    darkBg,
                    darkFg,
                    true
                )
            } else {
                AppGlobals.applyColors(
                    host,
                    url,
                    url,
                    true
                )
            }
            val configInfo = host.pageHistory.configuration
            configInfo?.observe(
                host.hostActivity,
                ResultObserver(ConfigChangeHandler(host, url, 0), 4)
            )
        }
    }
}
