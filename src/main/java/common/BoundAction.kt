package common

import app.bridge.StartupTask

/**
 * Callbacks bound to a [StartupTask], by kind: 5 opens the install referrer's URL in the app's
 * WebView; 4 receives the controller's live data, which asks nothing of the startup task.
 */
class BoundAction(private val kind: Int, private val task: StartupTask) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        // Kind 4 and every other kind ignore the value.
        if (kind == 5) {
            // Also the start URL, so the start flow's own load opens it when that comes later.
            task.controller.startUrl = value as String
            // A value that is not a String fails the cast above before anything loads.
            task.controller.webView.loadUrl(value)
        }
    }
}
