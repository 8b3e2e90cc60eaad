/*
 * Asks the page whether handleKeyEvent is a function and passes the answer, event and keyCode to
 * KeyEventCallback; does nothing while webView is null.
 */
package app.bridge

class JsKeyEventDispatcher(val state: WebAppController) {

    var handlingKeys: Boolean = false

    var isActive: Boolean = true

    fun dispatchKeyEvent(keyCode: Int, event: String) {
        state.webView?.evaluateJavascript("typeof handleKeyEvent === 'function'", KeyEventCallback(this, event, keyCode))
    }

}
