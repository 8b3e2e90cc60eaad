package app.webview

import android.Manifest
import android.graphics.Color.parseColor
import android.os.Build
import android.view.WindowInsetsController
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsTopHeight
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import android.webkit.WebView
import androidx.activity.compose.setContent
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import app.bridge.DeviceInfo
import app.bridge.DispatchFunction
import app.bridge.WebAppController
import app.core.AppHolder
import app.launch.ContentLambda
import app.launch.ListLambda
import app.tasks.ItemsInvoker
import app.tasks.WorkLambda
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.res.painterResource
import app.sheet.SheetController
import com.evrodex.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.webview2.CompatWebUtils
import com.evrodex.MainActivity
import content.ContentItem
import location.LocationRegistration
import models.ItemModel
import sessions.Session

/** App-wide screens, bar helpers and splash state that the composables and Java callbacks share. */
object AppGlobals {
    /**
     * The full size is applied after the caller's own modifiers.
     */
    @JvmStatic
    fun contentModifier(modifier: Modifier): Modifier = modifier.fillMaxSize()

    /** Paints the status bar's colour behind it when the window draws edge to edge. */
    @Composable
    fun StatusBarBackground() {
        // Falls back to white when there is no controller or no systemBarColor. parseColor throws
        // on a malformed colour string.
        val colorHex = AppHolder.controller?.appConfig?.systemBarColor ?: "#FFFFFF"
        // The box is exactly as tall as the status bar, and 0 when there is none.
        Box(Modifier.fillMaxWidth().windowInsetsTopHeight(WindowInsets.statusBars).background(Color(parseColor(colorHex))))
    }

    /** Paints a navigation bar of [height] dp on the [type] edge: "BOTTOM", "START" or "END". */
    @Composable
    fun NavigationBarBackground(colorHex: String, landScape: Boolean, type: String, height: Float) {
        // Any type other than "START" or "END" is aligned to the bottom.
        val alignment = when (type) {
            "START" -> Alignment.CenterStart
            "END" -> Alignment.CenterEnd
            else -> Alignment.BottomCenter
        }
        // Only "BOTTOM" lays the bar along the width. Any other type gets a vertical strip height
        // dp wide, so an unknown type draws a vertical strip at the bottom centre.
        val bar = if (type == "BOTTOM") Modifier.fillMaxWidth().height(height.dp) else Modifier.fillMaxHeight().width(height.dp)
        Box(Modifier.fillMaxSize(), contentAlignment = alignment) {
            Box(bar.background(Color(parseColor(colorHex))))
        }
    }

    /** True while the splash shows; isSplashShowing is the same flag under its Kotlin name. */
    @JvmField
    var timerActive = true

    /**
     * This is the same flag as timerActive, so a write through either name is seen by both.
     */
    var isSplashShowing: Boolean
        get() = timerActive
        set(value) {
            timerActive = value
        }

    /** When the splash started, for the minimum time it stays up in progress mode. */
    @JvmField
    var startMillis = 0L

    /**
     * Leaves the splash: the waiting MainScreenCoroutine shows the main screen, once only, and only
     * while the splash is what shows (a screen a link opened stays).
     */
    @JvmStatic
    fun dismissSplash(controller: WebAppController) {
        // route is null before the graph has a destination, and that case counts as the splash.
        val route = controller.navController?.currentDestination?.route
        // This completes with true only on the splash route, so the waiter gets false when another
        // screen is up.
        controller.mainScreenReady.complete(route == null || route == "splashScreen")
    }

    /**
     * Behaves exactly like dismissSplash.
     */
    @JvmStatic
    fun clearWebState(controller: WebAppController) = dismissSplash(controller)

    /** Ends the splash without the main screen, as when the offline screen takes its place. */
    @JvmStatic
    fun clearState(controller: WebAppController) {
        // The order is: stop the splash flag, stop configuration updates, then release the waiter
        // with false.
        timerActive = false
        // This removes every observer the host activity holds on this LiveData, not only the
        // splash's.
        controller.lifecycleHolder?.liveData?.removeObservers(controller.hostActivity)
        controller.mainScreenReady.complete(false)
    }

    /** Shows the page as the whole content when there is no navigation graph with a main screen. */
    @JvmStatic
    fun showMain(controller: WebAppController) {
        // This replaces the activity's whole content, discarding whatever was set before.
        controller.activity.setContent { CompatWebUtils.ShowWebContent(controller) }
    }

    @JvmStatic
    fun loadUrl(webView: WebView?, url: String) {
        // Does nothing when webView is null.
        webView?.loadUrl(url)
    }

    // A composable lambda is a ComposableLambda at run time; a checked cast would see its Function2 side.
    @Suppress("UNCHECKED_CAST")
    private fun <T> lambda(block: Any): T = block as T

    /** The last [count] items (all when null), one a line. */
    @JvmStatic
    @Composable
    fun listContent(items: List<*>, count: Int?) {
        // A count at or above the size shows everything. A negative count makes takeLast throw.
        Column { items.takeLast(count ?: items.size).forEach { Text("$it") } }
    }

    /**
     * The activity's panel over the page: the controller's views, actions and lists, each through
     * the callback that carries it. A tap on its header folds it.
     */
    @JvmStatic
    @Composable
    fun activityContent(activity: MainActivity, controller: WebAppController) {
        // Folded at start, so the page fills the screen above the header; a tap on it unfolds the panel.
        val expanded = remember { mutableStateOf(false) }
        val height = remember { mutableStateOf(0) }
        val values = remember { mutableStateListOf<Any?>() }
        // remember keeps these across recomposition. Without it, each pass would start a new
        // Session and lose the recorded values.
        val session = remember { Session() }
        val device = remember { DeviceInfo() }
        // The value is turned into text, so a null loads the string "null".
        val open: (Any?) -> Unit = { controller.webView.loadUrl("$it") }
        // Location registration starts after any answer, granted or denied. hasPermission records
        // which answer it was.
        val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {
            controller.hasPermission = it
            LocationRegistration.start(controller.locationListener)
        }
        // Keyed on session, the listener is set up once and again only if the session changes.
        DisposableEffect(session) { ItemsInvoker(session, values, true).invoke(this) as DisposableEffectResult }
        DisposableEffect(controller) { ViewFactory.disposableEffect(this, controller, height) as DisposableEffectResult }
        // Arrangement.Bottom packs the children at the bottom, so free space falls above them.
        Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.Bottom) {
            AndroidView({ ViewFactory.errorLayout(it, controller, height) })
            // Keyed on controller, the pointer handler restarts only when the controller changes.
            Box(Modifier.fillMaxWidth().background(Color.White).pointerInput(controller, PointerHandler(0, controller, expanded))) {
                DispatchFunction(device, activity, 0, 1).invoke(currentComposer, 1)
            }
            // This is composed only while expanded, so the history below is read afresh on every
            // pass while it shows.
            if (expanded.value) Column(Modifier.fillMaxWidth().background(Color.White)) {
                // Index 0 is the oldest entry, so the URLs run oldest first.
                val history = controller.webView.copyBackForwardList().let { list -> List(list.size) { list.getItemAtIndex(it).url } }
                // The current URL is added in case the list lacks it, and distinct keeps first
                // occurrences. For example, history [a, b, a] with current b gives [a, b].
                val pages = (history + listOfNotNull(controller.webView.url)).distinct()
                WorkLambda(controller, activity, open, 0, 3).invoke(currentComposer, 1)
                val actions: @Composable BoxScope.() -> Unit = {
                    Row {
                        ActionDispatcher(-1, controller, 0).invoke(currentComposer, 1)
                        ActionDispatcher(controller, 1, 0).invoke(currentComposer, 1)
                        ActionDispatcher(controller, 0).invoke(currentComposer, 1)
                        LabelledAction("Home", controller, 14f, 0, 0).invoke(currentComposer, 1)
                        RequestAction(controller, controller.REQ_LOCATION, launcher, 0).invoke(currentComposer, 1)
                    }
                }
                ContentLambda(Alignment.Center, Modifier, 1f, lambda(actions), 0, 0).invoke(currentComposer, 1)
                // The count is of distinct pages, not of history entries.
                TitledAction(pages.size, "Pages", true, 0, 0).invoke(currentComposer, 1)
                val historyScreen: @Composable (ContentItem) -> Unit = {
                    DispatchFunction(pages, listOf(controller.webView.url), 0, 3).invoke(currentComposer, 1)
                    DispatchFunction(listOfNotNull(controller.startUrl, controller.appConfig.homeUrl), open, 0, 9).invoke(currentComposer, 1)
                }
                DispatchFunction(ContentItem("History"), lambda(historyScreen), 0, 4).invoke(currentComposer, 1)
                DispatchFunction(controller, "Device", 0, 8).invoke(currentComposer, 1)
                val cell: @Composable (Any?) -> Unit = { DispatchFunction(device, "$it", 0, 0).invoke(currentComposer, 1) }
                val facts = DeviceInfo.collect(activity).map { "${it.key}: ${it.value}" }
                ListLambda(controller, facts, true, Modifier, lambda(cell), 2, 0).invoke(currentComposer, 1)
                val sessionContent: @Composable (ContentItem) -> Unit = { DispatchFunction(values, 3, 0, 6).invoke(currentComposer, 1) }
                WorkLambda(session, ContentItem("Session"), lambda(sessionContent), 0, 0).invoke(currentComposer, 1)
                WorkLambda(controller, ItemModel("Start page"), { open(controller.startUrl) }, 0, 2).invoke(currentComposer, 1)
                DispatchFunction(device, { _: Any? -> expanded.value = false }, 0, 2).invoke(currentComposer, 1)
            }
            // Coming last in a bottom-arranged column, this view sits at the very bottom of the
            // screen.
            AndroidView({ ViewFactory.bottomContainer(it, controller, height) })
        }
    }

    /** A button that steps the owner's page history by [code]. */
    @JvmStatic
    @Composable
    fun runAction(code: Int, owner: WebAppController) {
        // A negative code is labelled Back. Zero or above is labelled Forward.
        TextButton({ owner.webView.goBackOrForward(code) }) { Text(if (code < 0) "Back" else "Forward") }
    }

    /** A button that reloads the owner's page. */
    @JvmStatic
    @Composable
    fun refreshAction(owner: WebAppController) {
        TextButton({ owner.refresh() }) { Text("Reload") }
    }

    /** A button showing [label] at [size] sp that takes the owner back to its start page. */
    @JvmStatic
    @Composable
    fun labelledAction(label: String, owner: WebAppController, size: Float) {
        // This loads startUrl as a new navigation, adding a history entry, rather than stepping
        // back through history.
        TextButton({ owner.webView.loadUrl(owner.startUrl) }) { Text(label, fontSize = size.sp) }
    }

    /** A button that asks for the permission of [requestCode]: location, or else the camera. */
    @JvmStatic
    @Composable
    fun requestAction(owner: WebAppController, requestCode: Int, launcher: ActivityResultLauncher<String>) {
        // Any request code other than REQ_LOCATION asks for the camera.
        val location = requestCode == owner.REQ_LOCATION
        TextButton({ launcher.launch(if (location) Manifest.permission.ACCESS_FINE_LOCATION else Manifest.permission.CAMERA) }) {
            Text(if (location) "Location" else "Camera")
        }
    }

    /** The title with its count [n], bold when [confirm]. */
    @JvmStatic
    @Composable
    fun titledAction(n: Int, title: String, confirm: Boolean = false) {
        Text("$title: $n", fontWeight = if (confirm) FontWeight.Bold else FontWeight.Normal)
    }

    @JvmStatic
    fun setPending(state: MutableState<Boolean>, value: Boolean) {
        // This is a static setter so Java callers can write the Compose state.
        state.value = value
    }

    val cameraButtonIcon: @Composable () -> Unit = { ButtonArt(R.drawable.ic_camera_button, "Camera") }
    val videoButtonIcon: @Composable () -> Unit = { ButtonArt(R.drawable.ic_video_button, "Video") }
    val audioButtonIcon: @Composable () -> Unit = { ButtonArt(R.drawable.ic_audio_button, "Audio") }
    val chooserButtonIcon: @Composable () -> Unit = { ButtonArt(R.drawable.ic_files_button, "Files") }

    @Composable
    private fun ButtonArt(art: Int, word: String) {
        Box(contentAlignment = Alignment.Center) {
            // The art fills the box with the word drawn over it. The word already names the
            // button, so the image has no description.
            Image(painterResource(art), contentDescription = null, modifier = Modifier.fillMaxSize())
            Text(word, color = Color.White, fontSize = 10.sp)
        }
    }

    /**
     * Hosts the media chooser sheet that the chrome client opens for a file input, and keeps the
     * last location update while a location listener is set.
     */
    @Suppress("UNCHECKED_CAST")
    @OptIn(ExperimentalMaterial3Api::class)
    @JvmStatic
    @Composable
    fun controllerContent(controller: WebAppController, sheet: SheetController) {
        // Coroutines in this scope are cancelled when this composable leaves composition.
        val appScope = rememberCoroutineScope()
        // The dismiss action and the sheet content share this flag.
        val pendingRequest = remember { mutableStateOf(false) }
        val latitude = remember { mutableStateOf<Double?>(null) }
        val longitude = remember { mutableStateOf<Double?>(null) }
        // This restarts when the listener changes, cancelling the previous observer.
        LaunchedEffect(controller.locationListener) {
            (ObserveStateCoroutine(controller, latitude, longitude, null) as suspend CoroutineScope.() -> Unit)()
        }
        if (sheet.visible.value) {
            // skipPartiallyExpanded makes the sheet open fully, with no half-height stop. The
            // state is created only while the sheet is visible, so each opening starts fresh.
            val modalSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
            LaunchedEffect(modalSheetState) {
                // The launch uses appScope, not the effect's scope, so the coroutine outlives the
                // sheet leaving composition while this composable stays.
                appScope.launch(block = ChooserLaunchCoroutine(appScope, modalSheetState, null) as suspend CoroutineScope.() -> Unit)
            }
            // The dismiss action is remembered per sheet and controller, so recomposition passes
            // the same instance.
            ModalBottomSheet(
                onDismissRequest = remember(sheet, controller) { ChooserDismissAction(sheet, controller, pendingRequest) },
                sheetState = modalSheetState,
                containerColor = Color.White,
            ) {
                BottomSheetContent(sheet.camera, sheet, controller, appScope, modalSheetState, pendingRequest, sheet.video, sheet.audio)
            }
        }
    }

    /** Bar colours from a background and a foreground: the insets way on API 30+, else the legacy one. */
    @JvmStatic
    fun applyColors(controller: WebAppController, background: String, foreground: String, lightIcons: Boolean) {
        // The two paths take their arguments in different orders: foreground first on API 30 and
        // above, background first on the compat path. Only the compat path reads lightIcons; the
        // API 30 path always passes APPEARANCE_LIGHT_STATUS_BARS.
        if (Build.VERSION.SDK_INT >= 30) {
            SystemBars.setColorsWithAppearance(foreground, background, controller.hostActivity, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS)
        } else {
            SystemBars.setColorsCompat(controller.activity, background, foreground, lightIcons)
        }
    }
}
