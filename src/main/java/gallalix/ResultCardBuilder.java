/*
 * Inserts ad cards into an existing card list for a page. buildCards loads the total and per-page
 * ad counts and the number of valid ads for the page's result slot, then walks the scene positions
 * in order. For each position, ResultCardManager decides whether an ad card may be added, and a
 * refusal is sent as a failure report. The counts change after each insert, so later positions see
 * the new totals.
 */
package gallalix;

import android.content.Context;

import java.util.Collections;
import java.util.List;

/**
 * 广告投放动态构造者
 */
public class ResultCardBuilder {

    private static final boolean DEBUG_LOG = DebugLog.isEnabled();

    /**
     * Target list; it is modified in place and is also what buildCards returns.
     */
    List<BaseCard> cards;
    private int totalAdCount;
    private int pageAdCount;
    private int validAdCount;

    /**
     * 创建dynamic构造者
     * @param cards 需要装配的列表
     */
    public ResultCardBuilder(List<BaseCard> cards) {
        if (cards == null) {
            throw new IllegalArgumentException("Null target list is not allowed!");
        }
        this.cards = cards;
    }

    /**
     * 开始在指定场景构造卡片
     *
     * @param page 页面类型
     * @param scene 场景
     */
    public List<BaseCard> buildCards(PageType page, String scene) {
        Context context = AppContext.get();
        totalAdCount = ResultCardPrefs.getTotalAdCount(context);
        pageAdCount = ResultCardPrefs.getAdCount(context, page.getKey());
        validAdCount = ResultCardManager.getCardCount(context, page.getResultSid());
        if (DebugLog.isEnabled()) {
            DebugLog.debug("ResultCard", "有效广告:" + validAdCount);
        }
        List<CardPosition> cardPositions = CardConfig.getSceneCards(page);
        // getSceneCards returns a fresh list, so sorting and draining it here leaves the stored
        // config unchanged.
        Collections.sort(cardPositions);
        while (!cardPositions.isEmpty()) {
            CardPosition position = cardPositions.remove(0);
            // 负数位置按0处理
            if (position.position < 0) {
                position.position = 0;
            }
            if (DEBUG_LOG) {
                DebugLog.debug("ResultCard", "广告卡片位置 : " + position.position);
            }
            CardFailReport.Builder builder = new CardFailReport.Builder();
            builder.pageType(page).position(position.position);
            // The builder is passed to canCreateAdCard along with the counts; on a refusal,
            // build() throws IllegalArgumentException unless a positive error code was set on the
            // builder.
            if (ResultCardManager.canCreateAdCard(context, page, pageAdCount, totalAdCount, validAdCount, builder)) {
                insertCard(new AdCard(page, scene), position.position);
            } else {
                builder.build().report("ds_rccrf", scene);
            }
        }
        return cards;
    }

    /**
     * Positions past the end are clamped to size - 1. With 3 cards, position 5 inserts at index 2,
     * before the last card, while position 3 equals size and appends. On an empty list, position 1
     * becomes -1 and is then raised to 0.
     */
    private void insertCard(AdCard card, int position) {
        if (position > cards.size()) {
            position = cards.size() - 1;
        }
        if (position < 0) {
            position = 0;
        }
        cards.add(position, card);
        // 更新当前插入后的广告状态
        totalAdCount++;
        pageAdCount++;
        validAdCount--;
    }

}
