package app.webview

import android.content.res.Configuration
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.WindowInsets
import android.view.WindowManager
import app.config.AppConfig
import com.evrodex.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SystemBarsTest {
    /**
     * Kept so changeConfiguration acts on the same controller that start built.
     */
    private lateinit var app: ActivityController<MainActivity>

    /** Starts the app as its launcher does, with [config] in place of the bundled one. */
    private fun start(config: AppConfig): MainActivity {
        app = Robolectric.buildActivity(MainActivity::class.java).create()
        app.get().dataObject.appConfigState.value = config
        app.start().postCreate(null).resume().visible()
        // Advances 1200 ms so the timed steps of the start flow have run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200))
        return app.get()
    }

    private fun pageLoaded(activity: MainActivity) {
        val webView = activity.dataObject.webView
        // Calls the client directly, as when the page finishes loading.
        shadowOf(webView).webViewClient.onPageFinished(webView, "https://example.com/")
    }

    private fun changeConfiguration(change: Configuration.() -> Unit) {
        // A copy of the current configuration with only the given change applied.
        app.configurationChange(Configuration(app.get().resources.configuration).apply(change))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun barsTakeThePageColourAgainOnEachConfigurationChange() {
        val activity = start(AppConfig(startUrl = "https://example.com/", systemBarColor = "#123456"))
        pageLoaded(activity)
        assertEquals(Color.parseColor("#123456"), activity.window.statusBarColor)
        assertEquals(Color.parseColor("#123456"), activity.window.navigationBarColor)

        // Set by hand, so the next check shows that the configuration change painted the bar
        // again.
        activity.window.statusBarColor = Color.RED
        changeConfiguration { uiMode = Configuration.UI_MODE_NIGHT_YES or Configuration.UI_MODE_TYPE_NORMAL }
        assertEquals(Color.parseColor("#123456"), activity.window.statusBarColor)
    }

    @Test
    fun darkModeTakesTheConfiguredDarkPair() {
        val activity = start(
            AppConfig(startUrl = "https://example.com/", darkMode = true, systemBarColor = "#123456",
                backgroundColor = "#101820", foregroundColor = "#F0F0F0"),
        )
        // At start the status bar takes the background, as after each page load in dark mode.
        assertEquals(Color.parseColor("#101820"), activity.window.statusBarColor)
        // Overwritten so the check shows that the page load sets it again.
        activity.window.statusBarColor = Color.RED
        pageLoaded(activity)
        assertEquals(Color.parseColor("#101820"), activity.window.statusBarColor)
        assertEquals(Color.parseColor("#F0F0F0"), activity.window.navigationBarColor)
    }

    @Test
    fun fullscreenSetsTheWindowFlagsAndHidesABarThatComesBack() {
        val activity = start(AppConfig(startUrl = "https://example.com/", fullScreen = true))
        // Focus is when the fullscreen flags are applied.
        activity.onWindowFocusChanged(true)
        val window = activity.window
        assertTrue(window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN != 0)
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, window.attributes.layoutInDisplayCutoutMode)
        assertTrue(window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY != 0)

        val insets = window.insetsController!!
        // The status bar is shown and the visibility change is reported; it must then be hidden
        // again.
        insets.show(WindowInsets.Type.statusBars())
        window.decorView.dispatchSystemUiVisibilityChanged(View.SYSTEM_UI_FLAG_VISIBLE)
        assertEquals(0, insets.requestedVisibleTypes and WindowInsets.Type.statusBars())
    }

    @Test
    fun withoutFullscreenModeFocusLeavesTheWindowFlagsAlone() {
        val activity = start(AppConfig(startUrl = "https://example.com/"))
        activity.onWindowFocusChanged(true)
        assertEquals(0, activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    @Test
    fun rotationFlipsTheOrientationState() {
        val activity = start(AppConfig(startUrl = "https://example.com/"))
        // False in portrait, true in landscape.
        assertFalse(activity.dataObject.orientationState.value)
        changeConfiguration { orientation = Configuration.ORIENTATION_LANDSCAPE }
        assertTrue(activity.dataObject.orientationState.value)
        changeConfiguration { orientation = Configuration.ORIENTATION_PORTRAIT }
        assertFalse(activity.dataObject.orientationState.value)
    }
}
