package app.bridge;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

import app.refresh.RefreshBase;
import app.refresh.RefreshOffsetAnimation;
import app.refresh.ShrinkAnimation;
import app.refresh.SwipeRefreshAnimationListener;
import app.refresh.OnRefreshListener;

/**
 * The pull-to-refresh layout: a downward pull at the top of its child drags the spinner, and a
 * release past the threshold refreshes.
 */
public final class RefreshLayout extends RefreshBase {
    // The spinner moves half as far as the finger.
    private static final float DRAG_RATE = .5f;
    public boolean isRefreshing;
    public boolean notifyListener;
    public OnRefreshListener listener;
    private final int touchSlop;
    private float initialDownY;
    private float initialMotionY;
    private boolean isBeingDragged;
    private final Animation toRefreshPosition = new RefreshOffsetAnimation(this, 0);
    private final Animation toStart = new RefreshOffsetAnimation(this, 1);
    private final Animation.AnimationListener refreshListener = new SwipeRefreshAnimationListener(this, 0);

    public RefreshLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setRefreshing(boolean refreshing, boolean notify) {
        // Does nothing when the state already matches, so repeated calls don't restart the
        // animations.
        if (isRefreshing != refreshing) {
            notifyListener = notify;
            isRefreshing = refreshing;
            if (refreshing) {
                // Refreshing moves the spinner to its refresh position. Stopping shrinks it over
                // 150 ms.
                animateFromCurrentTop(toRefreshPosition, refreshListener);
            } else {
                shrinkAnimation = new ShrinkAnimation(this);
                shrinkAnimation.setDuration(150);
                circleView.animationListener = refreshListener;
                circleView.clearAnimation();
                circleView.startAnimation(shrinkAnimation);
            }
        }
    }

    /**
     * Stops the spinner, hides it and puts it back at its original offset.
     */
    public void reset() {
        circleView.clearAnimation();
        progress.stop();
        circleView.setVisibility(View.GONE);
        setTargetOffsetTopAndBottom(originalOffset - currentTop);
    }

    /**
     * Runs the animation from the spinner's current top over 200 ms, easing out.
     */
    private void animateFromCurrentTop(Animation animation, Animation.AnimationListener done) {
        endOffset = currentTop;
        animation.reset();
        animation.setDuration(200);
        animation.setInterpolator(new DecelerateInterpolator(2f));
        circleView.animationListener = done;
        circleView.clearAnimation();
        circleView.startAnimation(animation);
    }

    /**
     * True if the view or any descendant can still scroll up. A pull then scrolls the content
     * instead of dragging the spinner.
     */
    private static boolean canScrollUp(View view) {
        if (view.canScrollVertically(-1)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScrollUp(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean ignoresTouch() {
        View target = target();
        // Touches pass through while the layout is disabled, already refreshing, has no child, or
        // its content can scroll up.
        return !isEnabled() || isRefreshing || target == null || canScrollUp(target);
    }

    private void startDragging(float y) {
        // The drag starts only past the touch slop, measured from a start point moved on by the
        // slop so the spinner doesn't jump. With slop 8, a down at 100 and a move to 110 give
        // initialMotionY 108, so the pull is 2 px.
        if (!isBeingDragged && y - initialDownY > touchSlop) {
            initialMotionY = initialDownY + touchSlop;
            isBeingDragged = true;
            progress.setAlpha(76);
        }
    }

    private void dragSpinner(float overscrollTop) {
        // A release past startOffset refreshes. dragPercent reaches 1 at that distance.
        float threshold = startOffset;
        float dragPercent = Math.min(1f, overscrollTop / threshold);
        // Past the threshold the spinner follows with growing tension, up to twice its travel.
        float slingshot = startOffset - originalOffset;
        // Needs startOffset above originalOffset. Example: startOffset 100 and originalOffset 20
        // give slingshot 80. An overscroll of 260 gives tension 0.5 and extraMove 80, so targetY
        // is 20 + 80 + 80 = 180. The extra never exceeds slingshot.
        float tension = Math.max(0, Math.min(overscrollTop - threshold, slingshot * 2) / slingshot) / 4;
        float extraMove = slingshot * (tension - tension * tension) * 4;
        int targetY = originalOffset + (int) (slingshot * dragPercent + extraMove);
        circleView.setVisibility(View.VISIBLE);
        circleView.setScaleX(1f);
        circleView.setScaleY(1f);
        // The ring fades in between 40% and 100% of the threshold. At 70%, alpha is (0.7 - 0.4) *
        // 5 / 3 = 0.5.
        progress.ring.alpha = Math.min(1f, Math.max(dragPercent - .4f, 0) * 5 / 3);
        progress.setAlpha(overscrollTop > threshold ? 255 : 76);
        // Moves by the difference from the current top, as reset does.
        setTargetOffsetTopAndBottom(targetY - currentTop);
    }

    private void finishSpinner(float overscrollTop) {
        // Released past the threshold, it refreshes with notify on. Short of the threshold, the
        // spinner animates back.
        if (overscrollTop > startOffset) {
            setRefreshing(true, true);
        } else {
            animateFromCurrentTop(toStart, new SwipeRefreshAnimationListener(this, 1));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ignoresTouch()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each new gesture starts with the spinner at its original offset.
                setTargetOffsetTopAndBottom(originalOffset - circleView.getTop());
                isBeingDragged = false;
                initialDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                startDragging(ev.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isBeingDragged = false;
                break;
        }
        // Takes the touch stream from the child only once a drag has started.
        return isBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ignoresTouch()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                startDragging(ev.getY());
                if (isBeingDragged) {
                    float overscrollTop = (ev.getY() - initialMotionY) * DRAG_RATE;
                    // A finger back above the drag start hands the move back without moving the
                    // spinner.
                    if (overscrollTop <= 0) {
                        return false;
                    }
                    dragSpinner(overscrollTop);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isBeingDragged) {
                    isBeingDragged = false;
                    finishSpinner((ev.getY() - initialMotionY) * DRAG_RATE);
                }
                // The gesture ends here. A release before any drag changes nothing.
                return false;
            case MotionEvent.ACTION_CANCEL:
                return false;
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }
}
