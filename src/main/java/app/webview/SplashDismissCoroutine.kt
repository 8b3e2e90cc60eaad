/*
 * Waits delayMillis and then dismisses the splash. It does so only if the splash was showing
 * before the wait and, after the wait, the current route is still splashScreen and the flag is
 * still set.
 */
package app.webview

import app.bridge.WebAppController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlin.coroutines.Continuation

internal class SplashDismissCoroutine(
    val delayMillis: Long,
    val webHost: WebAppController
) : suspend (CoroutineScope) -> Unit {
    /** The form TimedPollCheck launches from Java, with a trailing unused continuation. */
    constructor(delayMillis: Long, webHost: WebAppController, continuation: Continuation<*>?) : this(delayMillis, webHost)

    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {
        if (!AppGlobals.isSplashShowing) {
            return
        }
        delay(delayMillis)

        val route = webHost.navController?.currentBackStackEntry?.destination?.route
        if (route == "splashScreen" && AppGlobals.isSplashShowing) {
            // Clearing the flag first keeps a second run from dismissing again, and removing the
            // progress observers stops further progress callbacks.
            AppGlobals.isSplashShowing = false
            AppGlobals.dismissSplash(webHost)
            webHost.lifecycleHolder?.progressLiveData?.removeObservers(webHost.hostActivity)
        }
    }
}
