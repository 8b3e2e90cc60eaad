/*
 * Coroutine body that calls AppGlobals.clearState once for the stored controller, without
 * suspending, and then completes.
 */
package app.webview;

import app.bridge.WebAppController;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.ResultKt;

public final class ClearStateCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final WebAppController host;

    public ClearStateCoroutine(WebAppController webAppController, Continuation continuation) {
        super(2, continuation);
        this.host = webAppController;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // A new instance for each run keeps the continuation separate while reusing the same
        // controller.
        return new ClearStateCoroutine(this.host, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // Builds a fresh instance for the given continuation and starts it at once with Unit as
        // the resume value; the scope argument is only cast, not stored.
        return ((ClearStateCoroutine) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        AppGlobals.clearState(this.host);
        return Unit.INSTANCE;
    }
}
