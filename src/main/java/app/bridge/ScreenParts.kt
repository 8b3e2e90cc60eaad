package app.bridge

import android.app.Activity
import android.net.ConnectivityManager
import android.net.Network
import android.view.WindowManager
import android.webkit.WebChromeClient
import androidx.compose.runtime.mutableStateOf
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.MutableLiveData

/** Whether the page's WebView is set up (WebViewSetup's ready state), so the splash can follow its progress. */
class ScreenInfo : DeviceInfo() {
    /**
     * Starts false. Composables reading it recompose when it flips.
     */
    val ready = mutableStateOf(false)

    fun isReady() = ready.value
}

class TabInfo

class TabViewModel {
    val selectedTab = MutableLiveData<TabInfo>()
}

class LayoutState(activity: Activity) {
    val toolbarState = ToolbarState(activity)
}

class ToolbarState(private val activity: Activity) {
    /**
     * 0 when the activity has no action bar.
     */
    fun height(): Int = activity.actionBar?.height ?: 0
}

class WindowController(private val activity: Activity) {
    /** Hides the system bars until a swipe brings them back, or shows them again. */
    fun setImmersive(on: Boolean) {
        val insets = WindowCompat.getInsetsController(activity.window, activity.window.decorView)
        // The behaviour is set before hiding, so a swipe shows the bars only briefly.
        insets.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        if (on) insets.hide(WindowInsetsCompat.Type.systemBars()) else insets.show(WindowInsetsCompat.Type.systemBars())
    }

    /** Whether the window carries the fullscreen flag. */
    fun isFullScreen() = activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN != 0
}

class WebAppHelper(val controller: WebAppController)

class WebChromeHandlerImpl(val controller: WebAppController) : WebChromeClient()

/**
 * The network state behind the URL hook (ViewStateHook's default kind): offline it shows the offline
 * screen; back online (kind 9) recover() reloads the page and returns to the main screen.
 */
class Connectivity(private val controller: WebAppController) : ConnectivityManager.NetworkCallback() {
    /**
     * Throws at construction if the service is missing.
     */
    private val manager = controller.activity.getSystemService(ConnectivityManager::class.java)!!

    /** False from the time the app was offline until recover() runs. */
    var recovered = isConnected()

    init {
        // Registration happens at construction. onAvailable then fires at once if a default
        // network exists.
        manager.registerDefaultNetworkCallback(this)
    }

    /**
     * False when there is no active network.
     */
    fun isConnected() = manager.activeNetworkInfo?.isConnected == true

    fun recover() {
        recovered = true
        controller.webView?.reload()
        // Clears the whole back stack, so mainScreen is left as the only entry.
        controller.navController?.let { it.navigate("mainScreen") { popUpTo(it.graph.id) { inclusive = true } } }
    }

    override fun onAvailable(network: Network) = hook(9)

    override fun onLost(network: Network) {
        recovered = false
        hook(-1)
    }

    /**
     * Network callbacks arrive on a system thread. The hook touches the WebView, so it runs on the
     * UI thread.
     */
    private fun hook(kind: Int) = controller.activity.runOnUiThread {
        // Falls back to startUrl before any page has loaded.
        ViewStateHook(controller, kind).invoke(controller.webView?.url ?: controller.startUrl)
    }
}
