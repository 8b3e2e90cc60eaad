package com.evrodex

import android.Manifest
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import androidx.activity.ComponentActivity
import androidx.activity.addCallback
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import app.bridge.DispatchFunction
import app.bridge.JsKeyEventDispatcher
import app.bridge.RepeatOnStartCoroutine
import app.bridge.StartupTask
import app.bridge.SystemBarsCallback
import app.bridge.WebAppController
import app.config.AppConfig
import app.config.ConfigReader
import app.dispatch.TaskRunnable
import app.launch.OrientationSync
import app.sheet.SheetController
import app.util.AppUtils
import app.webview.AppGlobals
import app.webview.ChooserLaunchers
import app.webview.ClearStateCoroutine
import app.webview.ConditionalClearCoroutine
import app.webview.LinkScreen
import app.webview.MainScreenCoroutine
import app.webview.MainSetupContinuation
import app.webview.OtaUpdateSetup
import app.webview.PostLaunchContinuation
import app.webview.SplashTimeoutCoroutine
import app.webview.StatusBarColorSetup
import app.webview.TransparentBarsSetup
import app.webview.WebViewSetup
import app.webview.WindowFlagsCallback
import app.webview.resumeActionOne
import app.webview2.CompatWebUtils
import billing.InAppPurchaseUtil
import contracts.ResultContract
import data.Repository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import lifecycle.LifecycleHolder
import location.LocationRegistration

class MainActivity : ComponentActivity() {
    /**
     * Set first thing in onCreate. Reading it earlier throws.
     */
    lateinit var dataObject: WebAppController
    /** The background service's state, when one reports it (ServiceStateCollector). */
    var stateSource: LiveData<*>? = null
    private val errorState = mutableStateOf(false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Config fields that AppConfig does not declare are skipped. A null config throws here and
        // stops the start.
        val config = Json { ignoreUnknownKeys = true }
            .decodeFromString(AppConfig.serializer(), ConfigReader.readConfig(this)!!)
        dataObject = WebAppController(this, this, config)
        dataObject.autoLaunchUtil = AppAutoLaunchUtil(dataObject)
        // Its launchers are registered here because result launchers must be registered before the
        // activity starts.
        dataObject.preferences = ChooserLaunchers(this)
        dataObject.urlLoader = SheetController()
        // A null or false flag leaves the handler unset.
        if (config.orufyConnect?.enabled?.value == true) dataObject.connectHandler = OrufyConnectHandlerUtil()
        dataObject.inAppPurchaseUtil = InAppPurchaseUtil()
        dataObject.lifecycleHolder = LifecycleHolder()
        dataObject.showOnboarding = AppUtils.shouldShowOnboarding(dataObject)
        AppUtils.initRequestState(dataObject)
        StartupTask(dataObject, 1)
        val controller = dataObject
        // Registered before the NavHost, so its screens' back handlers come first.
        onBackPressedDispatcher.addCallback(this) { CompatWebUtils.handleBackNavigation(controller) }
        setContent {
            val navController = rememberNavController()
            controller.navController = navController
            // The concatenation must equal one of the routes declared below.
            NavHost(navController, startDestination = controller.splashTitle + controller.splashMessage) {
                composable("splashScreen") {
                    SplashScreen(controller.appConfig)
                    // A page that fails to load leaves the splash, so its error shows.
                    LaunchedEffect(errorState.value, block = ConditionalClearCoroutine(controller, errorState, null) as suspend CoroutineScope.() -> Unit)
                }
                composable("mainScreen") {
                    // After the trial the page stays closed until the app is bought.
                    if (controller.showOnboarding && !controller.inAppPurchaseUtil.purchased) {
                        SplashScreen(controller.appConfig, "Your trial has ended. Buy the app to go on.")
                    } else CompatWebUtils.ShowWebContent(controller)
                    // The returned object's dispose runs when the main screen leaves the
                    // composition.
                    DisposableEffect(Unit) { WindowFlagsCallback(controller.appConfig.fullScreen == true, controller) }
                }
                composable("noInternetScreen") { NoInternetScreen(controller) }
                composable("inAppUpdateScreen") { InAppUpdateScreen() }
                // The {url} argument is expected whenever the route matches, and `!!` throws
                // without it.
                composable("notificationScreen/{url}") { LinkScreen(controller, it.arguments?.getString("url")!!) }
                composable("downloadScreen/{url}") { LinkScreen(controller, it.arguments?.getString("url")!!) }
            }
            // Set again on every recomposition of the content.
            controller.mainScreenContent = navController.graph.findNode("mainScreen")
            // Runs once while the content stays composed.
            LaunchedEffect(Unit) { startFlow(controller) }
            DispatchFunction(controller, controller.urlLoader!!, 0, 5).invoke(currentComposer, 1)
        }
    }

    /** The startup flow, once the navigation host is up: setup, OTA config, the page, then the splash. */
    private fun startFlow(controller: WebAppController) {
        // Set before any setup, so everything started below sees the splash flag and start time.
        AppGlobals.isSplashShowing = true
        AppGlobals.startMillis = System.currentTimeMillis()
        MainSetupContinuation(controller).run()
        OtaUpdateSetup(controller).run()
        PostLaunchContinuation(controller).run()
        // The id is given before WebViewSetup runs. Views without an id get no saved state.
        controller.webView.id = R.id.webview
        WebViewSetup(controller, mutableStateOf(controller.rootLayout), controller.webViewState, this, errorState, controller.screenInfo.ready).run()
        // These coroutines are cancelled when the activity is destroyed.
        lifecycleScope.launch { MainScreenCoroutine(controller, this@MainActivity).run() }
        lifecycleScope.launch { SplashTimeoutCoroutine(controller).run() }
        lifecycleScope.launch(block = RepeatOnStartCoroutine(this))
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only the first.
        lifecycleScope.launch { resumeActionOne(Repository(dataObject), dataObject.loadingState) }
    }

    /**
     * Lazy, because dataObject is set only in onCreate, before any key can arrive.
     */
    private val keyEventDispatcher by lazy { JsKeyEventDispatcher(dataObject) }

    /** Hands every key to the page's handleKeyEvent as well, when the page defines it. */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // The page sees every key first. The return value still comes from the activity's own
        // handling.
        keyEventDispatcher.dispatchKeyEvent(event.keyCode, if (event.action == KeyEvent.ACTION_DOWN) "keydown" else "keyup")
        return super.dispatchKeyEvent(event)
    }

    // Going to the background hands the page to WebViewService when background mode is on
    override fun onStop() {
        super.onStop()
        val state = Bundle()
        // Fills a fresh bundle. The task is posted, so it runs after onStop returns.
        dataObject.webView.saveState(state)
        Handler(mainLooper).post(TaskRunnable(1, this, state))
    }

    /** Registers an activity result callback; the controller calls it while the activity is created. */
    fun registerCallback(callback: (Any?) -> Unit, contract: ResultContract): ActivityResultLauncher<Any?> =
        registerForActivityResult(contract) { callback(it) }

    // A location permission the page asked for starts the location updates as soon as it is granted.
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (Manifest.permission.ACCESS_FINE_LOCATION in permissions) LocationRegistration.start(dataObject.locationListener)
    }

    // The bars take their colours from the start, and the orientation state follows the screen.
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Colours first, then the transparent-bars setup.
        StatusBarColorSetup(dataObject).run()
        TransparentBarsSetup(true, dataObject).run()
        @Suppress("UNCHECKED_CAST")
        lifecycleScope.launch(block = OrientationSync(dataObject, dataObject.orientationState, null) as suspend CoroutineScope.() -> Unit)
    }

    /** Hands each configuration change to the observers of the controller's configuration LiveData. */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // With no LiveData on pageHistory the change goes nowhere.
        dataObject.pageHistory.liveData?.value = newConfig
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Nothing happens while no connectivity monitor is set.
        dataObject.connectivityMonitor?.let { SystemBarsCallback(it, 2).invoke(hasFocus) }
    }
}

@androidx.compose.runtime.Composable
private fun SplashScreen(config: AppConfig, text: String = "Loading…") {
    Box(
        Modifier.fillMaxSize().background(androidx.compose.ui.graphics.Color(Color.parseColor(config.backgroundColor ?: "#FFFFFF"))),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text,
            color = androidx.compose.ui.graphics.Color(Color.parseColor(config.foregroundColor ?: "#000000")),
        )
    }
}

@Suppress("UNCHECKED_CAST")
@androidx.compose.runtime.Composable
private fun NoInternetScreen(controller: WebAppController) {
    // The offline screen takes the splash's place: its timers no longer lead to the main screen.
    LaunchedEffect(Unit, block = ClearStateCoroutine(controller, null) as suspend CoroutineScope.() -> Unit)
    // White whatever the configured background.
    Box(Modifier.fillMaxSize().background(androidx.compose.ui.graphics.Color.White), contentAlignment = Alignment.Center) {
        Text("You are offline. The page loads when the connection is back.")
    }
}

@androidx.compose.runtime.Composable
private fun InAppUpdateScreen() {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Text("A new version of the app is available. Please update.")
    }
}
