/*
 * Turns a page's function-card positions into card objects. It keeps only cards whose key maps to
 * a known class and whose shouldShow returns true; ad cards are not made here.
 */
package gallalix;

import java.util.ArrayList;
import java.util.List;

public class CardFactory {

    /**
     * 解析动态卡片配置，创建卡片，除广告
     *
     * @param page 结果页面
     * @return 卡片列表
     */
    public static List<BaseCard> createCards(PageType page, String scene) {
        List<CardPosition> configs = CardConfig.getFuncCards(page);
        List<BaseCard> cards = new ArrayList<BaseCard>();
        // Cards keep the order of the config list; a card that fails shouldShow is dropped, and
        // its position leaves no gap in the result.
        for (CardPosition cfg : configs) {
            if (DebugLog.isEnabled()) {
                DebugLog.debug("ResultCard", "卡片 " + cfg.key + ",配置位置 " + cfg.position);
            }
            BaseCard card = createCard(cfg.key, cfg.position, page, scene);
            if (card != null && card.shouldShow(page)) {
                cards.add(card);
            }
        }
        return cards;
    }

    /**
     * Matches the key against MAIN_RECOMMEND, COMMON_RECOMMEND or ADUNLOCK; any other key,
     * including "ad" or null, gives null. position is not used.
     */
    private static BaseCard createCard(String cardKey, int position, PageType page, String scene) {
        BaseCard card = null;
        if (CardType.MAIN_RECOMMEND.key.equals(cardKey)) {
            card = new MainRecommendCard(page, scene);
        } else if (CardType.COMMON_RECOMMEND.key.equals(cardKey)) {
            card = new CommonRecommendCard(page, scene);
        } else if (CardType.ADUNLOCK.key.equals(cardKey)) {
            card = new AdUnlockCard(page, scene);
        }
        return card;
    }

}
