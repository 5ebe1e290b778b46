package gallalix;

import android.view.View;

/** Sets the point a view scales and rotates around, in its own pixels. */
public class ViewPivotHelper {

    public static void setPivotX(View view, float pivotX) {
        view.setPivotX(pivotX);
    }

    public static void setPivotY(View view, float pivotY) {
        view.setPivotY(pivotY);
    }
}
