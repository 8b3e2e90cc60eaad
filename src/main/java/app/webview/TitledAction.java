/*
 * Wraps a call to AppGlobals.titledAction as a two-argument function taking a Composer and a flags
 * value, so the call can be replayed. The stored count, title, confirm flag and offset are passed
 * on.
 */
package app.webview;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;

public final class TitledAction implements Function2 {
    public final boolean confirm;
    public final int n;
    public final int offset;
    public final String title;

    /**
     * The fourth int parameter is not stored.
     */
    public TitledAction(int n, String title, boolean confirm, int ignored, int offset) {
        this.n = n;
        this.title = title;
        this.confirm = confirm;
        this.offset = offset;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).getClass();
        // The second argument is only cast to Integer on the line above, so it must be an Integer,
        // but its value is unused; the flags are rebuilt from 1.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(1);
        AppGlobals.titledAction(this.n, this.title, this.confirm, composer, updateChangedFlags, this.offset);
        return Unit.INSTANCE;
    }
}
