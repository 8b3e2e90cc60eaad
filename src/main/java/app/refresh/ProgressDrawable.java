package app.refresh;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

/**
 * A 270 degree arc with an arrow head at its end, spun while the page refreshes.
 */
public final class ProgressDrawable extends Drawable implements Animatable {
    public final ProgressRing ring = new ProgressRing();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * One linear turn takes 1332 ms and repeats forever. The speed stays constant, and the jump
     * from 360 to 0 shows no seam.
     */
    private final ValueAnimator spin = ValueAnimator.ofFloat(0f, 360f);
    private float rotation;
    private int alpha = 255;

    public ProgressDrawable(float strokeWidth, int color) {
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(color);
        spin.setDuration(1332);
        spin.setRepeatCount(ValueAnimator.INFINITE);
        spin.setInterpolator(new LinearInterpolator());
        // Each frame stores the angle and redraws. stop() puts the angle back to 0.
        spin.addUpdateListener(animator -> {
            rotation = (float) animator.getAnimatedValue();
            invalidateSelf();
        });
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float stroke = paint.getStrokeWidth();
        // The arc sits three stroke widths inside the bounds. For example, a 2.5 px stroke gives a
        // 7.5 px inset.
        float inset = stroke * 3;
        RectF arc = new RectF(bounds.left + inset, bounds.top + inset, bounds.right - inset,
                bounds.bottom - inset);
        // Style and alpha are set on every draw because the arrow pass below changes both on the
        // shared paint.
        paint.setStyle(Paint.Style.STROKE);
        paint.setAlpha(alpha);
        // The arc starts 90 degrees back from rotation. At rotation 0 it runs clockwise from the
        // top for 270 degrees, leaving the top-left quarter open.
        canvas.drawArc(arc, rotation - 90, 270, false, paint);
        if (ring.alpha > 0) {
            // The arrow sits at the arc's end, the top-left quarter once rotated.
            float size = stroke * 2 * ring.alpha;
            // size is the arrow's half-width: two strokes at ring.alpha 1, for example 5 px for a
            // 2.5 px stroke.
            Path arrow = new Path();
            // The triangle is built at the top centre, pointing inward, before the rotation is
            // applied.
            arrow.moveTo(arc.centerX() - size, arc.top);
            arrow.lineTo(arc.centerX() + size, arc.top);
            arrow.lineTo(arc.centerX(), arc.top + size);
            arrow.close();
            paint.setStyle(Paint.Style.FILL);
            // While ring.alpha is at most 1, the arrow is never more opaque than the arc.
            paint.setAlpha((int) (alpha * ring.alpha));
            // save and restore keep this rotation from leaking into later drawing on the canvas.
            canvas.save();
            // This turns with the same rotation as the arc, so the arrow keeps its place on the
            // arc while spinning.
            canvas.rotate(rotation + 180, arc.centerX(), arc.centerY());
            canvas.drawPath(arrow, paint);
            canvas.restore();
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // The value is stored, not put on the paint, because draw sets the paint alpha itself each
        // frame.
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // The arc covers only part of the bounds, so the drawable is always translucent.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        spin.start();
    }

    @Override
    public void stop() {
        // cancel leaves the last animated angle in place. Resetting rotation makes a stopped
        // spinner draw from the top.
        spin.cancel();
        rotation = 0;
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return spin.isRunning();
    }
}
