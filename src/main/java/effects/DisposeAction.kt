package effects

import android.view.ViewGroup
import androidx.compose.runtime.DisposableEffectResult
import app.bridge.WebAppController

/** Kind 6: the controller's cached containers leave their parent, so a new AndroidView can take them. */
class DisposeAction(val kind: Int, val controller: WebAppController) : DisposableEffectResult {
    override fun dispose() {
        // A container that is null or has no ViewGroup parent is skipped.
        listOf(controller.frameContainer, controller.relativeContainer).forEach { (it?.parent as? ViewGroup)?.removeView(it) }
    }
}
