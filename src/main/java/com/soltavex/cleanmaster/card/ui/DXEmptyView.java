package com.soltavex.cleanmaster.card.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Shown by a list or grid that has nothing to show: a centred tip.
 */
public class DXEmptyView extends TextView {

    public DXEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setTips(int resId) {
        setText(resId);
    }
}
