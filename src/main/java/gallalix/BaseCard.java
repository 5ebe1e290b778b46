/*
 * Base for result-list cards. It holds the page and scene a card was made for and sends card
 * events tagged with them. Subclasses supply their key, type and visibility rule, and may override
 * the bind, resume and pause hooks, which do nothing here. reportEvent builds one JSON record per
 * call, adding ad fields for the AD key and unlock fields for the ADUNLOCK key.
 */
package gallalix;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseCard {
    private static final int LOCKED_STATUS = 0;
    private static final int UNLOCKED_STATUS = 1;
    protected final Context context;
    /**
     * Set to true on construction; this class never reads it or changes it afterwards.
     */
    protected boolean showPending;
    private PageType page;
    private String scene;

    public abstract String getKey();

    public abstract CardType getType();

    public abstract boolean shouldShow(PageType pageType);

    public BaseCard(PageType page, String scene) {
        this.showPending = true;
        this.page = page;
        this.scene = scene;
        this.context = AppContext.get();
    }

    public void onBind(Activity activity, CardViewHolder holder, ResultCardAdapter adapter, int position) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * A JSONException is printed and nothing is sent. Features are read only for an ADUNLOCK card,
     * only when exactly one is passed, and then only the first.
     */
    protected void reportEvent(String action, int position, UnlockFeature... features) {
        try {
            JSONObject data = new JSONObject();
            data.put("card", getKey());
            data.put("page", this.page.getKey());
            data.put("pos", position);
            data.put("action", action);
            data.put("scene", this.scene);
            Context context = AppContext.get();
            if (TextUtils.equals(CardType.AD.key, getKey())) {
                // The cast expects only AdCard to return the AD key; another subclass with that
                // key would throw ClassCastException here.
                AdCard card = (AdCard) this;
                data.put("adsrc", card.getAdSource());
                data.put("adview", card.getCardType());
            }
            if (TextUtils.equals(CardType.ADUNLOCK.key, getKey()) && features != null && features.length == 1) {
                boolean status = features[0].isUnlocked();
                // The status is sent as 1 when the feature is unlocked and 0 when it is locked.
                int num = UNLOCKED_STATUS;
                if (!status) {
                    num = LOCKED_STATUS;
                }
                data.put("adul_status", num);
                data.put("adul_feature", features[0].getKey());
            }
            if (DebugLog.isEnabled()) {
                DebugLog.log("ResultCard", "Card Report :  " + data.toString());
            }
            EventReporter.getInstance(context).report("ds_rcsc", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
