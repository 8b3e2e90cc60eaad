/*
 * Sets status bar colors from the global controller's config, then observes configuration changes
 * with a ViewStateHook of kind 1.
 */
package app.webview

import android.view.WindowInsetsController
import app.bridge.ResultObserver
import app.bridge.ViewStateHook
import app.bridge.WebAppController
import app.core.AppHolder

class StatusBarColorSetup(private val host: WebAppController) {

    fun run() {
        val nativeStatus = host.appConfig?.nativeStatusBar == true
        // On Android 11 (API 30) and later without a native status bar, the appearance-based path
        // is used; otherwise the compat path.
        if (!nativeStatus && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            val statusBg = AppHolder.controller?.appConfig?.backgroundColor ?: "#FFFFFF"
            val statusFg = AppHolder.controller?.appConfig?.foregroundColor ?: "#FFFFFF"
            // Argument order differs: foreground first here, background first for setColorsCompat.
            SystemBars.setColorsWithAppearance(statusFg, statusBg, host.hostActivity, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS)
        } else {
            val statusBg = AppHolder.controller?.appConfig?.backgroundColor ?: "#FFFFFF"
            val statusFg = AppHolder.controller?.appConfig?.foregroundColor ?: "#FFFFFF"
            SystemBars.setColorsCompat(host.activity, statusBg, statusFg, true)
        }
        val configInfo = host.pageHistory.configuration
        configInfo?.observe(
            host.hostActivity,
            ResultObserver(ViewStateHook(host, 1), 4)
        )

    }
}
