/*
 * Schedules the splash dismissal according to hideMode from the app config.
 */
package app.webview

import app.bridge.ResultObserver
import app.bridge.WebAppController
import kotlinx.coroutines.delay

internal class SplashTimeoutCoroutine(val webHost: WebAppController) {
    suspend fun run() {
        // durationSeconds defaults to 1, which gives a 1000 ms wait; a value of 3 gives 3000 ms.
        val delayMillis = ((webHost.appConfig.splashScreen?.hideSettings?.durationSeconds ?: 1) * 1000).toLong()

        val splashMode = webHost.appConfig.splashScreen?.hideSettings?.hideMode

        // Handle "FIXED_DURATION" splash mode
        if (splashMode == "FIXED_DURATION") {
            // In both the fixed and the JS mode, the flag is cleared before the wait, so a
            // SplashDismissCoroutine that runs meanwhile does not dismiss.
            if (AppGlobals.isSplashShowing) {
                AppGlobals.isSplashShowing = false
                delay(delayMillis)
                AppGlobals.dismissSplash(webHost)
            }
        } else if (splashMode == "JS_TRIGGER") {
            // Handle "JS_TRIGGER" splash mode
            if (AppGlobals.isSplashShowing) {
                AppGlobals.isSplashShowing = false
                delay(delayMillis)
                AppGlobals.dismissSplash(webHost)
            }
        } else {
            // Otherwise follow the page progress when the screen is ready, or just wait
            val progressThreshold = webHost.appConfig.splashScreen?.hideSettings?.progressThreshold ?: 70

            // When the screen is ready, progress updates go to a TimedPollCheck that carries the
            // threshold, 70 by default, and the delay; otherwise the splash is dismissed after the
            // delay alone.
            if (webHost.screenInfo.isReady()) {
                webHost.lifecycleHolder?.progressLiveData?.observe(
                    webHost.hostActivity, ResultObserver(
                        TimedPollCheck(progressThreshold, delayMillis, webHost),
                        4
                    )
                )
            } else {
                delay(delayMillis)
                AppGlobals.dismissSplash(webHost)
            }
        }
    }
}
