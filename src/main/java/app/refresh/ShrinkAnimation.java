package app.refresh;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Scales the spinner circle down to nothing.
 */
public final class ShrinkAnimation extends Animation {
    private final RefreshBase layout;

    public ShrinkAnimation(RefreshBase layout) {
        this.layout = layout;
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        // Scale runs from 1 at the start to 0 at the end. For example, interpolatedTime 0.25 gives
        // 0.75. This class never restores it.
        layout.circleView.setScaleX(1.0f - interpolatedTime);
        layout.circleView.setScaleY(1.0f - interpolatedTime);
    }
}
