package app.refresh;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * The round spinner button; l hears each animation the layout starts on it.
 */
public final class a_2 extends ImageView {
    public Animation.AnimationListener l;

    public a_2(Context context, int color) {
        super(context);
        ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        circle.getPaint().setColor(color);
        setBackground(circle);
    }

    @Override
    public void startAnimation(Animation animation) {
        // The view hands the animation a listener handler, so l hears the end after that frame.
        animation.setAnimationListener(l);
        super.startAnimation(animation);
    }
}
