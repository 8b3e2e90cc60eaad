/*
 * Wraps one of three composable calls as a two-argument function that takes a Composer and a flags
 * value, so the call can be handed around and run again later. The constructor that was used picks
 * the target: runAction, refreshAction or ActionHandler.handle, each given the stored controller
 * and code. The second argument of invoke is never read; fresh flags are built on every call.
 */
package app.webview;

import app.bridge.WebAppController;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import handlers.ActionHandler;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;

public final class ActionDispatcher implements Function2 {
    // Chooses which action invoke runs; set by the constructor that was used.
    public final int kind;
    /**
     * In kinds 0 and 2 this is passed on as a plain argument; in kind 1 it is merged into the
     * changed flags instead.
     */
    public final int code;
    public final WebAppController owner;

    public ActionDispatcher(int code, WebAppController webAppController, int ignored) {
        this.kind = 0;
        this.code = code;
        this.owner = webAppController;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) composerArg;
                AppGlobals.runAction(this.code, this.owner, composer, RecomposeScopeImplKt.updateChangedFlags(1));
                break;
            case 1:
                Composer refreshComposer = (Composer) composerArg;
                // ORing 1 sets the lowest flag bit and keeps the stored bits, e.g. code 4 becomes
                // 5 before updateChangedFlags.
                AppGlobals.refreshAction(this.owner, refreshComposer, RecomposeScopeImplKt.updateChangedFlags(this.code | 1));
                break;
            default:
                Composer handlerComposer = (Composer) composerArg;
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(1);
                WebAppController webAppController = this.owner;
                int handlerCode = this.code;
                ActionHandler.handle(handlerCode, webAppController, handlerComposer, updateChangedFlags);
                break;
        }
        return Unit.INSTANCE;
    }

    public ActionDispatcher(WebAppController webAppController, int code) {
        this.kind = 1;
        this.owner = webAppController;
        this.code = code;
    }

    /**
     * Differs from the two-argument constructor only by the unused trailing int, which is how
     * callers select kind 2 rather than kind 1.
     */
    public ActionDispatcher(WebAppController webAppController, int code, int ignored) {
        this.kind = 2;
        this.owner = webAppController;
        this.code = code;
    }
}
