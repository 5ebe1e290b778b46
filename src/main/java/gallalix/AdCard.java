/*
 * An ad card in the result list. Each bind takes the holder's ad view and copies its source and
 * card type into fields, which BaseCard.reportEvent adds to every report. It also wires the view's
 * click to a "cl" report. Only the first bind that finds an ad view also sends an "sh" report,
 * calls the view's onShow and adds one to the page's ad count in ResultCardPrefs. onResume
 * forwards to the ad view of the last bound holder.
 */
package gallalix;

import android.app.Activity;

public class AdCard extends BaseCard {
    private AdCardHolder holder;
    /**
     * A bind whose holder has no ad view leaves this true, so it does not use up the one
     * impression report.
     */
    private boolean firstShow = true;
    /**
     * Until a bind with an ad view replaces them, -1 and "unknown" are the values every report
     * from this card carries.
     */
    private int cardType = -1;
    private String adSource = "unknown";

    public AdCard(PageType page, String scene) {
        super(page, scene);
    }

    @Override
    public CardType getType() {
        return CardType.AD;
    }

    @Override
    public boolean shouldShow(PageType pageType) {
        return true;
    }

    @Override
    public String getKey() {
        return CardType.AD.key;
    }

    @Override
    public void onBind(Activity activity, CardViewHolder viewHolder, final ResultCardAdapter adapter, final int position) {
        super.onBind(activity, viewHolder, adapter, position);
        // Kept so onResume can reach the ad view. The cast expects the adapter to pass an
        // AdCardHolder for this card.
        this.holder = (AdCardHolder) viewHolder;
        // With no ad view, the bind sets no fields, wires no click and reports nothing.
        if (this.holder.adCardView != null) {
            this.adSource = this.holder.adCardView.getSourceType();
            this.cardType = this.holder.adCardView.getCardType();
            this.holder.adCardView.setDXClickListener(new DxClickListener() {
                @Override
                public void onClick() {
                    AdCard.this.reportEvent("cl", position);
                }
            });
            // Report the impression and count it only on the first bind
            if (this.firstShow) {
                this.firstShow = false;
                reportEvent("sh", position);
                this.holder.adCardView.onShow();
                ResultCardPrefs.addAdCount(activity, adapter.getPage().getKey(), 1);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!(this.holder == null || this.holder.adCardView == null)) {
            this.holder.adCardView.onResume();
        }
    }

    public String getAdSource() {
        return this.adSource;
    }

    public int getCardType() {
        return this.cardType;
    }
}
