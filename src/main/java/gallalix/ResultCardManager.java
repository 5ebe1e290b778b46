/*
 * Static entry points for result-page cards: loadCards builds the card list from the factory and
 * passes it through the builder, and the gate methods decide whether ad cards may be created or
 * ads fetched. Both gates check the protect period first and then the network. canCreateAdCard
 * also needs a positive ad total and writes the reason for any refusal into the failure-report
 * builder. refreshCardAd prepares the unlock ad when the landing page is not enabled, then fills
 * the page's loader if fetching is allowed.
 */
package gallalix;

import android.content.Context;

import java.util.List;

public class ResultCardManager {

    public static List<BaseCard> loadCards(PageType page, String scene) {
        List<BaseCard> baseCards = CardFactory.createCards(page, scene);
        return new ResultCardBuilder(baseCards).buildCards(page, scene);
    }

    /**
     * This method keeps no loader of its own; every call constructs one for the given sid over the
     * app context.
     */
    public synchronized static ResultCardLoader getCardLoader(int sid) {
        return new ResultCardLoader(AppContext.get(), sid);
    }


    public static int getCardCount(Context context, int sid) {
        // The daily reset check runs first, so any reset is applied before the ad total is read.
        ResultCardPrefs.checkDailyReset(context);
        return getCardLoader(sid).getAdTotal();
    }

    public static boolean canCreateAdCard(Context context, PageType page, int cardIndex, int cardCount, int adTotal,
                                          CardFailReport.Builder builder) {
        if (isInProtectPeriod(context, page)) {
            if (DebugLog.isEnabled()) {
                DebugLog.debug("ResultCard", "--------未超过广告保护时间,不创建广告卡片");
            }
            // Each refusal stores its own error code in the builder: 1 for the protect period, 2
            // for no network, 5 for a missing ad total.
            builder.errorCode(1);
            return false;
        }
        if (!NetworkUtil.isNetworkAvailable(context)) {
            if (DebugLog.isEnabled()) {
                DebugLog.debug("ResultCard", "--------网络错误,不创建广告卡片");
            }
            builder.errorCode(2);
            return false;
        }
        if (adTotal > 0) {
            if (DebugLog.isEnabled()) {
                DebugLog.info("ResultCard", "--------广告卡片类型可以展示/刷新");
            }
            return true;
        } else {
            builder.errorCode(5);
            if (DebugLog.isEnabled()) {
                DebugLog.info("ResultCard", "--------有效广告：" + adTotal + "，广告卡片物料数据缺失，无法展示/刷新");
            }
            DebugLog.info("ResultCard", "--------广告卡片无法展示/刷新");
            return false;
        }
    }

    public static boolean canFetchAd(Context context, PageType page) {
        if (isInProtectPeriod(context, page)) {
            if (DebugLog.isEnabled()) {
                DebugLog.debug("ResultCard", "--------保护时间内,不拉取广告");
            }
            return false;
        }
        if (!NetworkUtil.isNetworkAvailable(context)) {
            if (DebugLog.isEnabled()) {
                DebugLog.debug("ResultCard", "--------网络错误,不拉取广告");
            }
            return false;
        }
        return true;
    }

    public static void refreshAd(Context context, PageType page) {
        refreshCardAd(context, page, null);
    }

    public static void refreshCardAd(Context context, PageType page, LandingPage landingPage) {
        if (!CardSettings.isLandingPageEnabled(context, landingPage)) {
            UnlockPrefs.prepareUnlockAd(context, page);
        }
        if (canFetchAd(context, page)) {
            if (DebugLog.isEnabled()) {
                DebugLog.debug("ResultCard", "结果页 " + page.name() + " " + "广告刷新");
            }
            getCardLoader(page.getResultSid()).fillAd();
        }
    }

    private static boolean isInProtectPeriod(Context context, PageType page) {
        return false;
    }
}
