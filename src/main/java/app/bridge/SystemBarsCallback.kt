/*
 * Callback that adjusts the system bars according to kind. Kind 0 applies the owner's insets
 * setup, using the insets-control path on API 30 and above. Kind 1 reacts to status bar visibility
 * changes, and any other kind enters immersive full screen. Kinds other than 0 act only while the
 * window state or the app config calls for full screen, and they expect p1 to be a Boolean.
 */
package app.bridge

import android.os.Build
import android.view.View
import android.view.WindowInsets
import android.view.WindowManager
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

class SystemBarsCallback(
    private val owner: ConnectivityMonitor,
    private val kind: Int
) : (Any?) -> Any {

    override fun invoke(p1: Any?): Any {
        when (kind) {
            0 -> {
                if (Build.VERSION.SDK_INT >= 30) {
                    owner.applyInsetsControl()
                } else {
                    owner.applyLegacyFlags()
                }
            }

            1 -> {
                val isVisible = p1 as Boolean
                val controller = owner.controller
                if (controller.getWindowState().isFullScreen() ||
                    controller.appConfig.fullScreenMode == true
                ) {
                    // When the bar becomes visible it is hidden straight away. When it is hidden,
                    // StatusBarCoroutine is launched on the host activity's lifecycle scope, so it
                    // is cancelled if that lifecycle ends.
                    if (isVisible) {
                        val insetsController = controller.insetsController
                        if (insetsController != null) {
                            insetsController.hide(WindowInsets.Type.statusBars())
                        }
                    } else {
                        controller.hostActivity.lifecycleScope
                            .launch(block = StatusBarCoroutine(owner))
                    }
                }
            }

            else -> {
                val setFullscreen = p1 as Boolean
                val controller = owner.controller
                // A false argument changes nothing; this branch only ever enters full screen.
                if (setFullscreen) {
                    val activity = owner.activity
                    if (controller.getWindowState().isFullScreen() ||
                        controller.appConfig.fullScreenMode == true
                    ) {
                        // Set with an equal mask so only that bit changes.
                        activity.window.setFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN
                        )

                        // Immersive sticky lets a swipe show the bars briefly without leaving full
                        // screen, while the other two flags hide the navigation and status bars.
                        activity.window.decorView.systemUiVisibility = (
                                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                        or View.SYSTEM_UI_FLAG_FULLSCREEN)

                        activity.window.statusBarColor = activity.resources.getColor(android.R.color.transparent)
                        activity.window.navigationBarColor = activity.resources.getColor(android.R.color.transparent)

                        // Let the window extend into display cutouts (API 28+)
                        if (Build.VERSION.SDK_INT >= 28) {
                            val layoutParams = activity.window.attributes
                            layoutParams.layoutInDisplayCutoutMode =
                                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                            activity.window.attributes = layoutParams
                        }
                    }
                }
            }
        }
        // Every kind returns Unit, so the result carries no information.
        return Unit
    }
}
