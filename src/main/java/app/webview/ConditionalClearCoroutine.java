/*
 * Coroutine body that clears the controller's web state only when the boolean in visibleState is
 * true at the moment it runs. The state is read once. Later changes to it do not rerun the check
 * unless the coroutine is launched again.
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
import androidx.compose.runtime.MutableState;

public final class ConditionalClearCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final WebAppController host;
    public final MutableState visibleState;

    public ConditionalClearCoroutine(WebAppController webAppController, MutableState visibleState, Continuation continuation) {
        super(2, continuation);
        this.host = webAppController;
        this.visibleState = visibleState;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new ConditionalClearCoroutine(this.host, this.visibleState, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // A first argument that is not a CoroutineScope fails here with a ClassCastException.
        return ((ConditionalClearCoroutine) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        // A false value means nothing is cleared, and the coroutine still completes normally.
        if (((Boolean) this.visibleState.getValue()).booleanValue()) {
            AppGlobals.clearWebState(this.host);
        }
        return Unit.INSTANCE;
    }
}
