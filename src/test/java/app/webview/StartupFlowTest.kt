package app.webview

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.webkit.WebView
import app.config.AppConfig
import app.config.HideSettings
import app.config.SplashScreen
import app.update.GlobalState
import com.evrodex.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartupFlowTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val network = shadowOf(context.getSystemService(ConnectivityManager::class.java)!!)

    /** Starts the app as its launcher does; [config] replaces the bundled one before the flow runs. */
    private fun start(config: AppConfig? = null): MainActivity {
        // Only created here, so a replacement config is set before start; postCreate is called as
        // the launcher would.
        val controller = Robolectric.buildActivity(MainActivity::class.java).create()
        config?.let { controller.get().dataObject.appConfigState.value = it }
        controller.start().postCreate(null).resume().visible()
        // Runs due tasks without moving the clock.
        idle(0)
        return controller.get()
    }

    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    private fun route(activity: MainActivity) = activity.dataObject.navController!!.currentDestination!!.route

    /**
     * A null mode gives the progress-driven splash used by the tests below.
     */
    private fun splash(mode: String?, seconds: Int? = null) =
        AppConfig(startUrl = "https://example.com/", splashScreen = SplashScreen(HideSettings(mode, seconds)))

    @Test
    fun fixedDurationSplashLeavesForTheMainScreenAfterItsDuration() {
        val activity = start()
        // The default splash is still shown at 900 ms and gone by 1100 ms.
        idle(900)
        assertEquals("splashScreen", route(activity))
        idle(200)
        assertEquals("mainScreen", route(activity))
    }

    @Test
    fun jsTriggerSplashWaitsItsConfiguredSeconds() {
        // Two seconds: still on the splash at 1500 ms, on the main screen by 2100 ms.
        val activity = start(splash("JS_TRIGGER", 2))
        idle(1500)
        assertEquals("splashScreen", route(activity))
        idle(600)
        assertEquals("mainScreen", route(activity))
    }

    @Test
    fun progressSplashLeavesOnlyOncePageProgressReachesTheThreshold() {
        val activity = start(splash(null))
        val progress = activity.dataObject.lifecycleHolder!!.progressLiveData
        // 50 is below the threshold and 80 meets it.
        progress.value = 50
        idle(1500)
        assertEquals("splashScreen", route(activity))
        progress.value = 80
        idle(1000)
        assertEquals("mainScreen", route(activity))
    }

    @Test
    fun earlyProgressStillKeepsTheSplashForItsMinimumTime() {
        val activity = start(splash(null))
        // Progress is complete at once, but the splash still holds at 500 ms and leaves by 1100
        // ms.
        activity.dataObject.lifecycleHolder!!.progressLiveData.value = 100
        idle(500)
        assertEquals("splashScreen", route(activity))
        idle(600)
        assertEquals("mainScreen", route(activity))
    }

    @Test
    fun offlineTheAppShowsTheOfflineScreenLoadsNothingAndRecoversOnline() {
        // Kept so the test can restore the same network later.
        val online = context.getSystemService(ConnectivityManager::class.java)!!.activeNetworkInfo
        network.setActiveNetworkInfo(null)
        val activity = start()
        val controller = activity.dataObject
        idle(2000)
        assertEquals("noInternetScreen", route(activity))
        assertNull(controller.currentUrl)
        assertFalse(controller.loadingState.value)

        network.setActiveNetworkInfo(online)
        // Signals recovery to every registered network callback.
        network.networkCallbacks.forEach { it.onAvailable(ShadowNetwork.newInstance(1)) }
        idle(0)
        assertTrue(controller.connectivity.recovered)
        assertEquals("mainScreen", route(activity))
        // Neither the splash nor the offline screen is left under the main screen.
        activity.onBackPressedDispatcher.onBackPressed()
        idle(0)
        assertEquals("mainScreen", route(activity))
    }

    @Test
    fun onlineTheUrlHookLoadsAndOnlyAPurchaseOpensTheMainScreen() {
        val activity = start()
        val controller = activity.dataObject
        val hook = app.bridge.ViewStateHook(controller, -1)
        val loaded = mutableListOf<String>()
        // Records each URL passed to loadUrl while still loading it.
        controller.webViewState.value = object : WebView(activity) {
            override fun loadUrl(url: String) = super.loadUrl(url).also { loaded += url }
        }
        hook.invoke("https://example.com/next")
        idle(0)
        assertEquals(listOf("https://example.com/next"), loaded)
        assertTrue(controller.loadingState.value)
        // Loading alone does not leave the splash; only the purchase below does.
        assertEquals("splashScreen", route(activity))

        controller.inAppPurchaseUtil.purchased = true
        hook.invoke("https://example.com/next")
        idle(0)
        assertEquals("mainScreen", route(activity))
    }

    @Test
    fun bundledOtaConfigIsStoredAndReadBackWholeAtTheNextStart() {
        val activity = start()
        val prefs = activity.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
        // The text the bundled file is expected to hold, compared as a string.
        val bundled = """{"channel":"beta","version":7}"""
        assertEquals(bundled, prefs.getString("ota_update_config", null))
        // Cleared so the second start must read the config back from the preferences.
        GlobalState.updateConfig = null
        start()
        assertEquals(bundled, GlobalState.updateConfig.toString())
    }

    @Test
    fun storedOtaConfigWinsOverTheBundledFile() {
        // commit writes synchronously, so the value is stored before start reads it.
        context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit().putString("ota_update_config", "not json").commit()
        start()
        // The stored copy is used alone: one that fails to decode leaves no config, the bundle unread.
        assertNull(GlobalState.updateConfig)
    }

    @Test
    fun urlToggleFollowsTheConfiguredUrls() {
        val config = AppConfig(startUrl = "https://example.com/", toggleEnabled = true, toggleUrls = listOf("http://example.com/shop/"))
        val activity = start(config)
        val controller = activity.dataObject
        val toggle = View(activity).also { controller.urlBlockToggle = it }
        val webView = controller.webView
        fun finish(url: String) {
            webView.loadUrl(url)
            shadowOf(webView).webViewClient.onPageFinished(webView, url)
        }
        finish("https://www.example.com/shop/item")
        assertTrue(toggle.isEnabled)
        finish("https://example.com/about")
        assertFalse(toggle.isEnabled)
    }
}
