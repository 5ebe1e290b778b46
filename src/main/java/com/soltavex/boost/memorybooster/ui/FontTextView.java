package com.soltavex.boost.memorybooster.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import gallalix.FontHelper;

/**
 * A TextView in FontHelper's typeface 3, the one the cleaner's bottom button uses.
 */
public class FontTextView extends TextView {

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(FontHelper.getTypeface(3));
    }
}
