/*
 * Lets the user drag the cleaner's result list up over the header, and back down, by changing the
 * list's top margin. Before a drag can start, the host must pass the list's params to
 * updateListParams unlocked and mark the scan finished and not cleaning. onInterceptTouchEvent
 * decides when a vertical move becomes a drag and then takes the gesture. onTouchEvent moves the
 * margin between 0 and the resting margin, fades the header to match, and keeps shrink in step.
 */
package com.soltavex.cleanmaster.view.trash;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltavex.cleaner.R;

import gallalix.SizeFormatter;

/**
 * Holds the cleaner's header (circle) and its result list. Once the scan has finished, and
 * while nothing is being cleaned, dragging up slides the list over the header, which fades
 * ("shrink"); dragging down at the list's top brings the header back.
 */
public class TrashCleanLayout extends RelativeLayout {

    private final int touchSlop;
    private TextView tipsView;
    private View header;
    private View list;
    private RelativeLayout.LayoutParams listParams;
    private int restMargin;
    /**
     * The layout starts locked, so no drag can happen before updateListParams unlocks it.
     */
    private boolean locked = true;
    private boolean scanFinished;
    private boolean cleaning;
    private boolean shrink;
    private boolean dragging;
    private float lastY;

    public TrashCleanLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tipsView = (TextView) findViewById(R.id.trash_clean_tips);
        header = findViewById(R.id.trash_clean_header_layout);
        list = findViewById(R.id.list);
    }

    public void setIsScanFinished(boolean finished) {
        scanFinished = finished;
    }

    public void setIsCleaning(boolean cleaning) {
        this.cleaning = cleaning;
    }

    public boolean isShrink() {
        return shrink;
    }

    public void setIsShrink(boolean shrink) {
        this.shrink = shrink;
        if (!shrink) {
            header.setAlpha(1f);
        }
    }

    /** Shows the junk found under the circle. */
    public void setTipsSize(long size) {
        tipsView.setText(size > 0 ? getContext().getString(R.string.trash_clean_tips, SizeFormatter.format(size)) : "");
    }

    /**
     * Sets the list's params that a drag moves; their top margin now is the list's resting place.
     * A locked layout ignores drags.
     */
    public void updateListParams(RelativeLayout.LayoutParams params, boolean locked) {
        listParams = params;
        this.locked = locked;
        if (params != null) {
            // This is the only place restMargin is set, and drags never change it, so it bounds
            // every move.
            restMargin = params.topMargin;
        }
    }

    private boolean canDrag() {
        // Requiring restMargin > 0 also keeps the alpha division in onTouchEvent from dividing by
        // zero.
        return scanFinished && !cleaning && !locked && listParams != null && restMargin > 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canDrag()) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging) {
            float dy = ev.getY() - lastY;
            // An upward drag only starts while the list is still below the top. A downward one
            // only starts when the list is shrunk and already scrolled to its start, so ordinary
            // list scrolling is not taken over.
            boolean up = dy < 0 && listParams.topMargin > 0;
            boolean down = dy > 0 && shrink && !list.canScrollVertically(-1);
            if (Math.abs(dy) > touchSlop && (up || down)) {
                dragging = true;
                // lastY is reset at the start of the drag so that the list does not jump by the
                // slop distance.
                lastY = ev.getY();
            }
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            // Until a drag has started, touches are handled as normal.
            return super.onTouchEvent(ev);
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // The margin is clamped to 0..restMargin. For example, with restMargin 300 and a 50 px
            // upward move from 300, the margin becomes 250, the header alpha about 0.83, and
            // shrink true.
            int margin = (int) Math.max(0, Math.min(restMargin, listParams.topMargin + ev.getY() - lastY));
            lastY = ev.getY();
            listParams.topMargin = margin;
            list.setLayoutParams(listParams);
            header.setAlpha(margin / (float) restMargin);
            shrink = margin < restMargin;
        } else if (ev.getActionMasked() != MotionEvent.ACTION_DOWN) {
            // On up or cancel the drag ends and the list stays where it was left, without
            // snapping.
            dragging = false;
        }
        return true;
    }
}
