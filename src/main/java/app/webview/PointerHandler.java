package app.webview;

import androidx.compose.ui.input.pointer.PointerInputEventHandler;

import app.bridge.WebAppController;
import blocks.CaptureBlock;
import continuations.Continuation;
import core.Unit;
import functions.Function1Block;
import gestures.PointerScopeHelper;
import input.PointerSource;
import intrinsics.CoroutineSingletons;
import pointerinput.PointerInputScope;
import runtime.MutableState;

/**
 * Pointer input handler whose seed picks the gesture body and, with it, how t1 and t2 are cast.
 */
public final class PointerHandler implements PointerInputEventHandler {
    // Chooses which gesture handling invoke sets up.
    public final int seed;
    public final Object t1;
    public final Object t2;

    public PointerHandler(int seed, Object t1, Object t2) {
        this.seed = seed;
        this.t1 = t1;
        this.t2 = t2;
    }

    @Override
    public final Object invoke(PointerInputScope pointerInputScope, Continuation continuation) {
        Object suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        switch (this.seed) {
            case 0:
                // Seed 0 needs t1 to be a WebAppController and t2 a MutableState, or the casts
                // throw.
                Object pointerScope = PointerScopeHelper.pointerScope(pointerInputScope, null, new StateWatcher((WebAppController) this.t1, (MutableState) this.t2, 0), continuation, 7);
                // Hands back the suspended marker as-is so the caller can resume the coroutine
                // later.
                return pointerScope == suspended ? pointerScope : Unit.INSTANCE;
            default:
                // Any seed other than 0 needs t1 to be a PointerSource and t2 a Function1Block.
                Object sourceScope = PointerScopeHelper.pointerScope(pointerInputScope, null, new CaptureBlock(9, (PointerSource) this.t1, (Function1Block) this.t2), continuation, 7);
                return sourceScope == suspended ? sourceScope : Unit.INSTANCE;
        }
    }
}
