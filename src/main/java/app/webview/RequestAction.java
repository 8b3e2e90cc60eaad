/*
 * Wraps a call to AppGlobals.requestAction with a stored controller, request code and result
 * launcher as a two-argument function taking a Composer, so the call can be replayed.
 */
package app.webview;

import androidx.activity.result.ActivityResultLauncher;
import app.bridge.WebAppController;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;

public final class RequestAction implements Function2 {
    public final ActivityResultLauncher launcher;
    public final WebAppController owner;
    public final int requestCode;
    public final int seed;

    public RequestAction(WebAppController webAppController, int requestCode, ActivityResultLauncher resultLauncher, int seed) {
        this.owner = webAppController;
        this.requestCode = requestCode;
        this.launcher = resultLauncher;
        this.seed = seed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        // The second argument of invoke is ignored. Flags come from seed with the lowest bit set,
        // e.g. seed 6 becomes 7, before updateChangedFlags.
        AppGlobals.requestAction(this.owner, this.requestCode, this.launcher, composer, RecomposeScopeImplKt.updateChangedFlags(this.seed | 1));
        return Unit.INSTANCE;
    }
}
