package com.soltavex.cleanmaster.card.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import gallalix.DampedCosineInterpolator;

/**
 * A rope hanging from the top centre with a knot at its end. When attached it drops in and
 * bounces to rest like a spring (DampedCosineInterpolator).
 */
public class SpringRopeView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float stretch = 1f;
    private ValueAnimator animator;

    public SpringRopeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1500);
        animator.setInterpolator(new DampedCosineInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                stretch = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float knot = getWidth() / 4f;
        float x = getWidth() / 2f;
        // The interpolator overshoots up to about 1.9, so the rest length leaves room below it.
        float end = (getHeight() - 2 * knot) / 2f * stretch;
        canvas.drawLine(x, 0, x, end, paint);
        canvas.drawCircle(x, end + knot, knot, paint);
    }
}
