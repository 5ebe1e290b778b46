package gallalix;

import android.app.Activity;

/**
 * Builds a screen's TitleBar: attach(...) names the bar's view, title and back target, build()
 * sets them on the bar and returns it.
 */
public class TitleBarHelper {
    private final Activity activity;
    private final int viewId;
    private final String title;
    private final BackNavigable back;

    private TitleBarHelper(Activity activity, int viewId, String title, BackNavigable back) {
        this.activity = activity;
        this.viewId = viewId;
        this.title = title;
        this.back = back;
    }

    public static TitleBarHelper attach(Activity activity, int viewId, int titleRes, BackNavigable back) {
        return attach(activity, viewId, activity.getString(titleRes), back);
    }

    public static TitleBarHelper attach(Activity activity, int viewId, String title, BackNavigable back) {
        return new TitleBarHelper(activity, viewId, title, back);
    }

    public TitleBar build() {
        return ((TitleBar) activity.findViewById(viewId)).setTitle(title).setBack(back);
    }
}
