package android.support.v4.media.session

import android.graphics.Color
import androidx.core.view.WindowCompat
import com.evrodex.MainActivity

/** System-bar colour helpers: the colours come as hex strings. */
object b_2 {
    /** Sets the status and navigation bar colours (API 30+); with [lightIcons], light bars get dark icons. */
    @JvmStatic
    fun K(statusColor: String, navigationColor: String, activity: MainActivity, lightIcons: Boolean) {
        val status = Color.parseColor(statusColor)
        activity.window.statusBarColor = status
        activity.window.navigationBarColor = Color.parseColor(navigationColor)
        if (lightIcons) {
            WindowCompat.getInsetsController(activity.window, activity.window.decorView)
                .isAppearanceLightStatusBars = Color.luminance(status) > 0.5f
        }
    }
}
