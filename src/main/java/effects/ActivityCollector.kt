package effects

import app.webview.AppGlobals
import com.evrodex.MainActivity
import kotlinx.coroutines.flow.FlowCollector

/** Kind 2: a URL that the background service reports is loaded into the activity's WebView. */
class ActivityCollector(val kind: Int, private val activity: MainActivity) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // Values that are not Strings, null included, are ignored.
        if (value is String) AppGlobals.loadUrl(activity.dataObject.webView, value)
    }
}
