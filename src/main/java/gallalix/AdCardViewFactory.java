/*
 * Chooses which ad card view to build from the requested card style and the ad's channel number.
 * ResultCardLoader calls createCard and passes a null ad for NEWRESULTCARD or SINGLE_FULL when it
 * has no cached ad. A NEWRESULTCARD built with an ad, and any SINGLE_FULL, also adds one to the
 * page's ad count in ResultCardPrefs. The channel helpers sort raw channel numbers into groups by
 * plain equality.
 */
package gallalix;

import android.content.Context;

import com.duapps.ad.base.LogHelper;
import com.duapps.ad.entity.strategy.NativeAd;
import com.duapps.resultcard.adbase.BaseCardView;
import com.duapps.resultcard.adbase.RAMCardView;
import com.duapps.resultcard.adbase.RNCardView;
import com.duapps.resultcard.ui.BannerCardView;
import com.duapps.resultcard.ui.InnerSingleAdAdmobView;
import com.duapps.resultcard.ui.InnerSingleAdNormalView;
import com.duapps.resultcard.ui.NewResAMAdView;
import com.duapps.resultcard.ui.NewResAdView;

public class AdCardViewFactory {
    public static BaseCardView createCard(Context context, PageType pageType, ResultCardLoader.CardStyle cardStyle, NativeAd ad, String cachekey) {
        LogHelper.d("BaseCardView", "createAdCard -> " + cardStyle);
        // Any style passes when a context and an ad are given; NEWRESULTCARD and SINGLE_FULL also
        // pass with no ad. Any other style without an ad returns null here.
        if ((context != null && ad != null) || cardStyle == ResultCardLoader.CardStyle.NEWRESULTCARD || cardStyle == ResultCardLoader.CardStyle.SINGLE_FULL) {
            // A NEWRESULTCARD with no ad gets a NewResAdView built on null and skips the ad count,
            // before any branch below calls ad.getAdChannelType.
            if (ad == null && cardStyle == ResultCardLoader.CardStyle.NEWRESULTCARD) {
                return new NewResAdView(context, pageType, ad, cachekey);
            }
            // Reached only with a non-null ad, because the guard above lets a null ad through only
            // for NEWRESULTCARD and SINGLE_FULL.
            if (cardStyle == ResultCardLoader.CardStyle.RESULTCARD) {
                return isAdmobChannel(ad.getAdChannelType()) ? new RAMCardView(context, ad, cachekey) : new RNCardView(context, ad, cachekey);
            }
            if (cardStyle == ResultCardLoader.CardStyle.NEWRESULTCARD) {
                ResultCardPrefs.addAdCount(context, pageType.getKey(), 1);
                if (isAdmobChannel(ad.getAdChannelType())) {
                    return new NewResAMAdView(context, pageType, ad, cachekey);
                }
                return isBannerChannel(ad.getAdChannelType()) ? new BannerCardView(context, pageType, ad, cachekey) : new NewResAdView(context, pageType, ad, cachekey);
            }
            if (cardStyle == ResultCardLoader.CardStyle.SINGLE_FULL) {
                ResultCardPrefs.addAdCount(context, pageType.getKey(), 1);
                // The ad may be null here; a null ad falls to InnerSingleAdNormalView, and the
                // count is still added above.
                return ad != null && isAdmobChannel(ad.getAdChannelType()) ? new InnerSingleAdAdmobView(context, ad, cachekey) : new InnerSingleAdNormalView(context, ad, cachekey);
            }
            // SCREENLOCKCARD and SCREENLOCKBIGCARD have no branch, so they come back null even
            // with an ad.
            return null;
        } else {
            return null;
        }
    }

    /**
     * Each channel test compares against fixed numbers, and no number appears in more than one of
     * these groups.
     */
    public static boolean isFacebookChannel(int channel) {
        return channel == 2 || channel == 10;
    }

    public static boolean isAdmobChannel(int channel) {
        return channel == 4 || channel == 8 || channel == 13;
    }

    public static boolean isBannerChannel(int channel) {
        return channel == 9 || channel == 22;
    }

    public static boolean isChannelOne(int channel) {
        return channel == 1;
    }

    public static boolean isChannelZero(int channel) {
        return channel == 0;
    }
}
