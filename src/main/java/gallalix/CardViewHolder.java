/*
 * Base holder for one list row: each subclass builds the row view and stores it in cardView.
 */
package gallalix;

import android.app.Activity;
import android.view.View;

public abstract class CardViewHolder {

    public View cardView;

    protected abstract View createCardView(Activity activity, BaseCard card, int index, PageType page, String scene);
}
