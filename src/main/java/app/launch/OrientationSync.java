/*
 * Coroutine body that copies the screen orientation into Compose state and then hooks the
 * page-history LiveData. invokeSuspend reads the activity's current configuration and stores
 * whether it is landscape in orientationState. When pageHistory and its liveData both exist, it
 * observes that LiveData with a StateWatcher wrapped in a ResultObserver, scoped to hostActivity's
 * lifecycle. invoke builds a fresh instance through create and runs the body at once.
 */
package app.launch;

import android.content.res.Configuration;

import androidx.compose.runtime.MutableState;

import kotlinx.coroutines.CoroutineScope;

import app.bridge.ResultObserver;
import app.bridge.WebAppController;

import app.holder.WebViewHolder;

import app.webview.StateWatcher;

import androidx.lifecycle.MutableLiveData;

import com.evrodex.MainActivity;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

public final class OrientationSync extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final WebAppController appState;
    public final MutableState orientationState;

    /**
     * Arity 2 matches the scope and continuation pair that invoke receives.
     */
    public OrientationSync(WebAppController appState, MutableState orientationState, Continuation completion) {
        super(2, completion);
        this.appState = appState;
        this.orientationState = orientationState;
    }

    @Override
    public Continuation create(Object p1, Continuation completion) {
        return new OrientationSync(this.appState, this.orientationState, completion);
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        // The scope argument is only cast, not kept; create copies the two captured fields into a
        // new instance tied to the given continuation.
        OrientationSync sync = (OrientationSync) create((CoroutineScope) p1, (Continuation) p2);
        Unit unit = Unit.INSTANCE;
        sync.invokeSuspend(unit);
        return unit;
    }

    @Override
    public Object invokeSuspend(Object p1) {
        // Rethrows if the coroutine was resumed with a failure result.
        kotlin.ResultKt.throwOnFailure(p1);
        WebAppController appState = this.appState;
        // Portrait, square and undefined all count as not landscape.
        boolean isLandscape = appState.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        this.orientationState.setValue(Boolean.valueOf(isLandscape));
        WebViewHolder wrapper = appState.pageHistory;
        if (wrapper != null) {
            MutableLiveData mutableLiveData = wrapper.liveData;
            if (mutableLiveData != null) {
                MainActivity owner = appState.hostActivity;
                StateWatcher observer = new StateWatcher(appState, this.orientationState, 5);
                ResultObserver internalObserver = new ResultObserver(observer, 8);
                mutableLiveData.observe(owner, internalObserver);
            }
        }
        return Unit.INSTANCE;
    }
}
