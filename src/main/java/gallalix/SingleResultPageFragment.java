/*
 * Shows one full-size result card for the page named in its metadata. loadContent needs the
 * fragment's view: it asks the card loader chosen by the page's result sid for a SINGLE_FULL card,
 * adds it to the layout's container, shows it and reports the page shown. The card is kept so
 * resume can be forwarded to it and hasContent can test its visibility.
 */
package gallalix;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.duapps.resultcard.adbase.BaseCardView;

/**
 * The single result page of INNER_SINGLE: one full card, the ad or its fallback.
 */
public class SingleResultPageFragment extends ResultPageFragment {

    private BaseCardView card;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.result_page_single, container, false);
    }

    @Override
    void loadContent() {
        PageType page = metaData.pageType;
        card = ResultCardManager.getCardLoader(page.getResultSid())
                .createCard(ResultCardLoader.CardStyle.SINGLE_FULL, page, getSceneName());
        ((FrameLayout) getView().findViewById(R.id.result_card_container)).addView(card);
        card.onShow();
        reportPageShow();
    }

    @Override
    public void onResume() {
        super.onResume();
        // card stays null until loadContent runs, so a resume before that skips it.
        if (card != null) {
            card.onResume();
        }
    }

    @Override
    public boolean hasContent() {
        return card != null && card.getVisibility() == View.VISIBLE;
    }

    @Override
    public String getSceneName() {
        return metaData.pageKey;
    }
}
