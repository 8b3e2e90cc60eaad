package app.webview

import android.content.pm.PackageManager
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat
import app.bridge.WebAppController
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Waits for the answer to one sheet pick and hands the file (or null) to the page. `capture` names
 * the capture input; while its permission prompt is still open, the capture starts once it is granted.
 */
@OptIn(ExperimentalMaterial3Api::class)
internal open class CameraRequestCoroutine(
    val modalSheetState: SheetState,
    val webHost: WebAppController,
    val pendingRequest: MutableState<Boolean>,
    private val capture: String? = "image"
) {
    /**
     * Runs once per sheet pick. It returns only after an answer reaches `picked`, then clears the
     * page callback, the pending flag and the sheet.
     */
    suspend fun run() {
        val launchers = webHost.preferences
        // "audio" needs the microphone; "image", "video" and any other capture need the camera.
        val permission = if (capture == "audio") "android.permission.RECORD_AUDIO" else "android.permission.CAMERA"
        // A null capture (the chooser), or a permission already held, skips straight to the wait
        // below.
        if (capture != null &&
            ContextCompat.checkSelfPermission(webHost.activity, permission) != PackageManager.PERMISSION_GRANTED
        ) {
            // Suspends until a permission launcher answers. A denial sends null through callback
            // into `picked`, so the wait below ends with no file.
            if (!launchers.granted.receive()) {
                launchers.callback?.onReceiveValue(null)
            } else {
                try {
                    (if (capture == "audio") launchers.audioCaptureLauncher else launchers.captureLauncher).launch(capture)
                } catch (e: Exception) {
                    // A launch that throws answers null the same way, so the wait below still
                    // ends.
                    launchers.callback?.onReceiveValue(null)
                }
            }
        }
        // `picked` is conflated, so this reads only the latest answer.
        val uri = launchers.picked.receive()
        // A null uri hands null to the page, which means nothing was picked.
        webHost.webInterfaceHelper.filePathCallback?.onReceiveValue(uri?.let { arrayOf(it) })
        // Cleared at once so the page's callback is answered only once.
        webHost.webInterfaceHelper.filePathCallback = null
        AppGlobals.setPending(pendingRequest, false)
        modalSheetState.hide()
    }
}

@OptIn(ExperimentalMaterial3Api::class)
internal class VideoRequestCoroutine(sheetState: SheetState, host: WebAppController, pending: MutableState<Boolean>) :
    CameraRequestCoroutine(sheetState, host, pending, "video")

@OptIn(ExperimentalMaterial3Api::class)
internal class AudioRequestCoroutine(sheetState: SheetState, host: WebAppController, pending: MutableState<Boolean>) :
    CameraRequestCoroutine(sheetState, host, pending, "audio")

/** Answers the page after the file chooser; launched from Java, which passes a trailing continuation. */
@OptIn(ExperimentalMaterial3Api::class)
internal class ChooserResumeCoroutine(sheetState: SheetState, host: WebAppController, pending: MutableState<Boolean>) :
    CameraRequestCoroutine(sheetState, host, pending, null), suspend (CoroutineScope) -> Unit {
    /**
     * The continuation is dropped. This form exists only so Java callers can pass it.
     */
    constructor(sheetState: SheetState, host: WebAppController, pending: MutableState<Boolean>, continuation: Continuation<*>?) :
        this(sheetState, host, pending)

    /**
     * The scope is not used. Java starts the chooser wait through this.
     */
    override suspend fun invoke(scope: CoroutineScope) = run()
}
