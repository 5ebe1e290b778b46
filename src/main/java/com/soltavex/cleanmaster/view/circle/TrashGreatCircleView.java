package com.soltavex.cleanmaster.view.circle;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.lang.ref.WeakReference;

import gallalix.CircleAnimListener;
import gallalix.CircleTextHelper;

/**
 * The cleaner's big ring. Its arc shows scan progress, runs round once for a replayed scan and
 * once more, at the clean speed, while the selected junk is cleaned. The size text lives in the
 * CleanTextLayout over it, reached through textHelperRef.
 */
public class TrashGreatCircleView extends View {

    /** Frame time that a clean speed (degrees per frame) refers to. */
    private static final float FRAME_MS = 16f;

    public WeakReference<CircleTextHelper> textHelperRef;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progressLength;
    private int cleanSpeed = 5;
    private ValueAnimator animator;
    private CircleAnimListener listener;

    public TrashGreatCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 8 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(0x40ffffff);
        arcPaint.set(trackPaint);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.WHITE);
    }

    /** @param length the arc in degrees, 0 to 360 */
    public void setProgressLength(int length) {
        progressLength = length;
        invalidate();
    }

    public void setTrashSize(long size) {
        CircleTextHelper helper = helper();
        if (helper != null) {
            helper.setSize(size);
        }
    }

    /** Degrees per 16 ms frame of the clean animation; takes effect at its next frame. */
    public void setCleanSpeed(int speed) {
        cleanSpeed = speed;
    }

    /** Starts a real scan's display: empty ring and size, the ring fading in. */
    public void startScanAnimation() {
        stopAnimator();
        progressLength = 0;
        setTrashSize(0);
        animator = ValueAnimator.ofFloat(0f, 1f).setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setAlpha((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    /** Runs the arc round once in 1200 ms, then tells onFakeScanFinished. */
    public void startFakeScanAnimation(final CircleAnimListener listener) {
        stopAnimator();
        this.listener = listener;
        animator = ValueAnimator.ofFloat(0f, 360f).setDuration(1200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progressLength = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onFakeScanFinished();
            }
        });
        animator.start();
    }

    /**
     * Sweeps the arc from 0 to 360 at the clean speed while the size counts down, reporting each
     * step, then tells onCleanFinished. A ring moved aside slides back first.
     */
    public void startCleanAnimation(final CircleAnimListener listener) {
        stopAnimator();
        this.listener = listener;
        progressLength = 0;
        animate().translationY(0).setDuration(300).start();
        final TimeAnimator clean = new TimeAnimator();
        clean.setTimeListener(new TimeAnimator.TimeListener() {
            @Override
            public void onTimeUpdate(TimeAnimator animation, long totalTime, long deltaTime) {
                progressLength = Math.min(360f, progressLength + cleanSpeed * deltaTime / FRAME_MS);
                int length = (int) progressLength;
                CircleTextHelper helper = helper();
                if (helper != null) {
                    helper.onCleanProgress(length, cleanSpeed);
                }
                invalidate();
                listener.onCleanProgress(length);
                if (length >= 360) {
                    clean.cancel();
                    listener.onCleanFinished();
                }
            }
        });
        animator = clean;
        clean.start();
    }

    /** Ends a running animation at once with a full ring and tells onAnimationStopped. */
    public void finishAnimation() {
        stopAnimator();
        progressLength = 360;
        invalidate();
        if (listener != null) {
            listener.onAnimationStopped();
        }
    }

    /** Back to an empty ring and size, nothing running. */
    public void resetView() {
        stopAnimator();
        progressLength = 0;
        setAlpha(1f);
        setTrashSize(0);
        invalidate();
    }

    private void stopAnimator() {
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
    }

    private CircleTextHelper helper() {
        return textHelperRef == null ? null : textHelperRef.get();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = trackPaint.getStrokeWidth();
        float r = Math.min(getWidth(), getHeight()) / 2f - inset;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.drawCircle(cx, cy, r, trackPaint);
        canvas.drawArc(cx - r, cy - r, cx + r, cy + r, -90, progressLength, false, arcPaint);
    }
}
