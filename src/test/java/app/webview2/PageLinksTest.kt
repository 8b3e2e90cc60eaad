package app.webview2

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.webkit.WebResourceRequest
import android.webkit.WebView
import app.bridge.WebAppController
import app.config.AppConfig
import app.config.BoolValue
import app.config.DownloadScreen
import com.evrodex.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.URLEncoder

@RunWith(RobolectricTestRunner::class)
class PageLinksTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val controller = activity.dataObject

    /** A link tapped in the page: true when the WebView does not load it itself. */
    private fun tap(link: String, host: WebAppController = controller, mainFrame: Boolean = true) = host.webViewClient.shouldOverrideUrlLoading(
        host.webView,
        object : WebResourceRequest {
            override fun getUrl() = Uri.parse(link)
            override fun isForMainFrame() = mainFrame
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        },
    )

    // Runs Compose's pending dispatches, which a later test's looper would otherwise drop.
    @After
    fun settle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Each call takes the next started activity off the queue.
     */
    private fun started() = shadowOf(activity).nextStartedActivity

    /**
     * Idles first, since navigation may only be posted.
     */
    private fun route(): String? {
        shadowOf(Looper.getMainLooper()).idle()
        return controller.navController!!.currentDestination!!.route
    }

    @Test
    fun telSmsAndMailtoStartTheirAppsAndHttpStaysInTheWebView() {
        assertTrue(tap("tel:123"))
        started().let { assertEquals(Intent.ACTION_DIAL, it.action); assertEquals("tel:123", it.dataString) }
        assertTrue(tap("sms:123"))
        val chooser = started()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // SMS goes through a chooser that wraps a VIEW intent.
        assertEquals(Intent.ACTION_VIEW, chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.action)
        assertTrue(tap("mailto:a@example.com"))
        assertEquals(Intent.ACTION_SENDTO, started().action)
        assertFalse(tap("https://example.com/next"))
        // The live preview link is left to the WebView.
        assertFalse(tap("w2n://live-preview-app"))
    }

    @Test
    fun telAndMailtoWithoutTheirAppsKeepTheAppRunningAndMailtoShowsAToast() {
        // With activity checks on, intents that nothing resolves fail to start. The taps must
        // still be handled without the app crashing.
        shadowOf(activity.application).checkActivities(true)
        assertTrue(tap("tel:123"))
        assertTrue(tap("mailto:a@example.com"))
        assertEquals("No apps available to handle mails", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun jsFunctionRunsItsCodeOnlyFromTheMainFrameOfTheStartSite() {
        assertTrue(tap("w2n://jsFunction:document.title='x'"))
        assertEquals("document.title='x'", shadowOf(controller.webView).lastEvaluatedJavascript)
        // A sub-frame link is consumed but not run; the later check finds 'x' still last.
        assertTrue(tap("w2n://jsFunction:document.title='frame'", mainFrame = false))
        controller.webView.loadUrl("https://other.example/")
        // Once off the start site, the code is consumed but not run.
        assertTrue(tap("w2n://jsFunction:document.title='other'"))
        assertEquals("document.title='x'", shadowOf(controller.webView).lastEvaluatedJavascript)
    }

    @Test
    fun screenLinksReachTheirRoutes() {
        val link = "w2n://notification-screen?title=Hi"
        assertTrue(tap(link))
        assertEquals("notificationScreen/{url}", route())
        assertEquals(link, controller.navController!!.currentBackStackEntry!!.arguments!!.getString("url"))
        // The download screen is disabled by the config here, so the route stays unchanged.
        tap("w2n://download-screen?title=Files")
        assertEquals("notificationScreen/{url}", route())
        controller.appConfigState.value = AppConfig(startUrl = "https://example.com/", downloadScreen = DownloadScreen(BoolValue(true)))
        tap("w2n://download-screen?title=Files&titleBarBgColor=%23123456")
        assertEquals("downloadScreen/{url}", route())
    }

    @Test
    fun screenLinkBeforeNavigationExistsBecomesTheStartScreen() {
        // Only created, so there is no navigation yet and the link is kept as the start screen.
        val starting = Robolectric.buildActivity(MainActivity::class.java).create()
        val early = starting.get().dataObject
        val link = "w2n://notification-screen?title=Hi&titleBarBgColor=%23123456"
        assertTrue(tap(link, early))
        assertEquals("notificationScreen", early.splashTitle)
        // "/" plus the form-encoded link, so for example "?" becomes "%3F" and "#" (sent as "%23")
        // becomes "%2523".
        assertEquals("/" + URLEncoder.encode(link, "UTF-8"), early.splashMessage)
        starting.start().resume().visible()
        assertEquals("notificationScreen/{url}", early.navController!!.currentDestination!!.route)
        // The screen shows: it gives the bars its colour.
        assertEquals(Color.parseColor("#123456"), starting.get().window.statusBarColor)
    }

    @Test
    fun backAfterTheSplashGoesBackInHistoryAndStopsOnTheMainScreenAtTheHomeUrl() {
        // Waits past the splash.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100))
        assertEquals("mainScreen", route())
        controller.appConfigState.value = AppConfig(startUrl = "https://example.com/", homeUrl = "https://example.com/")
        // Two history entries; the current one is /a.
        listOf("https://example.com/", "https://example.com/a").forEach { shadowOf(controller.webView).pushEntryToHistory(it) }
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals("https://example.com/", controller.webView.url)
        // At the home URL, back stays put and does not finish the activity.
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals("https://example.com/", controller.webView.url)
        assertEquals("mainScreen", route())
        assertFalse(activity.isFinishing)
    }

    @Test
    fun goBackLinkSlidesBackToTheStackedWebView() {
        val first = controller.webView
        controller.webViewContainer!!.setView(WebView(activity).apply { loadUrl("https://example.com/popup") }, false)
        assertTrue(tap("w2n://go_back"))
        assertSame(first, controller.webView)
    }

    @Test
    fun permissionLinkAsksForTheNamedPermission() {
        assertTrue(tap("w2n://permission/camera"))
        // The lower-case name in the link maps to android.permission.CAMERA.
        assertEquals(listOf("android.permission.CAMERA"), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
    }
}
