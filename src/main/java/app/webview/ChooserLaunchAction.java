/*
 * Starts a file pick from the chooser sheet. It marks the shared state as pending. It then opens
 * either the capture chooser or the general file chooser, based on the two media flags. Next it
 * launches ChooserResumeCoroutine on the given scope with the sheet state, the controller and the
 * same pending state. Finally it hides, resets and releases the sheet, in that order.
 */
package app.webview;

import androidx.compose.material3.SheetState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import app.bridge.WebAppController;
import app.sheet.SheetController;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

public final class ChooserLaunchAction implements Function0<Unit> {
    public final SheetController chooser;
    public final State imgOnly;
    public final SheetState launcher;
    public final WebAppController manager;
    public final MutableState permState;
    public final CoroutineScope scope;
    public final State vidOnly;

    public ChooserLaunchAction(WebAppController webAppController, CoroutineScope appScope, SheetController sheetController, MutableState mutableState, State imgOnly, State vidOnly, SheetState activityLauncher) {
        this.manager = webAppController;
        this.scope = appScope;
        this.chooser = sheetController;
        this.permState = mutableState;
        this.imgOnly = imgOnly;
        this.vidOnly = vidOnly;
        this.launcher = activityLauncher;
    }

    @Override
    public final Unit invoke() {
        MutableState mutableState = this.permState;
        // Set to true before any chooser opens; the same state object is passed to the resume
        // coroutine below.
        AppGlobals.setPending(mutableState, true);
        boolean booleanValue = ((Boolean) this.imgOnly.getValue()).booleanValue();
        WebAppController webAppController = this.manager;
        if (booleanValue && !((Boolean) this.vidOnly.getValue()).booleanValue()) {
            webAppController.webInterfaceHelper.captureChooser.open("video/*");
        } else if (!((Boolean) this.imgOnly.getValue()).booleanValue() && ((Boolean) this.vidOnly.getValue()).booleanValue()) {
            webAppController.webInterfaceHelper.captureChooser.open("image/*");
        } else {
            webAppController.webInterfaceHelper.fileChooser.open("*/*");
        }
        BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ChooserResumeCoroutine(this.launcher, webAppController, mutableState, null));
        SheetController sheetController = this.chooser;
        sheetController.hide();
        sheetController.reset();
        sheetController.release();
        return Unit.INSTANCE;
    }
}
