package app.bridge

import android.webkit.ValueCallback
import org.json.JSONObject

/** Gets the page's answer to whether handleKeyEvent exists and, if so, hands it the key. */
class KeyEventCallback(
    private val dispatcher: JsKeyEventDispatcher,
    private val event: String,
    private val keyCode: Int
) : ValueCallback<String> {

    /**
     * The page's answer arrives as JSON text, so only the string "true" counts. null or any other
     * answer turns key handling off.
     */
    override fun onReceiveValue(value: String?) {
        dispatcher.handlingKeys = value == "true"
        if (dispatcher.handlingKeys) {
            // The event goes in as a quoted JS string and the key code as a number.
            dispatcher.state.webView?.evaluateJavascript(
                "handleKeyEvent(" + JSONObject.quote(event) + ", " + keyCode + ")", null)
        }
    }
}
