package app.webview;

import app.bridge.WebAppController;
import blocks.CaptureBlock;
import continuations.Continuation;
import core.Unit;
import coroutines.AppScope;
import functions.Function2Block;
import intrinsics.CoroutineSingletons;
import lambdas.SuspendLambda;
import location.LocationListener;
import location.LocationRegistration;
import results.ResultHolder;
import runtime.MutableState;

/**
 * One-shot coroutine that attaches a registration to the controller's location listener, with a
 * capture block over both states.
 */
public final class ObserveStateCoroutine extends SuspendLambda implements Function2Block {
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
        return ((ObserveStateCoroutine) create((AppScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultHolder.throwOnFailure(result);
        // Read once per run; a listener set after this point is not picked up until the coroutine
        // runs again.
        LocationListener locationListener = this.host.locationListener;
        if (locationListener != null) {
            // The registration is created but not kept in a field here, so nothing in this class
            // can undo it.
            new LocationRegistration(locationListener, new CaptureBlock(7, this.leftState, this.rightState));
        }
        return Unit.INSTANCE;
    }
}
