package common

import android.util.Log

/** Callbacks that need no receiver, by kind; 11 ends the install referrer check without a URL. */
class Actions(private val kind: Int) : () -> Unit {
    override fun invoke() {
        // Any other kind does nothing when invoked.
        if (kind == 11) Log.i("StartupTask", "No install referrer URL; the start URL stays.")
    }
}
