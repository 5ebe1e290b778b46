/*
 * A recommend card that shows on every page type, reports under the COMMON_RECOMMEND key and adds
 * nothing to BaseCard's bind.
 */
package gallalix;

import android.app.Activity;

public class CommonRecommendCard extends BaseCard {
    public CommonRecommendCard(PageType page, String scene) {
        super(page, scene);
    }

    @Override
    public CardType getType() {
        return CardType.COMMON_RECOMMEND;
    }

    @Override
    public boolean shouldShow(PageType pageType) {
        return true;
    }

    @Override
    public String getKey() {
        return CardType.COMMON_RECOMMEND.key;
    }

    /**
     * Binding does only what BaseCard.onBind does.
     */
    @Override
    public void onBind(Activity activity, CardViewHolder viewHolder, ResultCardAdapter adapter, int position) {
        super.onBind(activity, viewHolder, adapter, position);
    }
}
