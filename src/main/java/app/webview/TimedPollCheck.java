/*
 * Callback that takes an integer count. Once the count reaches limit while AppGlobals.timerActive
 * is set, it makes sure the web state is cleared no earlier than threadWindowMs after
 * AppGlobals.startMillis. If the window has already passed, it clears at once. Otherwise it
 * launches SplashDismissCoroutine on the host activity's lifecycle scope with the time still left.
 * In both cases it removes the host activity's observers from the controller's LiveData.
 */
package app.webview;

import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.LiveData;

import app.bridge.WebAppController;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import lifecycle.LifecycleHolder;

public final class TimedPollCheck implements Function1 {
    public final int limit;
    public final WebAppController owner;
    public final long threadWindowMs;

    public TimedPollCheck(int limit, long threadWindowMs, WebAppController webAppController) {
        this.limit = limit;
        this.threadWindowMs = threadWindowMs;
        this.owner = webAppController;
    }

    @Override
    public final Object invoke(Object value) {
        // A count below limit or an inactive timer leaves everything as it is; a value that is not
        // an Integer fails the cast.
        if (((Integer) value).intValue() >= this.limit && AppGlobals.timerActive) {
            // Elapsed time since the shared start, e.g. startMillis 1000 and a current time of
            // 1800 give 800.
            long currentTimeMillis = System.currentTimeMillis() - AppGlobals.startMillis;
            long windowMs = this.threadWindowMs;
            WebAppController webAppController = this.owner;
            // Clear right away once the window has passed, otherwise schedule it for the remaining time.
            if (currentTimeMillis >= windowMs) {
                if (AppGlobals.timerActive) {
                    // Turned off before clearing, so a later call fails the outer test and does
                    // not clear again.
                    AppGlobals.timerActive = false;
                    AppGlobals.clearWebState(webAppController);
                    LifecycleHolder lifecycleHolder = webAppController.lifecycleHolder;
                    if (lifecycleHolder != null) {
                        LiveData liveData = lifecycleHolder.liveData;
                        if (liveData != null) {
                            // Removes every observer tied to the host activity on that LiveData,
                            // not only this callback.
                            liveData.removeObservers(webAppController.hostActivity);
                        }
                    }
                }
            } else {
                // The delay is the remaining time, e.g. a window of 2000 and an elapsed time of
                // 800 give 1200 ms; timerActive stays set on this path.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(webAppController.hostActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SplashDismissCoroutine(windowMs - currentTimeMillis, webAppController, null));
                LifecycleHolder pendingHolder = webAppController.lifecycleHolder;
                if (pendingHolder != null) {
                    LiveData pendingLiveData = pendingHolder.liveData;
                    if (pendingLiveData != null) {
                        pendingLiveData.removeObservers(webAppController.hostActivity);
                    }
                }
            }
        }
        return Unit.INSTANCE;
    }
}
