/*
 * Coroutine body that holds a scope and a sheet state. When it runs, it starts
 * ExpandSheetCoroutine as a separate job in that stored scope rather than in its own. It never
 * suspends and returns Unit as soon as the child job is launched, so it does not wait for the
 * sheet to expand.
 */
package app.webview;

import androidx.compose.material3.SheetState;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

public final class ChooserLaunchCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final CoroutineScope scope;
    public final SheetState launcher;

    public ChooserLaunchCoroutine(CoroutineScope appScope, SheetState activityLauncher, Continuation continuation) {
        super(2, continuation);
        this.scope = appScope;
        this.launcher = activityLauncher;
    }

    /**
     * The value argument is ignored; each call builds a fresh instance with the same scope and
     * sheet, so each run gets its own continuation.
     */
    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new ChooserLaunchCoroutine(this.scope, this.launcher, continuation);
    }

    @Override
    public final Object invoke(Object scopeArg, Object continuation) {
        return ((ChooserLaunchCoroutine) create((CoroutineScope) scopeArg, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the resume value carries a failure, before any work is done.
        ResultKt.throwOnFailure(result);
        BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ExpandSheetCoroutine(this.launcher, null));
        return Unit.INSTANCE;
    }
}
