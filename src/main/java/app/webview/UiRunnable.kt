package app.webview

import app.bridge.WebAppController

/** A UI update posted to the main thread; kind 2 follows a finished page load. */
class UiRunnable(private val host: WebAppController, private val kind: Int) : Runnable {

    override fun run() {
        // Other kinds do nothing.
        when (kind) {
            // A pulled-down spinner ends once the page has loaded.
            2 -> host.pullRefreshController?.onPageLoaded()
        }
    }
}
