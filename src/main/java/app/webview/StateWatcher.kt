package app.webview

import android.content.res.Configuration
import androidx.compose.runtime.MutableState
import app.bridge.WebAppController

/** Callback that moves what it watches into [state]; [kind] picks what is watched. */
class StateWatcher(val controller: WebAppController, val state: MutableState<*>, val kind: Int) : (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?) {
        // Other kinds do nothing. Kind 0 needs a Boolean state and kind 5 a Configuration
        // argument; either cast throws otherwise.
        when (kind) {
            // A tap flips the watched flag.
            0 -> (state as MutableState<Boolean>).value = !(state.value as Boolean)
            // A configuration change says whether the screen is now in landscape.
            5 -> (state as MutableState<Boolean>).value = (p1 as Configuration).orientation == Configuration.ORIENTATION_LANDSCAPE
        }
    }
}
