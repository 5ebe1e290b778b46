/*
 * Lists the card kinds, each with the string key used in configs and in key lookup, and picks the
 * view holder class for each kind.
 */
package gallalix;

/**
 * 卡片类型
 */
public enum CardType {

    /**
     * 广告卡片
     */
    AD("ad"),

    /**
     * 主要推荐
     */
    MAIN_RECOMMEND("mrecommend"),

    /**
     * 常规推荐
     */
    COMMON_RECOMMEND("crecommend"),

    /**
     * 一键解锁
     */
    ADUNLOCK("adunlock");


    public String key;

    CardType(String key) {
        this.key = key;
    }


    /**
     * Makes the view holder for a card of this type.
     */
    public CardViewHolder buildCardViewHolder() {
        // AD and ADUNLOCK each have their own holder; both recommend types share
        // RecommendCardHolder.
        switch (this) {
            case AD:
                return new AdCardHolder();
            case ADUNLOCK:
                return new AdUnlockCardHolder();
            default:
                return new RecommendCardHolder();
        }
    }

    /**
     * Linear search over values. An unknown key returns null, and so does a null key, because
     * equals is called on each constant's key.
     */
    public static CardType getTypeByKey(String key) {
        CardType[] types = values();
        for (int i=0; i <types.length; ++i) {
            if (types[i].key.equals(key)) {
                return types[i];
            }
        }
        return null;
    }

}
