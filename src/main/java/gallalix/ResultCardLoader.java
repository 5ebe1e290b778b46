/*
 * Wraps a native ad source for one placement and turns its cached ad into a card view through
 * AdCardViewFactory. fillAd asks the source to load ads, and createCard then takes a cached ad if
 * one is available. For NEWRESULTCARD and SINGLE_FULL, a missing ad is reported as a failure event
 * and a card is still built without an ad. Other styles get null when there is no ad.
 */
package gallalix;

import android.content.Context;

import com.duapps.ad.DuNativeAd;
import com.duapps.ad.base.LogHelper;
import com.duapps.ad.base.Utils;
import com.duapps.ad.entity.strategy.NativeAd;
import com.duapps.resultcard.adbase.BaseCardView;

import org.json.JSONObject;

public class ResultCardLoader {
    private static final String LOG_TAG = "rz";
    private Context appContext;
    private int placementId;
    private DuNativeAd nativeAd;

    public enum CardStyle {
        RESULTCARD,
        SCREENLOCKCARD,
        SCREENLOCKBIGCARD,
        NEWRESULTCARD,
        SINGLE_FULL
    }

    public ResultCardLoader(Context context, int placementId) {
        // Requests one ad when no count is given.
        this(context, placementId, 1);
    }

    public ResultCardLoader(Context context, int placementId, int count) {
        // Keeps the application context for later calls; the native ad itself is built with the
        // context passed in.
        this.appContext = context.getApplicationContext();
        this.placementId = placementId;
        this.nativeAd = new DuNativeAd(context, placementId, count);
    }

    public int getAdTotal() {
        return this.nativeAd.getTotal();
    }

    public BaseCardView createCard(CardStyle style, PageType pageType, String cacheKey) {
        // Other styles need both a cached ad count and a network; NEWRESULTCARD and SINGLE_FULL go
        // on without either.
        if ((getAdTotal() > 0 && Utils.checkNetWork(this.appContext)) || style == CardStyle.NEWRESULTCARD || CardStyle.SINGLE_FULL == style) {
            NativeAd ad = this.nativeAd.getCacheAd();
            if (ad != null) {
                return AdCardViewFactory.createCard(this.appContext, pageType, style, ad, cacheKey);
            }
            if (style != CardStyle.NEWRESULTCARD && CardStyle.SINGLE_FULL != style) {
                return null;
            }
            // No cached ad: report the failure and build a card without an ad
            try {
                boolean netOnline;
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("page", pageType.getKey());
                jsonObject.put("scene", cacheKey);
                if (NetworkUtil.isNetworkAvailable(this.appContext)) {
                    netOnline = true;
                } else {
                    netOnline = false;
                }
                // Sends 5 when a network is available and 2 when none is.
                jsonObject.put("error", netOnline ? 5 : 2);
                LogHelper.d("ResultCard", "Card Report :  " + jsonObject.toString());
                // NEWRESULTCARD failures and SINGLE_FULL failures are sent under separate event
                // names.
                if (style != CardStyle.SINGLE_FULL) {
                    EventReporter.getInstance(this.appContext).report("ds_srp_adfail", jsonObject);
                } else {
                    EventReporter.getInstance(this.appContext).report("ds_full_rpage_adfail", jsonObject);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // With a null ad, the factory builds a NewResAdView for NEWRESULTCARD and an
            // InnerSingleAdNormalView for SINGLE_FULL.
            return AdCardViewFactory.createCard(this.appContext, pageType, style, null, cacheKey);
        }
        LogHelper.d(LOG_TAG, "getCard null, Caused by no valide ad");
        return null;
    }

    public void fillAd() {
        this.nativeAd.fill();
    }
}
