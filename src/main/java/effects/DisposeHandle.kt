package effects

import android.view.ViewGroup
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import app.bridge.WebAppController
import sessions.Session

/** What a DisposableEffect undoes when it leaves the composition; [kind] picks the effect. */
class DisposeHandle(val kind: Int, val first: Any?, val second: Any? = null) : DisposableEffectResult {
    @Suppress("UNCHECKED_CAST")
    override fun dispose() {
        // Kinds other than 4 and 8 undo nothing; first and second must fit the kind's casts.
        when (kind) {
            // second must be the same listener instance that the effect added.
            4 -> (first as Session).events.listeners.remove(second)
            8 -> {
                // The containers are cached on the controller, so they leave their old parent
                // before a new AndroidView takes them.
                val owner = first as WebAppController
                listOf(owner.bottomContainer, owner.errorLayout).forEach { (it?.parent as? ViewGroup)?.removeView(it) }
                (second as MutableState<Int>).value = 0
            }
        }
    }
}
