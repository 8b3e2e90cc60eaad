package app.webview;

import activityresult.ResultLauncher;
import app.bridge.WebAppController;
import core.Unit;
import functions.Function2Block;
import runtime.ComposeFlags;
import runtime.Composer;

/**
 * Composable callback that forwards the stored request code and launcher to requestAction.
 */
public final class RequestAction implements Function2Block {
    public final ResultLauncher launcher;
    public final WebAppController owner;
    public final int requestCode;
    public final int seed;

    public RequestAction(WebAppController webAppController, int requestCode, ResultLauncher resultLauncher, int seed) {
        this.owner = webAppController;
        this.requestCode = requestCode;
        this.launcher = resultLauncher;
        this.seed = seed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        // The low bit is always forced on, so a seed of 0 still yields changed flags from 1.
        AppGlobals.requestAction(this.owner, this.requestCode, this.launcher, composer, ComposeFlags.updateChangedFlags(this.seed | 1));
        return Unit.INSTANCE;
    }
}
