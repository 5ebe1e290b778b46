/*
 * Draws the home page's memory ring behind two centred texts. The constructor sets up the track
 * and arc paints and adds the used and total text views; the setters only change those texts or
 * the sweep angle. onDraw paints the full track circle first and the arc over it. Callers must
 * turn used memory into an angle themselves, because the view draws whatever angle it is given.
 */
package com.soltavex.cleanmaster.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltavex.cleaner.R;

/**
 * The home page's memory ring: a track circle with an arc of the used share (an angle of up to 360
 * degrees) and, in the middle, the used and total memory texts.
 */
public class MemoryUsageProgressBar extends LinearLayout {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final TextView usedView;
    private final TextView totalView;
    private float progress;

    public MemoryUsageProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // LinearLayout skips onDraw by default, so without this the ring would never be painted.
        setWillNotDraw(false);
        // A 10 dp stroke in pixels, shared by track and arc; at density 2 it is 20 px.
        float stroke = 10 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.argb(80, 255, 255, 255));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.WHITE);
        usedView = addText(R.id.memory_used, 30);
        totalView = addText(R.id.memory_total, 14);
    }

    private TextView addText(int id, int sizeSp) {
        TextView view = new TextView(getContext());
        view.setId(id);
        view.setTextColor(Color.WHITE);
        view.setTextSize(sizeSp);
        view.setGravity(Gravity.CENTER);
        addView(view);
        return view;
    }

    public void setTotalMemory(String total) {
        totalView.setText(getContext().getString(R.string.memory_total_format, total));
    }

    public void setUsedMemory(String used) {
        usedView.setText(used);
    }

    /** Sweep angle of the used share, 0 to 360. */
    public void setProgress(float angle) {
        progress = angle;
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The oval is inset by half the stroke so the stroke stays inside the view, and it is
        // sized to the shorter side. For example, 300x200 with a 20 px stroke gives 10..190, then
        // shifted 50 px right to centre it.
        float half = trackPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        oval.set(half, half, size - half, size - half);
        oval.offset((getWidth() - size) / 2, (getHeight() - size) / 2);
        canvas.drawOval(oval, trackPaint);
        // Starting at -90 puts the arc's start at twelve o'clock, sweeping clockwise by progress
        // degrees.
        canvas.drawArc(oval, -90, progress, false, arcPaint);
    }
}
