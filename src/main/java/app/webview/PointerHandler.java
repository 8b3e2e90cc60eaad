/*
 * Pointer input handler that installs tap detection on a pointer scope and routes taps to one of
 * two handlers, picked by seed. Seed 0 sends taps to a StateWatcher over a controller and a state.
 * Every other seed sends them to a CaptureBlock over a pointer source and a callback.
 */
package app.webview;

import androidx.compose.ui.input.pointer.PointerInputEventHandler;

import app.bridge.WebAppController;
import androidx.compose.foundation.gestures.TapGestureDetectorKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.input.pointer.PointerInputScope;
import blocks.CaptureBlock;
import input.PointerSource;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function1;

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
        // detectTapGestures returns this marker when it suspends. It must be passed back unchanged
        // so the caller suspends too; otherwise Unit signals completion.
        Object suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        switch (this.seed) {
            case 0:
                // Double tap and long press are left null, press is a no-op, and only plain taps
                // reach the watcher. t1 and t2 must be a WebAppController and a MutableState, or
                // the casts throw.
                Object pointerScope = TapGestureDetectorKt.detectTapGestures(pointerInputScope, null, null, (press, offset, c) -> Unit.INSTANCE, new StateWatcher((WebAppController) this.t1, (MutableState) this.t2, 0), continuation);
                return pointerScope == suspended ? pointerScope : Unit.INSTANCE;
            default:
                // Any seed other than 0 needs t1 to be a PointerSource and t2 a Function1.
                Object sourceScope = TapGestureDetectorKt.detectTapGestures(pointerInputScope, null, null, (press, offset, c) -> Unit.INSTANCE, new CaptureBlock(9, (PointerSource) this.t1, (Function1) this.t2), continuation);
                return sourceScope == suspended ? sourceScope : Unit.INSTANCE;
        }
    }
}
