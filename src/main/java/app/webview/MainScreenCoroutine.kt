/*
 * Suspends until mainScreenReady completes and goes on only if it yields true. It then navigates
 * to the main screen route when that content already exists, or otherwise calls
 * AppGlobals.showMain.
 */
package app.webview

import androidx.lifecycle.Lifecycle
import app.bridge.WebAppController
import com.evrodex.MainActivity

internal class MainScreenCoroutine(
    val webHost: WebAppController,
    val activity: MainActivity
) {
    suspend fun run() {
        if (webHost.mainScreenReady.await()) {
            if (webHost.mainScreenContent != null) {
                // The splash leaves the back stack, so back on the main screen never returns to it.
                webHost.navController?.navigate("mainScreen") { popUpTo("splashScreen") { inclusive = true } }
            } else {
                // Any exception from showMain is printed and swallowed, so the coroutine ends
                // normally.
                try {
                    if (activity.lifecycle.currentState >= Lifecycle.State.STARTED) {
                        AppGlobals.showMain(webHost)
                    } else {
                        AppGlobals.showMain(webHost)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
