package app.refresh;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

/**
 * A layout that fills itself with one child and slides a spinner circle down over its top.
 */
public abstract class RefreshBase extends ViewGroup {
    public final CircleImageView circleView;
    public final ProgressDrawable progress;
    /** The circle's top while hidden above the layout. */
    public final int originalOffset;
    /** How far past originalOffset a full pull takes the circle. */
    public final int startOffset;
    /** The circle's top when the running move began. */
    public int endOffset;
    public int currentTop;
    public Animation shrinkAnimation;
    private final int circleDiameter;

    protected RefreshBase(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        // The circle is 40 dp across, for example 120 px at density 3.
        circleDiameter = (int) (40 * density);
        // The hidden top is one diameter above the layout, so the circle starts fully out of view.
        originalOffset = -circleDiameter;
        currentTop = originalOffset;
        // 64 dp, for example 192 px at density 3.
        startOffset = (int) (64 * density);
        progress = new ProgressDrawable(2.5f * density, 0xFF1976D2);
        circleView = new CircleImageView(context, 0xFFFAFAFA);
        circleView.setImageDrawable(progress);
        // The circle starts GONE and must be made visible before it can show.
        circleView.setVisibility(View.GONE);
        // target() finds the other child by identity, so child order does not matter to it.
        addView(circleView);
    }

    public void setTargetOffsetTopAndBottom(int offset) {
        // Reordering children keeps the circle drawn over the target. target() still finds the
        // target after the move.
        circleView.bringToFront();
        circleView.offsetTopAndBottom(offset);
        // currentTop is kept so onLayout puts the circle back at the same top. Without it, a
        // relayout would undo the offset.
        currentTop = circleView.getTop();
    }

    /** Moves the circle from endOffset back to its hidden top as t goes from 0 to 1. */
    public void moveSpinner(float t) {
        // This is linear from endOffset at t 0 to originalOffset at t 1. For example, endOffset
        // 100, originalOffset -120 and t 0.5 give 100 + (-220 × 0.5) = -10.
        int targetTop = endOffset + (int) ((originalOffset - endOffset) * t);
        // offsetTopAndBottom is relative, so the code passes the distance from the current top.
        setTargetOffsetTopAndBottom(targetTop - circleView.getTop());
    }

    /**
     * Returns the first child that is not the circle, or null when only the circle is present.
     */
    protected View target() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != circleView) {
                return getChildAt(i);
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super sets this layout's own measured size from the specs. The children then get exact
        // sizes.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View target = target();
        if (target != null) {
            target.measure(
                    MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
        // The circle is always exactly one diameter square, whatever the parent offers.
        int circleSpec = MeasureSpec.makeMeasureSpec(circleDiameter, MeasureSpec.EXACTLY);
        circleView.measure(circleSpec, circleSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = getMeasuredWidth();
        View target = target();
        if (target != null) {
            target.layout(0, 0, width, getMeasuredHeight());
        }
        // The circle is centred horizontally. Its top comes from currentTop, so a pulled circle
        // stays put through layout.
        int half = circleView.getMeasuredWidth() / 2;
        circleView.layout(width / 2 - half, currentTop, width / 2 + half,
                currentTop + circleView.getMeasuredHeight());
    }
}
