/*
 * Handles clicks on the camera, video and audio sheet buttons, chosen by actionType: 0 is camera,
 * 1 is video and any other value is audio. Each branch hides the sheet and sets pendingRequest to
 * true. It then launches capture if the needed permission is already granted, or asks for the
 * permission otherwise. Last, it starts a follow-up coroutine in appScope with the sheet state,
 * the host and the pending flag.
 */
package app.webview

import android.content.pm.PackageManager
import android.widget.Toast
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat
import app.bridge.WebAppController
import app.sheet.SheetController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
internal class PermissionRequestAction(
    val sheetController: SheetController,
    val webHost: WebAppController,
    val appScope: CoroutineScope,
    val pendingRequest: MutableState<Boolean>,
    val modalSheetState: SheetState,
    val actionType: Int
) : () -> Unit {
    /**
     * When invoke runs, webHost.webView must be non-null, because the !! in each permission check
     * throws NullPointerException otherwise.
     */
    override fun invoke() {
        when (actionType) {
            0 -> {
                // Hide sheet and set pending
                sheetController.hide()
                // The flag is set before any launcher call, so it is already true when a capture
                // or permission result comes back.
                AppGlobals.setPending(pendingRequest, true)

                // Request permission if not granted, otherwise launch the appropriate intent
                if (ContextCompat.checkSelfPermission(
                        webHost.webView!!.context,
                        "android.permission.CAMERA"
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    // Camera and video share captureLauncher and differ only in the "image" or
                    // "video" input.
                    webHost.preferences.captureLauncher.launch("image")
                } else {
                    // Without the grant, this call launches only the permission request and does
                    // not start capture.
                    webHost.preferences.cameraPermissionLauncher.launch("android.permission.CAMERA")
                }

                // Start coroutine for camera request
                appScope.launch {
                    // launch returns without waiting, so the sheet calls below do not wait for
                    // this coroutine.
                    CameraRequestCoroutine(modalSheetState, webHost, pendingRequest).run()
                }

                sheetController.hide()
                sheetController.show()
                sheetController.close()
            }

            1 -> {
                // Hide sheet and set pending
                sheetController.hide()
                AppGlobals.setPending(pendingRequest, true)

                // Request permission if not granted, otherwise launch the appropriate intent
                if (ContextCompat.checkSelfPermission(
                        webHost.webView!!.context,
                        "android.permission.CAMERA"
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    webHost.preferences.captureLauncher.launch("video")
                } else {
                    webHost.preferences.cameraPermissionLauncher.launch("android.permission.CAMERA")
                }

                // Start coroutine for video request
                appScope.launch {
                    VideoRequestCoroutine(modalSheetState, webHost, pendingRequest).run()
                }

                sheetController.hide()
                sheetController.show()
                sheetController.close()
            }

            else -> {
                // Hide sheet and set pending
                sheetController.hide()
                AppGlobals.setPending(pendingRequest, true)

                // Request permission if not granted, otherwise launch the appropriate intent
                if (ContextCompat.checkSelfPermission(
                        webHost.webView!!.context,
                        "android.permission.RECORD_AUDIO"
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    try {
                        // Launching can throw; the catch passes null to the stored callback, if
                        // one is set, and shows a long toast.
                        webHost.preferences.audioCaptureLauncher.launch("audio")
                    } catch (e: Exception) {
                        webHost.preferences.callback?.onReceiveValue(null)
                        Toast.makeText(
                            webHost.activity,
                            "No voice recorder application found on device.",
                            Toast.LENGTH_LONG
                        ).show()
                    }
                } else {
                    // This launcher is nullable, so when it is null no RECORD_AUDIO request is
                    // made, though the coroutine below still starts.
                    webHost.preferences.launcher?.launch("android.permission.RECORD_AUDIO")
                }

                // Start coroutine for audio request
                appScope.launch {
                    AudioRequestCoroutine(modalSheetState, webHost, pendingRequest).run()
                }

                // Hide sheet and set the recorded flag
                sheetController.hide()
                // Only the audio branch sets recorded to true, and it ends with hide alone rather
                // than the hide, show, close sequence of the other two branches.
                sheetController.recorded.value = true
            }
        }
    }
}
