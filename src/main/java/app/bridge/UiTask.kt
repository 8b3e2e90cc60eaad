/*
 * Runnable that performs one small UI action on the owner's controller, chosen by the action
 * number given at construction. Callers such as PrintAdapterWrapper post it with runOnUiThread
 * because most actions touch views. Actions 8 and 15 are opposites: 15 pauses and shows the top
 * and bottom containers, while 8 unpauses and hides them. Any number without a case, such as 16,
 * shows a "Print Completed" toast.
 */
package app.bridge

import android.view.View
import android.view.WindowManager
import android.widget.Toast
import ads.AdViewModel

class UiTask(
    val owner: WebBridge,
    val action: Int
) : Runnable {

    override fun run() {
        when (action) {
            // Reuses the stored monitor, or creates one in mode 1 and stores it, so repeated runs
            // start the same instance.
            0 -> {
                val monitor = owner.connectivityMonitor
                    ?: ConnectivityMonitor(owner.activity, owner.controller, 1)
                owner.connectivityMonitor = monitor
                monitor.start()
            }

            1 -> {
                // Throws when no print helper is set; only failures while clearing the window flag
                // are caught.
                val helper = owner.printHelper!!
                try {
                    // The screen may turn off again after this.
                    helper.activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            2 -> {
                val webView = owner.controller.webView!!
                webView.url!!
                owner.url!!
            }

            3 -> {
                val bridge = owner.controller.webInterfaceHelper
                bridge.javaClass
            }

            4 -> {
                val webView = owner.controller.webView!!
                webView.url!!
                owner.url!!
            }

            5 -> {
                val appConfig = owner.controller.appConfig
                // Runs only when the connectFeature options are explicitly enabled; a missing
                // config or any null link skips it.
                if (appConfig?.connectFeature?.options?.enabled == true) {
                    val handler = owner.restoreHandler
                    handler?.getRestoreID()
                }
            }

            6 -> {
                val info = owner.controller.vibrationInfo
            }

            7 -> {
                val info = owner.controller.clipboardInfo
            }

            8 -> {
                val controller = owner.controller
                controller.isPaused = false
                controller.topContainer?.visibility = View.GONE
                controller.bottomContainer?.visibility = View.GONE
            }

            9 -> {
                val appOpenAds = owner.controller.adManager
                if (appOpenAds != null) {
                    // A null ad manager or null content leaves the state untouched, and content
                    // that is not an AdViewModel makes the cast throw.
                    val registry = appOpenAds.content as AdViewModel?
                    if (registry != null) {
                        registry.isShowing.value = false
                    }
                }
            }

            10 -> {
                val controller = owner.controller
                controller.splashLayout?.visibility = View.GONE
                controller.errorLayout?.visibility = View.GONE
            }

            11 -> {
                // Actions 11 to 13 each act on the controller's cookie manager: they clear its
                // loading flag, refresh it, or disable it.
                owner.controller.cookieManager.loading.value = false
            }

            12 -> {
                owner.controller.cookieManager.refresh()
            }

            13 -> {
                owner.controller.cookieManager.setEnabled(false)
            }

            14 -> {
                val info = owner.controller.runtimeInfo
            }

            15 -> {
                val controller = owner.controller
                controller.isPaused = true
                controller.bottomContainer?.visibility = View.VISIBLE
                controller.topContainer?.visibility = View.VISIBLE
            }

            else -> {
                Toast.makeText(owner.context, "Print Completed", Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Secondary constructor that always selects action 2.
     */
    constructor(
        owner: WebBridge,
        placeHolder: String?
    ) : this(owner, 2)
}
