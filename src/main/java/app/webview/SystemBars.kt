package app.webview

import android.graphics.Color
import androidx.compose.runtime.MutableState
import androidx.core.view.WindowCompat
import com.evrodex.MainActivity

/** System-bar colour helpers: the colours come as hex strings. */
object SystemBars {
    /** Sets the status and navigation bar colours (API 30+); with [lightIcons], light bars get dark icons. */
    @JvmStatic
    fun setColors(statusColor: String, navigationColor: String, activity: MainActivity, lightIcons: Boolean) {
        // parseColor throws IllegalArgumentException on a string it cannot read.
        val status = Color.parseColor(statusColor)
        activity.window.statusBarColor = status
        activity.window.navigationBarColor = Color.parseColor(navigationColor)
        // Only the status bar icons follow the colour. For example, a luminance above 0.5, such as
        // white, gives dark icons.
        if (lightIcons) {
            WindowCompat.getInsetsController(activity.window, activity.window.decorView)
                .isAppearanceLightStatusBars = Color.luminance(status) > 0.5f
        }
    }

    /** API 30+: the bar colours, navigation first, with [appearance] (light status bars) set when the status colour is light. */
    @JvmStatic
    fun setColorsWithAppearance(navigationColor: String, statusColor: String, activity: MainActivity, appearance: Int) {
        // Passes false so the icons are set only once, through insetsController below.
        setColors(statusColor, navigationColor, activity, false)
        val light = Color.luminance(Color.parseColor(statusColor)) > 0.5f
        // The mask is [appearance], so only those bits change. Passing 0 clears them for a dark
        // status colour.
        activity.window.insetsController?.setSystemBarsAppearance(if (light) appearance else 0, appearance)
    }

    /** Below API 30: the bar colours, with dark icons on light bars when [lightIcons]. */
    @JvmStatic
    fun setColorsCompat(activity: MainActivity, statusColor: String, navigationColor: String, lightIcons: Boolean) =
        setColors(statusColor, navigationColor, activity, lightIcons)

    /** Hides the native navigation bar. */
    @JvmStatic
    fun hideNavigation(navigationState: MutableState<Boolean>) {
        // False here means the bar is hidden.
        navigationState.value = false
    }
}
