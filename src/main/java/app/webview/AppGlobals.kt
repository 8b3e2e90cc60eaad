package app.webview

import android.graphics.Color.parseColor
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsTopHeight
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.bridge.WebAppController
import app.core.AppHolder
import app.sheet.SheetController
import com.evrodex.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import android.webkit.WebView
import androidx.activity.compose.setContent
import app.webview2.CompatWebUtils

/** App-wide screens, bar helpers and splash state that the composables and Java callbacks share. */
object AppGlobals {
    @JvmStatic
    fun contentModifier(modifier: Modifier): Modifier = modifier.fillMaxSize()

    /** Paints the status bar's colour behind it when the window draws edge to edge. */
    @Composable
    fun StatusBarBackground() {
        val colorHex = AppHolder.controller?.appConfig?.systemBarColor ?: "#FFFFFF"
        Box(Modifier.fillMaxWidth().windowInsetsTopHeight(WindowInsets.statusBars).background(Color(parseColor(colorHex))))
    }

    /** Paints a navigation bar of [height] dp on the [type] edge: "BOTTOM", "START" or "END". */
    @Composable
    fun NavigationBarBackground(colorHex: String, landScape: Boolean, type: String, height: Float) {
        val alignment = when (type) {
            "START" -> Alignment.CenterStart
            "END" -> Alignment.CenterEnd
            else -> Alignment.BottomCenter
        }
        val bar = if (type == "BOTTOM") Modifier.fillMaxWidth().height(height.dp) else Modifier.fillMaxHeight().width(height.dp)
        Box(Modifier.fillMaxSize(), contentAlignment = alignment) {
            Box(bar.background(Color(parseColor(colorHex))))
        }
    }

    /** True while the splash shows; isSplashShowing is the same flag under its Kotlin name. */
    @JvmField
    var timerActive = true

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
        val route = controller.navController?.currentDestination?.route
        controller.mainScreenReady.complete(route == null || route == "splashScreen")
    }

    @JvmStatic
    fun clearWebState(controller: WebAppController) = dismissSplash(controller)

    /** Ends the splash without the main screen, as when the offline screen takes its place. */
    @JvmStatic
    fun clearState(controller: WebAppController) {
        timerActive = false
        controller.lifecycleHolder?.liveData?.removeObservers(controller.hostActivity)
        controller.mainScreenReady.complete(false)
    }

    /** Shows the page as the whole content when there is no navigation graph with a main screen. */
    @JvmStatic
    fun showMain(controller: WebAppController) {
        controller.activity.setContent { CompatWebUtils.ShowWebContent(controller) }
    }

    @JvmStatic
    fun loadUrl(webView: WebView?, url: String) {
        webView?.loadUrl(url)
    }

    @JvmStatic
    fun setPending(state: MutableState<Boolean>, value: Boolean) {
        state.value = value
    }

    val cameraButtonIcon: @Composable () -> Unit = { ButtonArt(R.drawable.ic_camera_button, "Camera") }
    val videoButtonIcon: @Composable () -> Unit = { ButtonArt(R.drawable.ic_video_button, "Video") }
    val audioButtonIcon: @Composable () -> Unit = { ButtonArt(R.drawable.ic_audio_button, "Audio") }
    val chooserButtonIcon: @Composable () -> Unit = { ButtonArt(R.drawable.ic_files_button, "Files") }

    @Composable
    private fun ButtonArt(art: Int, word: String) {
        Box(contentAlignment = Alignment.Center) {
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
        val appScope = rememberCoroutineScope()
        val pendingRequest = remember { mutableStateOf(false) }
        val latitude = remember { mutableStateOf<Double?>(null) }
        val longitude = remember { mutableStateOf<Double?>(null) }
        LaunchedEffect(controller.locationListener) {
            (ObserveStateCoroutine(controller, latitude, longitude, null) as suspend CoroutineScope.() -> Unit)()
        }
        if (sheet.visible.value) {
            val modalSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
            LaunchedEffect(modalSheetState) {
                appScope.launch(block = ChooserLaunchCoroutine(appScope, modalSheetState, null) as suspend CoroutineScope.() -> Unit)
            }
            ModalBottomSheet(
                onDismissRequest = remember(sheet, controller) { ChooserDismissAction(sheet, controller, pendingRequest) },
                sheetState = modalSheetState,
                containerColor = Color.White,
            ) {
                BottomSheetContent(sheet.camera, sheet, controller, appScope, modalSheetState, pendingRequest, sheet.video, sheet.audio)
            }
        }
    }
}
