/*
 * Listener that acts only when an animation ends. Mode 0 finishes a move of the refresh circle: if
 * refreshing, it shows and starts the progress drawable, notifies the listener when allowed and
 * records the circle's top; otherwise it resets the layout. Any other mode replaces the circle's
 * animation with a 150 ms ShrinkAnimation.
 */
package app.refresh;

import android.view.animation.Animation;

import app.bridge.RefreshLayout;

public final class SwipeRefreshAnimationListener implements Animation.AnimationListener {
    public final int flags;
    public final RefreshBase target;

    public SwipeRefreshAnimationListener(RefreshBase swipeRefreshLayout, int flags) {
        this.flags = flags;
        this.target = swipeRefreshLayout;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        RefreshBase swipeRefreshLayout = this.target;
        switch (this.flags) {
            case 0:
                // Mode 0 requires the target to be a RefreshLayout; any other RefreshBase makes
                // this cast throw.
                RefreshLayout refreshLayout = (RefreshLayout) swipeRefreshLayout;
                if (refreshLayout.isRefreshing) {
                    refreshLayout.progress.setAlpha(255);
                    refreshLayout.progress.start();
                    // onRefresh fires only when notifyListener is set and a listener exists.
                    if (refreshLayout.notifyListener) {
                        OnRefreshListener listener = refreshLayout.listener;
                        if (listener != null) {
                            listener.onRefresh();
                        }
                    }
                    refreshLayout.currentTop = refreshLayout.circleView.getTop();
                    return;
                } else {
                    refreshLayout.reset();
                    return;
                }
            default:
                ShrinkAnimation newShrink = new ShrinkAnimation(swipeRefreshLayout);
                swipeRefreshLayout.shrinkAnimation = newShrink;
                newShrink.setDuration(150);
                CircleImageView circle = swipeRefreshLayout.circleView;
                // Detaches the circle's listener and clears its current animation so the shrink is
                // the only animation left on the circle.
                circle.animationListener = null;
                circle.clearAnimation();
                swipeRefreshLayout.circleView.startAnimation(swipeRefreshLayout.shrinkAnimation);
                return;
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
