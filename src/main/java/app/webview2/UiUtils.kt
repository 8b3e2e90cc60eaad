package app.webview2

import android.graphics.Color.parseColor
import android.view.Window
import android.view.WindowManager
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.core.view.WindowCompat
import app.bridge.WebAppController
import models.ItemModel

/** Compose and window helpers shared by the Java callbacks. */
object UiUtils {
    /** The text in the controller's colours. */
    @JvmStatic
    @Composable
    fun controllerTextContent(controller: WebAppController, text: String) {
        // Missing colours fall back to a white background and black text. An unreadable configured
        // colour makes parseColor throw.
        Text(text, Modifier.fillMaxWidth().background(Color(parseColor(controller.appConfig.backgroundColor ?: "#FFFFFF"))), Color(parseColor(controller.appConfig.foregroundColor ?: "#000000")))
    }

    /** The model's label in the controller's colours; a click runs [onClick]. */
    @JvmStatic
    @Composable
    fun controllerModelContent(controller: WebAppController, model: ItemModel, onClick: () -> Unit) {
        // fillMaxWidth comes first, so the click and the background cover the full width.
        Text(
            model.label,
            Modifier.fillMaxWidth().background(Color(parseColor(controller.appConfig.backgroundColor ?: "#FFFFFF"))).clickable(onClick = onClick),
            Color(parseColor(controller.appConfig.foregroundColor ?: "#000000")),
        )
    }

    /** With [fits] false the content is drawn behind the system bars. */
    @JvmStatic
    fun setDecorFitsSystemWindows(window: Window, fits: Boolean) = WindowCompat.setDecorFitsSystemWindows(window, fits)

    /** Sets or clears the window's fullscreen flag. */
    @JvmStatic
    fun setFullscreen(window: Window, on: Boolean) {
        // FLAG_FULLSCREEN hides the status bar while set.
        if (on) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            // Clearing a flag that is not set changes nothing.
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }
}
