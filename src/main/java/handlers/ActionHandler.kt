package handlers

import androidx.compose.runtime.Composable
import app.bridge.WebAppController
import app.webview.AppGlobals

/** Shows the page-history step [code] of the owner's WebView as a button. */
object ActionHandler {
    /**
     * JvmStatic, so Java callers reach it without the object instance.
     */
    @JvmStatic
    @Composable
    fun handle(code: Int, owner: WebAppController) = AppGlobals.runAction(code, owner)
}
