package app.launch;

import A6.a_2;

import Q.W_2;

import V6.x_2;

import app.bridge.ResultObserver;
import app.bridge.WebAppController;

import app.holder.WebViewHolder;

import app.webview.OrientationObserver;

import androidx.lifecycle.G_2;

import com.evrodex.MainActivity;

import v6.y_2;

import z6.c_2;

/**
 * Publishes the current orientation into orientationState, then attaches an orientation observer
 * to the holder's live data when one exists.
 */
public final class OrientationSync extends B6.j implements K6.e_2 {
    public final WebAppController $appState;
    public final W_2 $orientationState;

    public OrientationSync(WebAppController appState, W_2 orientationState, c_2 completion) {
        super(2, completion);
        this.$appState = appState;
        this.$orientationState = orientationState;
    }

    @Override
    public c_2 create(Object p1, c_2 completion) {
        OrientationSync sync = new OrientationSync(this.$appState, this.$orientationState, completion);
        return sync;
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        // Each call runs on a fresh copy built by create; the body never suspends, so Unit is
        // returned directly.
        OrientationSync sync = (OrientationSync) create((x_2) p1, (c_2) p2);
        y_2 unit = y_2.a;
        sync.invokeSuspend(unit);
        return unit;
    }

    @Override
    public Object invokeSuspend(Object p1) {
        a_2 result = a_2.COROUTINE_SUSPENDED;
        h0.d_2.z(p1);
        WebAppController appState = this.$appState;
        // 2 is Configuration.ORIENTATION_LANDSCAPE; portrait, square and undefined all count as
        // not landscape.
        boolean isLandscape = appState.activity.getResources().getConfiguration().orientation == 2;
        this.$orientationState.setValue(Boolean.valueOf(isLandscape));
        WebViewHolder wrapper = appState.pageHistory;
        // With no holder or no live data, only the orientation state is updated and no observer is
        // attached.
        if (wrapper != null) {
            G_2 mutableLiveData = wrapper.liveData;
            if (mutableLiveData != null) {
                MainActivity owner = appState.hostActivity;
                OrientationObserver observer = new OrientationObserver(appState, this.$orientationState, 5);
                ResultObserver internalObserver = new ResultObserver(observer, 8);
                mutableLiveData.e(owner, internalObserver);
            }
        }
        return y_2.a;
    }
}
