package app.webview;

import android.webkit.ValueCallback;

import app.bridge.WebAppController;
import core.Unit;
import functions.Function0Block;
import runtime.MutableState;
import sheets.SheetController;

/**
 * Hides the chooser sheet and releases the pending file path callback.
 */
public final class ChooserDismissAction implements Function0Block {
    public final WebAppController host;
    public final SheetController job;
    public final MutableState state;

    public ChooserDismissAction(SheetController sheetController, WebAppController webAppController, MutableState mutableState) {
        this.job = sheetController;
        this.host = webAppController;
        this.state = mutableState;
    }

    @Override
    public final Object invoke() {
        this.job.hide();
        // Sends null only when no choice was made, telling the page the pick was cancelled.
        if (!((Boolean) this.state.getValue()).booleanValue()) {
            ValueCallback valueCallback = this.host.webInterfaceHelper.filePathCallback;
            if (valueCallback != null) {
                valueCallback.onReceiveValue(null);
            }
        }
        // Always cleared, whether or not null was sent, so the callback is never answered twice.
        this.host.webInterfaceHelper.filePathCallback = null;
        return Unit.INSTANCE;
    }
}
