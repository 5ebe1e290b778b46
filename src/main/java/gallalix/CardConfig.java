/*
 * Supplies the slots at which result cards go on each page, as scene cards (ad cards) and function
 * cards. Each lookup reads a cloud map by page key and falls back to local defaults, which apply
 * only to INNER_MULTI: an ad card at position 0 and an unlock card at position 1. Inside this
 * class the cloud maps are only read.
 */
package gallalix;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 卡片位置配置
 */
public class CardConfig {

    // ----------------------------
    // 卡片分类 1. 场景卡片 2.功能卡片
    // ----------------------------

    /**
     * 云端场景卡片配置
     */
    private static final Map<String, List<CardPosition>> cloudSceneCards = new HashMap<String, List<CardPosition>>();
    /**
     * 云端功能卡片配置
     */
    private static final Map<String, List<CardPosition>> cloudFuncCards = new HashMap<String, List<CardPosition>>();

    /**
     * 场景卡片，本地默认配置
     */
    public static final List<CardPosition> defaultSceneCards = new ArrayList<CardPosition>();

    /**
     * 功能卡片，本地默认配置
     */
    private static final List<CardPosition> defaultFuncCards;

    static {
        defaultSceneCards.add(new CardPosition(0, CardType.AD.key));

        defaultFuncCards = new ArrayList<CardPosition>();
        defaultFuncCards.add(new CardPosition(1, CardType.ADUNLOCK.key));
    }

    /** 获取Scene卡片配置列表 */
    public static List<CardPosition> getSceneCards(PageType page) {
        List<CardPosition> cfg = cloudSceneCards.get(page.getKey());
        List<CardPosition> configs = new ArrayList<CardPosition>();
        if (cfg == null || cfg.isEmpty()) {
            if (DebugLog.isEnabled()) {
                DebugLog.info("ResultCard", "广告卡片云端配置为空，使用本地默认位置");
            }
            if (page == PageType.INNER_MULTI) {
                configs.addAll(defaultSceneCards);
            }
        } else {
            configs.addAll(cfg);
        }
        return configs;
    }

    /** 获取功能卡片配置列表 */
    public static List<CardPosition> getFuncCards(PageType page) {
        List<CardPosition> cfg = cloudFuncCards.get(page.getKey());
        if (cfg == null || cfg.isEmpty()) {
            if (DebugLog.isEnabled()) {
                DebugLog.info("ResultCard", "功能卡片云端配置为空，使用本地默认位置");
            }
            if (page == PageType.INNER_MULTI) {
                return defaultFuncCards;
            }
            if (cfg == null) {
                return new ArrayList<CardPosition>();
            }
        }
        Collections.sort(cfg);
        return cfg;
    }

}
