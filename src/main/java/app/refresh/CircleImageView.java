package app.refresh;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * The round spinner button; animationListener hears each animation the layout starts on it.
 */
public final class CircleImageView extends ImageView {
    /**
     * startAnimation always installs this, so leaving it null clears any listener the animation
     * already had.
     */
    public Animation.AnimationListener animationListener;

    /**
     * color is an ARGB int painted into an oval background. The view's own size sets the circle's
     * size.
     */
    public CircleImageView(Context context, int color) {
        super(context);
        ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        circle.getPaint().setColor(color);
        setBackground(circle);
    }

    @Override
    public void startAnimation(Animation animation) {
        // The view hands the animation a listener handler, so animationListener hears the end
        // after that frame.
        animation.setAnimationListener(animationListener);
        super.startAnimation(animation);
    }
}
