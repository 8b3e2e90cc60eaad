/*
 * A two-argument function whose mode picks one of four actions on three captured values. Modes 0,
 * 2 and any other non-1 value treat the first argument as a Composer and forward the captured
 * values to a composable. Mode 1 instead treats the first argument as a Float and starts a
 * coroutine in a captured scope. Every branch returns Unit, and mode 1 returns without waiting for
 * the launched block. Constructors must place each value in the slot that its mode's case casts it
 * from.
 */
package app.tasks;

import app.bridge.WebAppController;

import com.evrodex.MainActivity;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import content.ContentItem;
import kotlin.Function;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import holders.StateHolder;
import models.ItemModel;
import screens.ScreenBlocks;
import sessions.Session;
import app.webview2.UiUtils;
import views.ViewBlocks;

public final class WorkLambda implements Function2 {
    public final int mode;
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * The fourth int is not stored. The last int selects the mode, and the lambda always goes into
     * the third slot.
     */
    public WorkLambda(Object obj, Object obj2, Function lambda, int i, int i2) {
        this.mode = i2;
        this.first = obj;
        this.second = obj2;
        this.third = lambda;
    }

    /**
     * This constructor fixes mode 1. It stores the session in first, the scope in second and the
     * state holder in third, matching the casts in case 1.
     */
    public WorkLambda(CoroutineScope scope, StateHolder state, Session session) {
        this.mode = 1;
        this.second = scope;
        this.third = state;
        this.first = session;
    }

    @Override
    public final Object invoke(Object obj, Object i) {
        switch (this.mode) {
            case 0:
                // Case 0 never reads the second argument, so unlike case 2 and the default it
                // accepts any value there, even null. Like case 2, it passes 385 to
                // updateChangedFlags.
                ScreenBlocks.sessionScreen((Session) this.first, (ContentItem) this.second, (Function3) this.third,
                        (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(385));
                break;
            case 1:
                // Launches a block with the new float value in the captured scope
                BuildersKt.launch((CoroutineScope) this.second, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new FloatChangeBlock(((Float) obj).floatValue(),
                        (StateHolder) this.third, (Session) this.first, null));
                break;
            case 2:
                Composer composer = (Composer) obj;
                WebAppController webAppController = (WebAppController) this.first;
                ItemModel itemModel = (ItemModel) this.second;
                Function0 block = (Function0) this.third;
                ((Integer) i).intValue();
                // The second argument must be an Integer, since it is unboxed above, although its
                // value is not used.
                UiUtils.controllerModelContent(webAppController, itemModel, block, composer, RecomposeScopeImplKt.updateChangedFlags(385));
                break;
            default:
                Composer composer2 = (Composer) obj;
                WebAppController webAppController2 = (WebAppController) this.first;
                MainActivity mainActivity = (MainActivity) this.second;
                Function1 callback = (Function1) this.third;
                ((Integer) i).intValue();
                // The default branch covers mode 3 and any other unmatched value. Unlike cases 0
                // and 2, it passes 1 to updateChangedFlags.
                ViewBlocks.activityContent(webAppController2, mainActivity, callback, composer2, RecomposeScopeImplKt.updateChangedFlags(1));
                break;
        }
        return Unit.INSTANCE;
    }
}
