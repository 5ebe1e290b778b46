/*
 * Builds an ad card row view from the card loader chosen by the page's result sid, and falls back
 * to a blank View when the loader returns no ad view.
 */
package gallalix;

import android.app.Activity;
import android.view.View;

import com.duapps.resultcard.adbase.BaseCardView;

public class AdCardHolder extends CardViewHolder {

    public BaseCardView adCardView;

    @Override
    public View createCardView(Activity activity, BaseCard card, int index, PageType page, String scene) {
        adCardView = ResultCardManager.getCardLoader(page.getResultSid()).createCard(ResultCardLoader.CardStyle.RESULTCARD, page, scene);
        cardView = adCardView != null ? adCardView : new View(activity);
        // A failed load is reported with code 6 and the row index.
        if (adCardView == null) {
            new CardFailReport.Builder().pageType(page)
                    .errorCode(6).position(index).build().report("ds_rccrf", scene);
        }
        return cardView;
    }
}
