/*
 * Builds the text block of the cleaner's circle in code, with no layout file. A horizontal row
 * holds a 48 sp number and an 18 sp unit, and a 14 sp title line sits under it, all white in a
 * centred vertical layout. It starts as "0", "B" and the junk-found title; callers change the
 * texts through the three getters.
 */
package com.soltavex.cleanmaster.view.circle;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltavex.cleaner.R;

/**
 * The text inside the cleaner's circle: a large size number with its unit, and a title line
 * below. Builds its own three views.
 */
public class CleanTextLayout extends LinearLayout {

    private final TextView numberView;
    private final TextView unitView;
    private final TextView titleView;

    public CleanTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        LinearLayout sizeRow = new LinearLayout(context);
        // Bottom gravity lines the small unit up with the foot of the large number instead of its
        // top.
        sizeRow.setGravity(Gravity.BOTTOM);
        numberView = newText(context, 48);
        unitView = newText(context, 18);
        titleView = newText(context, 14);
        numberView.setText("0");
        unitView.setText("B");
        titleView.setText(R.string.circle_view_junk_found);
        sizeRow.addView(numberView);
        sizeRow.addView(unitView);
        addView(sizeRow);
        addView(titleView);
    }

    private static TextView newText(Context context, int sp) {
        TextView view = new TextView(context);
        view.setTextColor(Color.WHITE);
        // The sizes are set in sp so that they follow the user's font scale.
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        return view;
    }

    public TextView getNumberView() {
        return numberView;
    }

    public TextView getUnitView() {
        return unitView;
    }

    public TextView getTitleView() {
        return titleView;
    }
}
