/*
 * Draws the body of a bottom sheet: a 200 dp column with a title and one row of icon buttons. The
 * camera, video and audio buttons appear only while their MutableState flags are true, and a
 * chooser button is always last. Each click handler is an action object built inside remember, so
 * the same instance serves every recomposition until one of its listed keys changes. The camera,
 * video and audio handlers are PermissionRequestAction with type codes 0, 1 and 2, and the last is
 * ChooserLaunchAction; all of them receive pendingRequest.
 */
package app.webview

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.bridge.WebAppController
import app.sheet.SheetController
import kotlinx.coroutines.CoroutineScope

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ColumnScope.BottomSheetContent(
    cameraSheetVisible: MutableState<Boolean>,
    sheetController: SheetController,
    webHost: WebAppController,
    appScope: CoroutineScope,
    modalSheetState: SheetState,
    pendingRequest: MutableState<Boolean>,
    videoSheetVisible: MutableState<Boolean>,
    audioSheetVisible: MutableState<Boolean>
) {
    // The fixed 200 dp height bounds the content: 16 dp padding on each side leaves 168 dp, which
    // holds the 41 dp title and the 70 dp button row.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .height(200.dp)
            .padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Title text
        Text(
            text = "Choose an action",
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 10.dp)
                .height(41.dp),
            color = Color.Black,
            fontSize = 20.sp
        )

        // Action buttons
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(70.dp)
        ) {
            // Camera action section
            if (cameraSheetVisible.value) {
                // Reading the flag's value in the if subscribes this composable to it, so flipping
                // the flag recomposes the row. Each shown box has weight 1f, so the row width is
                // split evenly among them: with camera hidden and video and audio shown, three
                // boxes each get a third.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight()
                ) {
                    // The camera button is 50 dp, video and audio are 63 dp and the chooser is 60
                    // dp; each button's content is a shared icon lambda from AppGlobals.
                    IconButton(
                        onClick = remember(sheetController, webHost, appScope, modalSheetState) {
                            // Type code 0 selects the camera branch, which checks the CAMERA
                            // permission before it launches image capture.
                            PermissionRequestAction(
                                sheetController,
                                webHost,
                                appScope,
                                pendingRequest,
                                modalSheetState,
                                0
                            )
                        },
                        modifier = Modifier.size(50.dp),
                        content = AppGlobals.cameraButtonIcon
                    )
                }
            }

            // Video action section
            if (videoSheetVisible.value) {
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight()
                ) {
                    IconButton(
                        onClick = remember(sheetController, webHost, appScope, modalSheetState) {
                            // Code 1 selects the video branch, which checks the same CAMERA
                            // permission and launches capture with "video".
                            PermissionRequestAction(
                                sheetController,
                                webHost,
                                appScope,
                                pendingRequest,
                                modalSheetState,
                                1
                            )
                        },
                        modifier = Modifier.size(63.dp),
                        content = AppGlobals.videoButtonIcon
                    )
                }
            }

            // Audio action section
            if (audioSheetVisible.value) {
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight()
                ) {
                    IconButton(
                        onClick = remember(sheetController, webHost, appScope, modalSheetState) {
                            // Code 2 reaches the fallback branch of PermissionRequestAction, which
                            // checks RECORD_AUDIO and launches audio capture.
                            PermissionRequestAction(
                                sheetController,
                                webHost,
                                appScope,
                                pendingRequest,
                                modalSheetState,
                                2
                            )
                        },
                        modifier = Modifier.size(63.dp),
                        content = AppGlobals.audioButtonIcon
                    )
                }
            }

            // Last action, always shown
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
            ) {
                // The chooser button's remember keys include the video and camera visibility
                // states, which ChooserLaunchAction also receives.
                IconButton(
                    onClick = remember(
                        videoSheetVisible,
                        cameraSheetVisible,
                        webHost,
                        appScope,
                        modalSheetState,
                        sheetController
                    ) {
                        // Unlike the other three, this handler is built whatever the visibility
                        // flags hold.
                        ChooserLaunchAction(
                            webHost,
                            appScope,
                            sheetController,
                            pendingRequest,
                            videoSheetVisible,
                            cameraSheetVisible,
                            modalSheetState
                        )
                    },
                    modifier = Modifier.size(60.dp),
                    content = AppGlobals.chooserButtonIcon
                )
            }
        }
    }
}
