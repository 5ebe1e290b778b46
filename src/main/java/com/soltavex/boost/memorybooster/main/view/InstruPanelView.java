/*
 * Draws a gauge as a grey track over the full arc, a coloured arc over the share set by
 * setInstrumentPercent, and the rounded percent in the centre. Every size is worked out again in
 * each onDraw from the current view size, so the dial follows any resize. Setting the percent only
 * stores it and invalidates.
 */
package com.soltavex.boost.memorybooster.main.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.soltavex.cleaner.R;

/**
 * The memory dial: a 270 degree arc filled to the used share of memory, with the percent in
 * the middle.
 */
public class InstruPanelView extends View {
    /**
     * Android measures angles clockwise from 3 o'clock, so the arc starts lower left at 135 and
     * ends lower right at 405, which is 45, leaving the gap at the bottom.
     */
    private static final float START = 135f, SWEEP = 270f;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float percent;

    public InstruPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setColor(getResources().getColor(R.color.boost_dial_track));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(getResources().getColor(R.color.boost_dial_arc));
        textPaint.setColor(getResources().getColor(R.color.boost_text));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** The filled share of the dial, 0 to 1. */
    public float getInstrumentPercent() {
        return percent;
    }

    public void setInstrumentPercent(float percent) {
        this.percent = percent;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        // The stroke scales with the square; for example 280 px gives 20 px.
        float stroke = size / 14;
        trackPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeWidth(stroke);
        // Insetting by a full stroke keeps the centred stroke and round caps inside the view; a
        // 300x280 view gives left 30, top 20 and a 240 px oval.
        float left = (getWidth() - size) / 2 + stroke, top = (getHeight() - size) / 2 + stroke;
        oval.set(left, top, left + size - 2 * stroke, top + size - 2 * stroke);
        canvas.drawArc(oval, START, SWEEP, false, trackPaint);
        // The sweep is not clamped here; 0.42 gives 113.4 degrees.
        canvas.drawArc(oval, START, SWEEP * percent, false, arcPaint);
        textPaint.setTextSize(size / 5);
        // 42.4 percent rounds to 42; lowering the baseline by a third of the text size puts the
        // digits near the vertical centre.
        canvas.drawText(Math.round(percent * 100) + "%", getWidth() / 2f,
                getHeight() / 2f + textPaint.getTextSize() / 3, textPaint);
    }
}
