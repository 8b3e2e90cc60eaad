package app.webview;

import continuations.Continuation;
import core.Unit;
import coroutines.AppScope;
import coroutines.Builders;
import functions.Function2Block;
import intrinsics.CoroutineSingletons;
import lambdas.SuspendLambda;
import material.ActivityLauncher;
import results.ResultHolder;

/**
 * Coroutine that only starts a further coroutine in scope to expand the sheet through the
 * launcher.
 */
public final class ChooserLaunchCoroutine extends SuspendLambda implements Function2Block {
    public final AppScope scope;
    public final ActivityLauncher launcher;

    public ChooserLaunchCoroutine(AppScope appScope, ActivityLauncher activityLauncher, Continuation continuation) {
        super(2, continuation);
        this.scope = appScope;
        this.launcher = activityLauncher;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new ChooserLaunchCoroutine(this.scope, this.launcher, continuation);
    }

    @Override
    public final Object invoke(Object scopeArg, Object continuation) {
        return ((ChooserLaunchCoroutine) create((AppScope) scopeArg, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultHolder.throwOnFailure(result);
        // Uses the stored scope rather than the current one, so the expand job is not a child of
        // this coroutine and is not cancelled along with it.
        Builders.launch(this.scope, null, null, new ExpandSheetCoroutine(this.launcher, null), 3);
        return Unit.INSTANCE;
    }
}
