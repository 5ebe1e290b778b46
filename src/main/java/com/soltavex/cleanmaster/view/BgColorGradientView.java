/*
 * Fills its whole area with a top-to-bottom gradient between two current colours. getColorType
 * maps a junk size in bytes to a colour pair. setColorType switches to it at once, and
 * startColorAnimation blends from the colours on screen. Both cancel a running blend first, so the
 * latest call decides the colours.
 */
package com.soltavex.cleanmaster.view;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * Full-size vertical gradient behind the cleaner; its colours tell how much junk was found and
 * turn to ENDBLUES once it is cleaned.
 */
public class BgColorGradientView extends View {

    /** Gradient colour pairs, top then bottom. */
    public enum ColorType {
        BLUES(0xff1565c0, 0xff42a5f5),
        ORANGES(0xffe65100, 0xffffa726),
        REDS(0xffb71c1c, 0xffef5350),
        ENDBLUES(0xff0d47a1, 0xff26c6da);

        final int top;
        final int bottom;

        ColorType(int top, int bottom) {
            this.top = top;
            this.bottom = bottom;
        }
    }

    /**
     * 50L << 20 is 50 * 1,048,576 = 52,428,800 bytes; the long literal keeps the shift from
     * overflowing.
     */
    private static final long ORANGE_SIZE = 50L << 20;
    private static final long RED_SIZE = 300L << 20;

    private final Paint paint = new Paint();
    private int topColor = ColorType.BLUES.top;
    private int bottomColor = ColorType.BLUES.bottom;
    private ValueAnimator animator;

    public BgColorGradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Blue below 50 MB, orange below 300 MB, red above. */
    public ColorType getColorType(long trashSize) {
        // 120 MB is at least 50 MB but under 300 MB, so it maps to ORANGES; exactly 300 MB maps to
        // REDS because both tests are strict.
        if (trashSize < ORANGE_SIZE) {
            return ColorType.BLUES;
        }
        return trashSize < RED_SIZE ? ColorType.ORANGES : ColorType.REDS;
    }

    public void setColorType(ColorType type) {
        // A running blend would otherwise overwrite the colours on its next update.
        if (animator != null) {
            animator.cancel();
        }
        topColor = type.top;
        bottomColor = type.bottom;
        invalidate();
    }

    /** Blends from the current colours to the type's over the duration. */
    public void startColorAnimation(final ColorType type, long duration) {
        if (animator != null) {
            animator.cancel();
        }
        // Read before the new blend starts, so a cancelled blend hands over its mid-way colours
        // and nothing jumps.
        final int fromTop = topColor;
        final int fromBottom = bottomColor;
        final ArgbEvaluator evaluator = new ArgbEvaluator();
        animator = ValueAnimator.ofFloat(0f, 1f).setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // 0.5 gives each ARGB channel halfway between the start and target colours.
                float fraction = animation.getAnimatedFraction();
                topColor = (Integer) evaluator.evaluate(fraction, fromTop, type.top);
                bottomColor = (Integer) evaluator.evaluate(fraction, fromBottom, type.bottom);
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The shader is rebuilt on every draw because the colours change from frame to frame and
        // it spans the current height.
        paint.setShader(new LinearGradient(0, 0, 0, getHeight(), topColor, bottomColor, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }
}
