/*
 * Inflates the recommend card layout, stores it as the row view and keeps its content container so
 * card binding can fill it.
 */
package gallalix;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

public class RecommendCardHolder extends CardViewHolder {

    public RelativeLayout contentLayout;

    @Override
    protected View createCardView(Activity activity, BaseCard card, int index, PageType page, String scene) {
        cardView = LayoutInflater.from(activity).inflate(R.layout.ds_recommend_card, null);
        contentLayout = (RelativeLayout) cardView.findViewById(R.id.recommend_card_content);
        return cardView;
    }
}
