package app.webview;

import app.bridge.WebAppController;
import core.Unit;
import coroutines.AppScope;
import coroutines.Builders;
import functions.Function0Block;
import material.ActivityLauncher;
import runtime.MutableState;
import runtime.State;
import sheets.SheetController;

/**
 * Opens the capture or file chooser that fits the media flags, resumes the launcher in scope and
 * tears down the sheet.
 */
public final class ChooserLaunchAction implements Function0Block {
    public final SheetController chooser;
    public final State imgOnly;
    public final ActivityLauncher launcher;
    public final WebAppController manager;
    public final MutableState permState;
    public final AppScope scope;
    public final State vidOnly;

    public ChooserLaunchAction(WebAppController webAppController, AppScope appScope, SheetController sheetController, MutableState mutableState, State imgOnly, State vidOnly, ActivityLauncher activityLauncher) {
        this.manager = webAppController;
        this.scope = appScope;
        this.chooser = sheetController;
        this.permState = mutableState;
        this.imgOnly = imgOnly;
        this.vidOnly = vidOnly;
        this.launcher = activityLauncher;
    }

    @Override
    public final Object invoke() {
        MutableState mutableState = this.permState;
        // Marked before opening a chooser so dismissal logic knows a choice is under way.
        AppGlobals.setFlag(mutableState, true);
        boolean booleanValue = ((Boolean) this.imgOnly.getValue()).booleanValue();
        WebAppController webAppController = this.manager;
        // The opened type is the opposite of the flag names: imgOnly alone opens video and vidOnly
        // alone opens image.
        if (booleanValue && !((Boolean) this.vidOnly.getValue()).booleanValue()) {
            webAppController.webInterfaceHelper.captureChooser.open("video/*");
        } else if (!((Boolean) this.imgOnly.getValue()).booleanValue() && ((Boolean) this.vidOnly.getValue()).booleanValue()) {
            webAppController.webInterfaceHelper.captureChooser.open("image/*");
        } else {
            // Both flags set or both clear fall back to the generic file chooser with any type.
            webAppController.webInterfaceHelper.fileChooser.open("*/*");
        }
        Builders.launch(this.scope, null, null, new ChooserResumeCoroutine(this.launcher, webAppController, mutableState, null), 3);
        SheetController sheetController = this.chooser;
        // Order is hide, then reset, then release; the sheet is not used after release.
        sheetController.hide();
        sheetController.reset();
        sheetController.release();
        return Unit.INSTANCE;
    }
}
