package gallalix;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.duapps.resultcard.ui.NewResAdView;

/**
 * The result page of the outer pages (OUTER_FUNC, OUTER_SCENE) and of INNER_SINGLE without its
 * single page: a header from the Style, the new result card (an ad, or its fallback) and the
 * scene card when one can be shown.
 */
public class CommonResultPageFragment extends ResultPageFragment {

    private NewResAdView card;
    private SceneCardPresenter sceneCard;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.result_page_common, container, false);
    }

    @Override
    void loadContent() {
        View root = getView();
        PageType page = metaData.pageType;
        View header = root.findViewById(R.id.result_header);
        ((TextView) root.findViewById(R.id.result_title)).setText(style.title);
        ((TextView) root.findViewById(R.id.result_description)).setText(style.description);
        if (style.background != null) {
            header.setBackground(style.background);
        } else if (style.backgroundColorResId != 0) {
            header.setBackgroundResource(style.backgroundColorResId);
        }

        // Always a NewResAdView: without an ad the new result card shows its fallback.
        card = (NewResAdView) ResultCardManager.getCardLoader(page.getResultSid())
                .createCard(ResultCardLoader.CardStyle.NEWRESULTCARD, page, getSceneName());
        ((FrameLayout) root.findViewById(R.id.result_card_container)).addView(card);
        card.onShow();
        card.trackAdAction("sh");

        sceneCard = new SceneCardPresenter(root, getActivity(), page, getSceneName(), style);
        if (sceneCard.hasCardToShow()) {
            sceneCard.bindCard();
        }
        reportPageShow();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (card != null) {
            card.onResume();
        }
    }

    /** Leaving the page (e.g. for the unlock ad) brings a shown unlock card up to date. */
    @Override
    public void onPause() {
        super.onPause();
        if (sceneCard != null && sceneCard.unlockCompleted) {
            sceneCard.updateUnlockState(UnlockFeature.AUTO_KILL_APP);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (sceneCard != null) {
            sceneCard.stopGif();
        }
    }

    @Override
    public boolean hasContent() {
        return card != null;
    }

    @Override
    public String getSceneName() {
        return metaData.pageKey;
    }
}
