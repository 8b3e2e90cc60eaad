package app.webview;

import app.bridge.WebAppController;
import continuations.Continuation;
import core.Unit;
import coroutines.AppScope;
import functions.Function2Block;
import intrinsics.CoroutineSingletons;
import lambdas.SuspendLambda;
import results.ResultHolder;

/**
 * One-shot coroutine that clears the controller's state through AppGlobals.clearState each time it
 * runs.
 */
public final class ClearStateCoroutine extends SuspendLambda implements Function2Block {
    public final WebAppController host;

    public ClearStateCoroutine(WebAppController webAppController, Continuation continuation) {
        super(2, continuation);
        this.host = webAppController;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new ClearStateCoroutine(this.host, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((ClearStateCoroutine) create((AppScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    /**
     * Does no suspension, so it always completes in a single call.
     */
    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultHolder.throwOnFailure(result);
        AppGlobals.clearState(this.host);
        return Unit.INSTANCE;
    }
}
