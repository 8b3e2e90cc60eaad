package app.webview2

import android.view.Window
import android.view.WindowManager
import androidx.core.view.WindowCompat

/** Compose and window helpers shared by the Java callbacks. */
object UiUtils {
    /** With [fits] false the content is drawn behind the system bars. */
    @JvmStatic
    fun setDecorFitsSystemWindows(window: Window, fits: Boolean) = WindowCompat.setDecorFitsSystemWindows(window, fits)

    /** Sets or clears the window's fullscreen flag. */
    @JvmStatic
    fun setFullscreen(window: Window, on: Boolean) {
        if (on) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }
}
