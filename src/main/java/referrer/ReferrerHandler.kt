package referrer

import android.content.Context

/**
 * Takes the install referrer check's result once: it stores that the check ran, then opens the
 * referrer's URL through [onUrl], or goes on without one through [onNoUrl].
 */
class ReferrerHandler(private val context: Context, private val onNoUrl: () -> Unit, private val onUrl: (Any?) -> Unit) {
    private var finished = false

    fun finish(url: String?) {
        // The 5 s fallback and the service can both report; the first one wins.
        if (finished) return
        finished = true
        // Recorded before the callbacks run, so a failing callback still leaves the check marked
        // done.
        context.getSharedPreferences("google_install_referrer", Context.MODE_PRIVATE).edit()
            .putBoolean("is_referrer_checked", true).apply()
        // An empty URL counts as none.
        if (url.isNullOrEmpty()) onNoUrl() else onUrl(url)
    }
}
