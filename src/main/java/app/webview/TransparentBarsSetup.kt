/*
 * Makes the status and navigation bars transparent and lets content draw behind them.
 */
package app.webview

import app.bridge.WebAppController
import app.webview2.UiUtils

class TransparentBarsSetup(private val enableEdgeToEdge: Boolean, private val host: WebAppController) {

    fun run() {
        // Applies only below Android 10 (API 29), when edge-to-edge is requested and full screen
        // is not set; appConfig must be non-null.
        if (enableEdgeToEdge && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q && host.appConfig!!.fullScreen != true) {
            UiUtils.setDecorFitsSystemWindows(
                host.hostActivity.window,
                false
            )
            host.hostActivity.window.statusBarColor =
                android.graphics.Color.TRANSPARENT
            host.hostActivity.window.navigationBarColor =
                android.graphics.Color.TRANSPARENT
        }
    }
}
