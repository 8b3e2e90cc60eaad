/*
 * Coroutine body that builds a LocationRegistration when the controller has a location listener.
 * The registration pairs that listener with a CaptureBlock over the two given states. The
 * coroutine runs once without suspending.
 */
package app.webview;

import androidx.compose.runtime.MutableState;
import app.bridge.WebAppController;
import blocks.CaptureBlock;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import location.LocationRegistration;
import web.LocationListener;

public final class ObserveStateCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final WebAppController host;
    public final MutableState leftState;
    public final MutableState rightState;

    public ObserveStateCoroutine(WebAppController webAppController, MutableState leftState, MutableState rightState, Continuation continuation) {
        super(2, continuation);
        this.host = webAppController;
        this.leftState = leftState;
        this.rightState = rightState;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new ObserveStateCoroutine(this.host, this.leftState, this.rightState, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((ObserveStateCoroutine) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        // Read once when the coroutine runs; if it is null, no registration is made and the
        // coroutine simply completes.
        LocationListener locationListener = this.host.locationListener;
        if (locationListener != null) {
            // The new registration is not kept in a variable or field here, so any effect comes
            // from constructing it. The 7 selects the CaptureBlock variant and is passed as it
            // stands.
            new LocationRegistration(locationListener, new CaptureBlock(7, this.leftState, this.rightState));
        }
        return Unit.INSTANCE;
    }
}
