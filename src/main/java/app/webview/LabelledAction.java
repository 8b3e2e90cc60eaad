/*
 * Wraps a call to AppGlobals.labelledAction as a two-argument function taking a Composer and a
 * flags value, so the call can be replayed. The stored label, controller and size are passed on.
 * The flags passed on are always rebuilt from 1 and never taken from the second argument.
 */
package app.webview;

import app.bridge.WebAppController;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;

public final class LabelledAction implements Function2 {
    // Chooses the branch in invoke; both branches currently do the same.
    public final int kind;
    public final String label;
    public final WebAppController owner;
    public final float size;

    /**
     * The fourth int parameter is not stored.
     */
    public LabelledAction(String label, WebAppController webAppController, float size, int ignored, int kind) {
        this.kind = kind;
        this.label = label;
        this.owner = webAppController;
        this.size = size;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) composerArg;
                ((Integer) changedArg).getClass();
                // In this branch the second argument is first cast to Integer on the line above,
                // so anything else or null fails there; its value is still not used.
                AppGlobals.labelledAction(this.label, this.owner, this.size, composer, RecomposeScopeImplKt.updateChangedFlags(1));
                break;
            default:
                Composer otherComposer = (Composer) composerArg;
                AppGlobals.labelledAction(this.label, this.owner, this.size, otherComposer, RecomposeScopeImplKt.updateChangedFlags(1));
                break;
        }
        return Unit.INSTANCE;
    }
}
