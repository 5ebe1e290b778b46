/*
 * Draws a completion mark from one progress value between 0 and 1. The first half sweeps a ring
 * clockwise from the top, and the second half traces a tick inside it. startMarkAnimation drives
 * progress over 800 ms and tells the optional listener when the animation starts and when it ends,
 * so callers can chain the next step.
 */
package com.soltavex.cleanmaster.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;

/**
 * The completion mark: a ring drawn round, then a tick drawn into it.
 */
public class CompleteShowMarkView extends View {

    public interface MarkAnimationListener {
        void onAnimationFinished();

        void onAnimationStarted();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path tick = new Path();
    private float progress;
    private MarkAnimationListener listener;

    public CompleteShowMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void setAnimationListener(MarkAnimationListener listener) {
        this.listener = listener;
    }

    /** Draws the ring in the first half of 800 ms and the tick in the second. */
    public void startMarkAnimation() {
        // The animator is local to this call, so this class keeps no handle to cancel it.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(800);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) {
                    listener.onAnimationStarted();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onAnimationFinished();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float stroke = paint.getStrokeWidth();
        // Subtracting the stroke width keeps the whole ring stroke inside the view.
        float r = Math.min(w, h) / 2 - stroke;
        // -90 starts the ring at 12 o'clock; progress 0.25 sweeps 180 degrees, and 0.5 or more
        // closes the circle.
        canvas.drawArc(w / 2 - r, h / 2 - r, w / 2 + r, h / 2 + r, -90, 360 * Math.min(1f, progress * 2), false, paint);
        if (progress > 0.5f) {
            // The tick points are set relative to the centre and r; in a 200x200 view with an 8 px
            // stroke, r is 92 and the points are (54, 100), (88.5, 134.5) and (146, 69.3).
            Path full = new Path();
            full.moveTo(w / 2 - r / 2, h / 2);
            full.lineTo(w / 2 - r / 8, h / 2 + r * 3 / 8);
            full.lineTo(w / 2 + r / 2, h / 2 - r / 3);
            PathMeasure measure = new PathMeasure(full, false);
            tick.reset();
            // Progress 0.75 traces half the tick and 1 traces all of it; tick is reset first so
            // frames do not pile up.
            measure.getSegment(0, measure.getLength() * (progress - 0.5f) * 2, tick, true);
            canvas.drawPath(tick, paint);
        }
    }
}
