/*
 * Animation for the refresh spinner: mode 0 slides the circle toward a computed top while fading
 * the progress ring out; any other mode passes the interpolated time to moveSpinner.
 */
package app.refresh;

import app.bridge.RefreshLayout;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class RefreshOffsetAnimation extends Animation {
    public final int mode;
    public final RefreshLayout refreshLayout;

    public RefreshOffsetAnimation(RefreshLayout refreshLayout, int mode) {
        this.mode = mode;
        this.refreshLayout = refreshLayout;
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        int currentMode = this.mode;
        RefreshBase layout = this.refreshLayout;
        switch (currentMode) {
            case 0:
                // Move the spinner toward its target offset and fade the ring out.
                int i = layout.endOffset;
                // Target top is endOffset + (startOffset - |originalOffset| - endOffset) * t,
                // truncated; e.g. endOffset 10, startOffset 100, originalOffset -40 gives 10 at
                // t=0, 35 at t=0.5 and 60 at t=1.
                int distance =
                        (int) ((layout.startOffset - Math.abs(layout.originalOffset) - i) * interpolatedTime) + i;
                // The offset call gets the gap from the circle's current top, not the absolute
                // target.
                i = distance - layout.circleView.getTop();
                layout.setTargetOffsetTopAndBottom(i);
                ProgressDrawable progressDrawable = layout.progress;
                float f2 = 1.0f - interpolatedTime;
                ProgressRing progressRing = progressDrawable.ring;
                if (f2 != progressRing.alpha) {
                    progressRing.alpha = f2;
                }
                progressDrawable.invalidateSelf();
                return;
            default:
                layout.moveSpinner(interpolatedTime);
                return;
        }
    }
}
