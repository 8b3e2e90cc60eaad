package app.webview

import android.support.v4.media.session.b_2
import app.bridge.ResultObserver
import app.bridge.ViewStateHook
import app.bridge.WebAppController
import app.core.AppHolder

class StatusBarColorSetup(private val host: WebAppController) {

    fun run() {
        // A null nativeStatusBar counts as false.
        val nativeStatus = host.appConfig?.nativeStatusBar == true
        if (!nativeStatus && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            // Colors come from AppHolder.controller's config, not host's; if either is missing,
            // both fall back to white.
            val statusBg = AppHolder.controller?.appConfig?.backgroundColor ?: "#FFFFFF"
            val statusFg = AppHolder.controller?.appConfig?.foregroundColor ?: "#FFFFFF"
            b_2.L(statusFg, statusBg, host.hostActivity, 8)
        } else {
            val statusBg = AppHolder.controller?.appConfig?.backgroundColor ?: "#FFFFFF"
            val statusFg = AppHolder.controller?.appConfig?.foregroundColor ?: "#FFFFFF"
            b_2.M(host.activity, statusBg, statusFg, true)
        }
        val configInfo = host.pageHistory.configuration
        // Nothing is observed when webViewHolder is null.
        configInfo?.observe(
            host.hostActivity,
            ResultObserver(ViewStateHook(host, 1), 4)
        )

    }
}
