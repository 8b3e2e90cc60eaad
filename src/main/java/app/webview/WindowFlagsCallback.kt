/*
 * On dispose, below Android 10, re-applies fullscreen when fullscreen was requested and
 * keepWindowFlags is not true, null included, then marks the splash as showing again.
 */
package app.webview

import android.os.Build
import androidx.compose.runtime.DisposableEffectResult
import app.bridge.WebAppController
import app.webview2.UiUtils

internal class WindowFlagsCallback(private val fullscreen: Boolean, private val webHost: WebAppController) :
    DisposableEffectResult {
    override fun dispose() {
        if (fullscreen && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (webHost.appConfig.keepWindowFlags != true) {
                UiUtils.setFullscreen(webHost.hostActivity.window, true)
            }
        }
        AppGlobals.isSplashShowing = true
    }
}
