/*
 * Runs when the chooser sheet is dismissed: it hides the sheet and, unless the shared boolean
 * state is true, answers the controller's pending file-path callback with null before dropping it.
 */
package app.webview;

import android.webkit.ValueCallback;

import androidx.compose.runtime.MutableState;
import app.bridge.WebAppController;
import app.sheet.SheetController;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ChooserDismissAction implements Function0<Unit> {
    public final WebAppController host;
    public final SheetController job;
    public final MutableState state;

    public ChooserDismissAction(SheetController sheetController, WebAppController webAppController, MutableState mutableState) {
        this.job = sheetController;
        this.host = webAppController;
        this.state = mutableState;
    }

    @Override
    public final Unit invoke() {
        this.job.hide();
        if (!((Boolean) this.state.getValue()).booleanValue()) {
            ValueCallback valueCallback = this.host.webInterfaceHelper.filePathCallback;
            if (valueCallback != null) {
                // A null result tells the WebView that the file request was cancelled, so the page
                // is not left waiting for an answer.
                valueCallback.onReceiveValue(null);
            }
        }
        // Cleared whether or not it was answered, so this action never answers the same callback
        // twice.
        this.host.webInterfaceHelper.filePathCallback = null;
        return Unit.INSTANCE;
    }
}
