/*
 * Builds and owns one WebView screen for the activity, with Compose-style state holders
 * (createState, mutableStateOf) carrying the config, the current WebView, tab, loading and
 * navigation state. Construction runs the property initializers and init blocks strictly top to
 * bottom. In that order it tints the system bars, creates and configures a WebView inside an
 * inflated container, wraps the container in a pull-to-refresh layout, lays the root out at
 * display size and resolves template variables from device data. Because of this ordering, a
 * member may only use members declared above it while the constructor runs. Later, navigateBack
 * swaps stacked WebViews with a slide animation and onDestroy resets the first-run flags and
 * clears pending work.
 */
package app.bridge

import android.os.Build
import android.os.Bundle
import android.os.Message
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsetsController
import android.view.animation.DecelerateInterpolator
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.evrodex.AppAutoLaunchUtil
import com.evrodex.MainActivity
import com.evrodex.OrufyConnectHandlerUtil
import com.evrodex.R
import com.evrodex.web_view.CustomWebViewContainer
import app.config.AppConfig
import app.webview.SystemBars
import modules.ModuleLoader
import contracts.ResultContract
import state.createState
import web.LocationListener
import web.LocationManager
import web.WebClient
import web.WebInterface
import files.FileManager
import ads.AdManager
import dispatch.DispatcherFactory
import store.CookieStore
import store.HistoryStack
import app.sheet.SheetController
import app.holder.WebViewHolder
import queue.RequestQueue
import lifecycle.LifecycleHolder
import androidx.lifecycle.LifecycleObserver
import settings.WebSettingsHelper
import events.EventBus
import routing.RouteHandler
import js.JsInterfaceHolder
import binding.ControllerBinder
import setup.Setup
import androidx.navigation.NavHostController
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import app.handler.PermissionHandler
import app.webview.ChooserLaunchers
import androidx.compose.runtime.MutableState
import app.config.ToggleConfig
import app.webview2.CompatWebUtils
import app.webview.AppGlobals
import billing.InAppPurchaseUtil
import kotlinx.coroutines.CompletableDeferred
import java.util.Locale
import java.util.regex.Pattern

/**
 * The appConfigData argument seeds appConfigState, and the appConfig getter dereferences it with
 * !!, so constructing with a config that lacks a startUrl fails at once.
 */
class WebAppController(
    @JvmField val activity: MainActivity,
    val baseActivity: MainActivity,
    appConfigData: AppConfig
) {
    // ---- Assigned after construction ----
    var pendingMessage: Message? = null
    /**
     * Exposed as a plain Java field, so Java callers read and write it without a getter.
     */
    @JvmField
    var currentUrl: String? = null
    var lastUrl: String? = null
    var lastError: String? = null
    var pendingUrl: String? = null
    var callbackName: String? = null
    var isVisible = false
    /**
     * Backed by Compose state, so composables that read it recompose when it changes.
     */
    var isPaused by mutableStateOf(false)
    var hasPermission: Boolean? = null
    var retryCount = 0
    var savedState: Bundle? = null
    var customViewContainer: FrameLayout? = null
    var fullscreenContainer: FrameLayout? = null
    var toolbarLayout: RelativeLayout? = null
    var contentLayout: RelativeLayout? = null
    var toolbarController: ToolbarController? = null
    var bannerController: BannerController? = null
    var errorPageController: ErrorPageController? = null
    var pullRefreshController: PullRefreshController? = null
    var moduleLoader: ModuleLoader? = null
    @JvmField
    var locationListener: LocationListener? = null
    var downloadManager: FileManager? = null
    var mediaPicker: FileManager? = null
    var bannerAdManager: AdManager? = null
    var connectHandler: OrufyConnectHandlerUtil? = null
    var webSettingsHelper: WebSettingsHelper? = null
    var lifecycleObserver: LifecycleObserver? = null
    @JvmField
    var lifecycleHolder: LifecycleHolder? = null
    var urlLoader: SheetController? = null
    var autoLaunchUtil: AppAutoLaunchUtil? = null
    /**
     * Must be assigned before its first read, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var locationManager: LocationManager

    /**
     * Starts as null; onTabChanged replaces the whole value rather than mutating it.
     */
    val tabInfo = createState<TabInfo?>(null)
    var cacheInfo: DeviceInfo? = null
    val screenInfo = ScreenInfo()
    var audioInfo: DeviceInfo? = null
    var contactsInfo: DeviceInfo? = null
    var calendarInfo: DeviceInfo? = null
    var orientationInfo: DeviceInfo? = null
    var wifiInfo: DeviceInfo? = null
    var cameraInfo: DeviceInfo? = null
    var vibrationInfo: DeviceInfo? = null
    var printInfo: DeviceInfo? = null
    var clipboardInfo: DeviceInfo? = null
    var sensorInfo: DeviceInfo? = null
    var bluetoothInfo: DeviceInfo? = null
    var mediaInfo: DeviceInfo? = null
    var runtimeInfo: DeviceInfo? = null
    var sessionInfo: DeviceInfo? = null
    var localeInfo: DeviceInfo? = null
    var displayInfo: DeviceInfo? = null
    var memoryInfo: DeviceInfo? = null
    var shareInfo: DeviceInfo? = null
    var downloadInfo: DeviceInfo? = null
    var notificationInfo: DeviceInfo? = null
    var permissionInfo: DeviceInfo? = null

    // ---- Config ----
    @JvmField
    val hostActivity: MainActivity = activity
    /**
     * Holds the active config; replacing the value changes what every later appConfig read
     * returns.
     */
    val appConfigState = createState<AppConfig?>(appConfigData)
    /**
     * Throws NullPointerException if appConfigState is ever set to null.
     */
    val appConfig: AppConfig
        get() = appConfigState.value!!

    var splashTitle = "splashScreen"
    var splashMessage = ""
    /**
     * Read once during construction; later config changes do not update it, and a null startUrl
     * throws here.
     */
    var startUrl: String = appConfig?.startUrl!!
    /**
     * Updated by the WebView init block and by the container's onWebViewChanged callback, so it
     * always tracks the view the container shows.
     */
    val webViewState = createState<WebView?>(null)
    @JvmField
    val pageHistory = WebViewHolder()

    /**
     * Created on the first getState() call, not during construction.
     */
    val stateBridge by lazy { StateBridge(activity, baseActivity, this) }

    // ---- State ----
    var isFirstPageLoad = true
    var isFirstProgress = true
    var isFirstFinish = true
    var isFirstLaunch = true

    init {
        activity.applicationInfo.loadLabel(activity.packageManager).toString()
        lazy { Setup.getGenericUAString(activity, appConfig?.userAgent) }
    }

    var isZoomEnabled = true
    var isRefreshEnabled = true
    var isBackEnabled = true
    val REQ_LOCATION = 101
    val REQ_CAMERA = 102
    val REQ_STORAGE = 102
    val REQ_AUDIO = 103
    val REQ_CONTACTS = 200
    val REQ_NOTIFICATIONS = 1003

    init {
        createState<Any?>(null)
        createState<Any?>(null)
    }

    val jsInterfaceHolder = JsInterfaceHolder(this)
    var progressState: Any? = createState<Any?>(null)
    val loadingState = createState(false)
    val requestQueue = RequestQueue()
    val pendingResultState = createState<Any?>(null)
    val dispatcher = DispatcherFactory.create()

    init {
        // Tints the system bars unless the app runs fullscreen
        if (appConfig?.fullscreen != true && Build.VERSION.SDK_INT >= 30) {
            val navigationColor = if (appConfig?.customBackground == true) {
                appConfig?.backgroundColor ?: "#FFFFFF"
            } else {
                // Masking with 0xFFFFFF drops the alpha byte before formatting six hex digits, so
                // a color int of 0xFF1A2B3C becomes "#1A2B3C".
                String.format("#%06X", activity.getColor(2131100619) and 0xFFFFFF)
            }
            val statusColor = if (appConfig?.customBackground == true) {
                appConfig?.statusBarTint ?: "#FFFFFF"
            } else {
                String.format("#%06X", activity.getColor(2131100619) and 0xFFFFFF)
            }
            // The tint applies only on API 30 and above and only when the app is not fullscreen;
            // the status color is passed before the navigation color.
            SystemBars.setColors(statusColor, navigationColor, baseActivity, true)
        }
    }

    val webViewClient = WebClient(this)
    /**
     * The container is looked up by id inside an inflated layout, so it is null if that layout
     * lacks the id, and every later use is null-safe.
     */
    val webViewContainer: CustomWebViewContainer? =
        LayoutInflater.from(activity).inflate(2131558533, null)
            .findViewById(R.id.custom_webview_container)

    init {
        // A view can have only one parent, so the container is detached before rootLayout adds it;
        // otherwise addView would throw IllegalStateException.
        if (webViewContainer?.parent != null) {
            (webViewContainer.parent as ViewGroup).removeView(webViewContainer)
        }

        val view = WebView(activity)
        // The WebView is configured with startUrl before the container takes it, so the first page
        // is set up before the view is shown.
        Setup.configureWebView(this, view, startUrl)
        webViewContainer?.setView(view, false)
        // Setting the state here makes the webView getter usable from this point of construction
        // on.
        webViewState.value = view
    }

    @JvmField
    var webInterfaceHelper = WebInterface(this, baseActivity)
    val historyStack = HistoryStack()
    /**
     * Copies the info objects out of webInterfaceHelper, so webInterfaceHelper must stay declared
     * above this initializer.
     */
    val routeHandler: RouteHandler = RouteHandler().also { handler ->
        handler.controller = this
        handler.hostActivity = hostActivity
        handler.deviceInfo = webInterfaceHelper.deviceInfo
        handler.batteryInfo = webInterfaceHelper.batteryInfo
        handler.networkInfo = webInterfaceHelper.networkInfo
        handler.storageInfo = webInterfaceHelper.storageInfo
    }
    val eventBus = EventBus(this)

    init {
        ControllerBinder(this)
    }

    val cookieStore = CookieStore()
    var isDebug = appConfig?.debugMode == true

    init {
        // Keeps webViewState in step whenever the container switches views, for example when
        // navigateBack shows the previous view.
        webViewContainer?.onWebViewChanged = { view -> webViewState.value = view }
    }

    /**
     * These fill-parent params are replaced by fixed display-size params in the next init block.
     */
    val rootLayout = RootContainer(activity).apply {
        id = View.generateViewId()
        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
    }

    /**
     * Wrapping depends on isRefreshEnabled at construction time; changing it later does not rewrap
     * the container.
     */
    init {
        // With pull to refresh on, the container sits inside the refresh layout.
        rootLayout.addView(
            if (isRefreshEnabled) PullRefreshController(this).also { pullRefreshController = it }.wrap(webViewContainer)
            else webViewContainer
        )

        // The callback is registered with ResultContract(8) only when the layout flag is enabled.
        if (appConfig?.layoutConfig?.flag?.enabled == true) {
            val contract = ResultContract(8)
            baseActivity.registerCallback({ result -> }, contract)
        }

        // Lays the root out at full screen size before it is attached
        val displayMetrics: DisplayMetrics = activity.resources.displayMetrics
        val width: Int = displayMetrics.widthPixels
        val height: Int = displayMetrics.heightPixels
        // EXACTLY specs force the measured size to equal the display, e.g. 1080x2340 pixels gives
        // a layout of (0, 0, 1080, 2340), so children have a real size before the root is
        // attached.
        rootLayout.layoutParams = ViewGroup.LayoutParams(width, height)
        rootLayout.measure(
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
        )
        rootLayout.layout(0, 0, rootLayout.measuredWidth, rootLayout.measuredHeight)
    }

    val pageCallbacks = PageCallbacks(this, activity)
    val templateValues = mutableMapOf<String, String>()

    /**
     * Each kept entry maps a sanitized name to either a device value or its own literal value;
     * entries with a null or blank name or value are dropped.
     */
    init {
        // Resolves template variables whose value names a device property
        val templateVars = appConfig!!.templateVars
        if ((templateVars?.size ?: 0) > 0 && templateVars != null) {
            templateVars.filter { entry ->
                !entry.name.isNullOrEmpty() && !entry.value.isNullOrEmpty() &&
                    !entry.name.isNullOrBlank() && !entry.value.isNullOrBlank()
            }.associateTo(templateValues) { entry ->
                var value = entry.value
                // Each whitespace character becomes one hyphen, so "user  lang" becomes
                // "user--lang"; two names that sanitize to the same key leave only the later entry
                // in the map.
                val key = Pattern.compile("\\s").matcher(entry.name!!).replaceAll("-")
                // Matching ignores case, so "Language" and "LANGUAGE" both select the language
                // property.
                val type = value!!.lowercase(Locale.ROOT)
                // Device data is collected again for every kept entry.
                val info = DeviceInfo.collect(activity)
                val resolved = when (type) {
                    "language" -> info["language"].toString()
                    "device" -> info["model"].toString().replace(" ", "_")
                    "os" -> info["osVersion"].toString()
                    "appid" -> info["appId"].toString()
                    "version" -> info["appVersion"].toString()
                    "platform" -> "android"
                    else -> ""
                }
                // An unknown type resolves to "", so the literal stays; e.g. value "beta" keeps
                // "beta", while value "os" becomes the OS version.
                if (!resolved.isBlank()) {
                    value = resolved
                }
                key to value
            }
        }
    }

    /**
     * The cast throws when the state holds no WebView, so this may only be read after the
     * construction init block has set it.
     */
    val webView: WebView
        get() = webViewState.value as WebView

    /**
     * Resets the first-time flags so the next launch is treated as a first run, empties the
     * request queue, and cancels ids 99 and 100 on the lifecycle module when a holder exists.
     */
    fun onDestroy() {
        isFirstLaunch = true
        isFirstPageLoad = true
        isFirstProgress = true
        isFirstFinish = true
        val queue = requestQueue
        if (!queue.isEmpty()) {
            queue.clear()
        }
        lifecycleHolder?.let { holder ->
            val module = holder.module
            module.cancel(99)
            module.cancel(100)
        }
    }

    /**
     * Does nothing unless at least two WebViews are stacked. The top view slides right and is
     * removed when its animation ends, while the previous one is re-added at index 0, beneath it,
     * and slides in from the left. With a width of 1080, the previous view moves from -1080 to 0
     * and the current one from 0 to 1080, both over 300 ms.
     */
    fun navigateBack() {
        webViewContainer?.let { container ->
            val views = container.webViews
            if (views.size > 1) {
                val currentView = views.removeAt(views.lastIndex) as WebView
                val previousView = views.last() as WebView
                previousView.translationX = -container.width.toFloat()
                container.addView(previousView, 0)
                currentView.animate().translationX(container.width.toFloat()).setDuration(300L)
                    .setInterpolator(DecelerateInterpolator()).withEndAction {
                        container.removeView(currentView)
                    }.start()
                previousView.animate().translationX(0f).setDuration(300L)
                    .setInterpolator(DecelerateInterpolator()).start()
                // The container and webViewState point at the previous view at once, before the
                // animations finish.
                container.currentView = previousView
                container.onWebViewChanged?.invoke(previousView)
            }
        }
    }

    var navController: NavHostController? = null
    var liveDataHolder: LiveDataHolder? = null
    var storageInfo: DeviceInfo? = null
    /** The onboarding gate's answer at start: the trial is over and the app must be bought. */
    var showOnboarding = false
    var permissionRequester: PermissionHandler? = PermissionHandler(this)

    // Set once the background WebViewService is started, so that it starts only once
    var isLoading = false
    /**
     * Asks the connectivity helper each time it is read; the value is not cached.
     */
    val isOnline: Boolean
        get() = connectivity.isConnected()

    // The page's module-hiding requests: its latest url entry and one hide entry per hidden module
    val pendingRequests = ArrayList<Map<String, String>>()
    var isFirstLoad = true
    var isResumed = true
    var isStopped = true
    val messageBridge: WebBridge? = WebBridge(this)
    var connectivityMonitor: ConnectivityMonitor? = null
    var topContainer: FrameLayout? = null
    var bottomContainer: FrameLayout? = null
    var splashLayout: View? = null
    var errorLayout: RelativeLayout? = null
    val cookieManager = ModuleState()
    var adManager: AdManager? = null

    /**
     * Reloads whichever WebView webViewState currently holds.
     */
    fun refresh() {
        webView.reload()
    }

    /** A screen's button: its link goes where a tapped page link would, an http one into the WebView. */
    fun handleAction(action: ToggleConfig) {
        // An action without a deep link is ignored.
        val link = action.deepLink ?: return
        // Only a link for which the hook returns true is loaded.
        if (CompatWebUtils.shouldOverrideUrlLoading(this, link)) webView.loadUrl(link)
    }

    /**
     * Resets the navigator to 0 before popping; with no navController only the reset happens.
     */
    fun closeScreen(navigator: MutableState<Int>) {
        navigator.value = 0
        navController?.popBackStack()
    }

    var tabViewModel: TabViewModel? = null
    var webChromeHandler: WebChromeHandlerImpl? = null
    var permissionHandler: PermissionHandler? = null
    var networkInfo: DeviceInfo? = null
    var scriptBridge: ControlView? = null
    /** Whether the native navigation bar shows; without a nav config it does not. */
    val navigationState = createState(true)
    /** The toggle that the configured URLs enable (UrlBlockContinuation), a view when one is set. */
    var urlBlockToggle: View? = null
    /**
     * Built from the activity during construction.
     */
    val layoutState = LayoutState(activity)
    /** Completed once the splash leaves: true shows the main screen (MainScreenCoroutine), false does not. */
    val mainScreenReady = CompletableDeferred<Boolean>()
    /** The navigation graph's main screen, when the activity has one. */
    var mainScreenContent: Any? = null
    lateinit var inAppPurchaseUtil: InAppPurchaseUtil
    val connectivity = Connectivity(this)
    var frameContainer: FrameLayout? = null
    var relativeContainer: RelativeLayout? = null
    var containerView: View? = null
    val windowController = WindowController(activity)
    var screenState: Any? = null

    fun hideSplash() {
        // GONE also removes the splash from layout, so it takes no space; does nothing when no
        // splash view is set.
        splashLayout?.visibility = View.GONE
    }

    /** The start route shows: the splash's timers run only when that route is the splash. */
    fun showSplashTitle() {
        AppGlobals.isSplashShowing = navController?.currentDestination?.route == "splashScreen"
    }

    fun onTabChanged(info: TabInfo) {
        // Replaces the whole tab state, so readers of tabInfo see the new value.
        tabInfo.value = info
    }

    /** Sends the start URL through the URL hook: loaded online, the offline screen otherwise. */
    fun startUrlCoroutine() {
        // The hook is built with -1 and invoked with the start URL captured at construction.
        ViewStateHook(this, -1).invoke(startUrl)
    }

    /**
     * Delegates dismissal of the splash to the shared globals, passing this controller.
     */
    fun onDelayedReady() = AppGlobals.dismissSplash(this)

    /**
     * Returns the lazy StateBridge, creating it on the first call.
     */
    fun getState() = stateBridge

    lateinit var preferences: ChooserLaunchers

    /** The window's insets controller (API 30+), which hides a bar that comes back in fullscreen. */
    val insetsController: WindowInsetsController?
        get() = if (Build.VERSION.SDK_INT >= 30) activity.window.insetsController else null

    /**
     * Returns the window controller built from the activity during construction.
     */
    fun getWindowState() = windowController

    /** Whether the screen is in landscape; OrientationSync keeps it. */
    val orientationState = mutableStateOf(false)
}
