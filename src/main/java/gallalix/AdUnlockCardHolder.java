/*
 * Inflates the ad-unlock card layout and keeps its icon, title, description, action button, switch
 * and content container in public fields, so card binding code can fill them without looking the
 * views up again.
 */
package gallalix;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AdUnlockCardHolder extends CardViewHolder {

    public RelativeLayout content;
    public ImageView icon;
    public TextView title;
    public TextView desc;
    public TextView actionButton;
    public ImageButton switchButton;

    @Override
    public View createCardView(Activity activity, BaseCard card, int index, PageType page, String scene) {
        // With a null parent, the layout root's XML layout parameters are not applied; the
        // ListView gives the row its own when it is added.
        cardView = LayoutInflater.from(activity).inflate(R.layout.ds_adunlock_card, null);
        icon = (ImageView) cardView.findViewById(R.id.recommend_icon);
        title = (TextView) cardView.findViewById(R.id.ad_item_title);
        desc = (TextView) cardView.findViewById(R.id.ad_item_desc);
        actionButton = (TextView) cardView.findViewById(R.id.ad_card_action_btn);
        content = (RelativeLayout) cardView.findViewById(R.id.adunlock_card_content);
        switchButton = (ImageButton) cardView.findViewById(R.id.adunlock_switch);
        return cardView;
    }
}
