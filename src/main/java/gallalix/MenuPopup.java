/*
 * Builds a white, focusable pop-up whose content is a vertical list. addEntry appends one text row
 * per MenuEntry, and show opens the pop-up below the anchor.
 */
package gallalix;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A drop-down list of MenuEntry rows under an anchor view.
 */
public class MenuPopup extends PopupWindow {
    private final View anchor;
    private final LinearLayout list;

    public MenuPopup(View anchor) {
        super(anchor.getContext());
        this.anchor = anchor;
        list = new LinearLayout(anchor.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Focusable plus outside-touchable, with a background set, lets a touch outside or Back
        // dismiss the pop-up.
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void addEntry(MenuEntry entry) {
        TextView row = new TextView(anchor.getContext());
        // 16 dp in pixels; at density 2.0 that is 32 px, with 96 px on the right.
        int pad = (int) (16 * anchor.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad * 3, pad);
        row.setTextColor(Color.BLACK);
        row.setTextSize(16);
        row.setText(entry.getTitle());
        // The row's tag holds the entry type, boxed as an Integer.
        row.setTag(entry.getType());
        row.setOnClickListener(entry.getOnClickListener());
        list.addView(row);
    }

    public void show() {
        showAsDropDown(anchor);
    }
}
