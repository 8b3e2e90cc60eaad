package app.webview

import android.content.Context
import android.view.View
import androidx.compose.runtime.MutableState
import app.bridge.WebAppController

/** Pushes a container's laid-out height, in dp, into the state the main screen reads. */
class ContainerLayoutListener(
    val context: Context,
    val owner: WebAppController,
    val state: MutableState<*>,
    val kind: Int,
) : View.OnLayoutChangeListener {
    /**
     * Writes only when the height changed. dp = px / density, truncated: 169 px at density 2.0
     * gives 84.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        // Kind 1 is the bottom container; the error layout (kind 0) counts only while it shows.
        if ((kind == 1 || v.visibility == View.VISIBLE) && bottom - top != oldBottom - oldTop) {
            (state as MutableState<Int>).value = ((bottom - top) / context.resources.displayMetrics.density).toInt()
        }
    }
}
