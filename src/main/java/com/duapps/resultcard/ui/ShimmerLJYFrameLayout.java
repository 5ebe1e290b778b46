package com.duapps.resultcard.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame that sweeps a light band across its children, drawing the eye to the ad card.
 */
public class ShimmerLJYFrameLayout extends FrameLayout {

    private final Paint paint = new Paint();
    /** Moves the band's gradient, made once per size, to where the band is. */
    private final Matrix bandPosition = new Matrix();
    private ValueAnimator animator;
    private boolean autoStart;
    /** Position of the band, 0..1 across the width; below 0 while no shimmer runs. */
    private float progress = -1;

    public ShimmerLJYFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    /** With auto start the shimmer runs whenever the frame is attached to a window. */
    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
        if (autoStart && isAttachedToWindow()) {
            startShimmer();
        }
    }

    public void startShimmer() {
        if (animator != null) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stopShimmer() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        progress = -1;
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoStart) {
            startShimmer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopShimmer();
        super.onDetachedFromWindow();
    }

    /** The band is a third of the width wide; each frame only moves it. */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        paint.setShader(new LinearGradient(0, 0, w / 3f, 0,
                new int[]{0x00FFFFFF, 0x55FFFFFF, 0x00FFFFFF}, null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int width = getWidth();
        if (progress < 0 || width == 0) {
            return;
        }
        // The band travels from fully left to fully right.
        float band = width / 3f;
        bandPosition.setTranslate(-band + progress * (width + band), 0);
        paint.getShader().setLocalMatrix(bandPosition);
        canvas.drawRect(0, 0, width, getHeight(), paint);
    }
}
