package app.webview

import android.graphics.Color.parseColor
import android.os.Build
import android.support.v4.media.session.b_2
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsTopHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import android.webkit.WebView
import androidx.activity.compose.setContent
import app.bridge.WebAppController
import app.core.AppHolder
import app.webview2.CompatWebUtils

/** App-wide screens, bar helpers and splash state that the composables and Java callbacks share. */
object AppGlobals {
    @JvmStatic
    fun contentModifier(modifier: Modifier): Modifier = modifier.fillMaxSize()

    /** Paints the status bar's colour behind it when the window draws edge to edge. */
    @Composable
    fun StatusBarBackground() {
        val colorHex = AppHolder.controller?.appConfig?.systemBarColor ?: "#FFFFFF"
        Box(Modifier.fillMaxWidth().windowInsetsTopHeight(WindowInsets.statusBars).background(Color(parseColor(colorHex))))
    }

    /** Paints a navigation bar of [height] dp on the [type] edge: "BOTTOM", "START" or "END". */
    @Composable
    fun NavigationBarBackground(colorHex: String, landScape: Boolean, type: String, height: Float) {
        val alignment = when (type) {
            "START" -> Alignment.CenterStart
            "END" -> Alignment.CenterEnd
            else -> Alignment.BottomCenter
        }
        val bar = if (type == "BOTTOM") Modifier.fillMaxWidth().height(height.dp) else Modifier.fillMaxHeight().width(height.dp)
        Box(Modifier.fillMaxSize(), contentAlignment = alignment) {
            Box(bar.background(Color(parseColor(colorHex))))
        }
    }

    /** True while the splash shows; isSplashShowing is the same flag under its Kotlin name. */
    @JvmField
    var timerActive = true

    var isSplashShowing: Boolean
        get() = timerActive
        set(value) {
            timerActive = value
        }

    /** When the splash started, for the minimum time it stays up in progress mode. */
    @JvmField
    var startMillis = 0L

    /**
     * Leaves the splash: the waiting MainScreenCoroutine shows the main screen, once only, and only
     * while the splash is what shows (a screen a link opened stays).
     */
    @JvmStatic
    fun dismissSplash(controller: WebAppController) {
        val route = controller.navController?.currentDestination?.route
        controller.mainScreenReady.complete(route == null || route == "splashScreen")
    }

    @JvmStatic
    fun clearWebState(controller: WebAppController) = dismissSplash(controller)

    /** Ends the splash without the main screen, as when the offline screen takes its place. */
    @JvmStatic
    fun clearState(controller: WebAppController) {
        timerActive = false
        controller.lifecycleHolder?.liveData?.removeObservers(controller.hostActivity)
        controller.mainScreenReady.complete(false)
    }

    /** Shows the page as the whole content when there is no navigation graph with a main screen. */
    @JvmStatic
    fun showMain(controller: WebAppController) {
        controller.activity.setContent { CompatWebUtils.ShowWebContent(controller) }
    }

    @JvmStatic
    fun loadUrl(webView: WebView?, url: String) {
        webView?.loadUrl(url)
    }

    /** Bar colours from a background and a foreground: the insets way on API 30+, else the legacy one. */
    @JvmStatic
    fun applyColors(controller: WebAppController, background: String, foreground: String, lightIcons: Boolean) {
        if (Build.VERSION.SDK_INT >= 30) {
            b_2.L(foreground, background, controller.hostActivity, 8)
        } else {
            b_2.M(controller.activity, background, foreground, lightIcons)
        }
    }
}
