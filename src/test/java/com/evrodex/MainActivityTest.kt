package com.evrodex

import android.content.DialogInterface
import android.os.Build
import android.os.Looper
import app.bridge.WebAppController
import app.config.AppConfig
import app.config.TemplateVar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * JUnit makes a new instance for each test method, so every test starts with its own freshly
     * set-up activity and its own controller.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    @Test
    fun startLoadsTheConfiguredStartUrlBehindTheSplash() {
        val controller = activity.dataObject
        // The start URL is loaded at launch while the splash route is still current, not after the
        // splash ends.
        assertEquals("https://example.com/", shadowOf(controller.webView).lastLoadedUrl)
        assertEquals("splashScreen", controller.navController!!.currentDestination!!.route)
    }

    @Test
    fun templateVariablesResolveToDeviceValues() {
        val config = AppConfig(
            startUrl = "https://example.com/",
            templateVars = listOf(
                TemplateVar("app lang", "Language"),
                TemplateVar("device", "device"),
                TemplateVar("custom", "Keep Me"),
                TemplateVar("blank", " "),
            ),
        )
        // As asserted below, "app lang" becomes the key "app-lang", "Language" gives the locale's
        // language code, "device" gives the model with spaces turned to underscores, other values
        // stay as written, and the blank value is dropped.
        val values = WebAppController(activity, activity, config).templateValues
        assertEquals(
            mapOf(
                "app-lang" to Locale.getDefault().language,
                "device" to Build.MODEL.replace(" ", "_"),
                "custom" to "Keep Me",
            ),
            values,
        )
    }

    @Test
    fun overlayRequestStopsAskingAfterTwoDenials() {
        // Mode 0 is MODE_PRIVATE. The file name and the count key must match the ones the overlay
        // request writes.
        val prefs = activity.getSharedPreferences("auto_app_launch_cache", 0)
        repeat(2) { denied ->
            activity.dataObject.autoLaunchUtil!!.requestOverlayPermission()
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
            // Runs the click's posted handling so the count is written before it is read.
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(denied + 1, prefs.getInt("OVERLAY_PERMISSION_COUNT", 0))
            // Clears the last dialog, so the null check below only passes if the third request
            // shows no new one.
            ShadowAlertDialog.reset()
        }
        activity.dataObject.autoLaunchUtil!!.requestOverlayPermission()
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
    }
}
