package app.webview

import app.bridge.WebAppController

/**
 * Posts the host's launch action to the main looper right away when the
 * app config enables it.
 */
internal class PostLaunchContinuation(
    private val host: WebAppController,
) {
    /** Run the continuation once. */
    fun run() {
        // A null config counts as disabled, so nothing is posted.
        val config = host.appConfig
        if (config?.launchActionEnabled == true) {
            // A zero delay still defers the call until the current main-looper message finishes.
            android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(
                { host.getState() },
                0
            )
        }
    }
}
