package gallalix;

import android.view.View;

/**
 * One row of a MenuPopup: its title, its type (kept as the row's tag) and its click action.
 */
public class MenuEntry {
    private String title;
    private int type;
    private View.OnClickListener listener;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public View.OnClickListener getOnClickListener() {
        return listener;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }
}
