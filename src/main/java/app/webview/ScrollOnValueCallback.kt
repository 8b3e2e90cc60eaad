package app.webview

import android.webkit.ValueCallback
import app.bridge.WebAppController
import androidx.compose.runtime.MutableState

/**
 * Receives the content height reported by a script evaluation. When that
 * height plus the toolbar height exceeds 500, the two scroll states differ
 * and the web view is visible, the web view is scrolled by [stateA].
 */
internal class ScrollOnValueCallback(
    private val host: WebAppController,
    private val stateA: MutableState<Int>,
    private val stateB: MutableState<Int>,
) : ValueCallback<String> {

    override fun onReceiveValue(value: String?) {
        // A null value throws; text that is not a number becomes -1, which stays under the
        // threshold.
        val scrollHeight = value!!.toFloatOrNull() ?: -1f
        // Only positive heights get the toolbar height added; e.g. 450 plus a 60 toolbar gives
        // 510, which passes.
        val valueCallback = if (scrollHeight > 0) scrollHeight + host.layoutState.toolbarState.height() else scrollHeight
        val hasContent = valueCallback > 500f
        if (hasContent && stateA.value != stateB.value && host.webView!!.visibility == android.view.View.VISIBLE) {
            host.webView!!.scrollBy(0, stateA.value)
        }
    }
}
