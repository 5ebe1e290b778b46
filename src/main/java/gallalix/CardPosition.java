/*
 * Pairs a card key with a slot index and orders instances by that index, so Collections.sort can
 * arrange config lists.
 */
package gallalix;

/**
 * 卡片位置，用于排序
 */
public class CardPosition implements Comparable {

    /**
     * 位置
     */
    public int position = 0;

    /**
     * 卡片ID
     */
    public String key;

    @Override
    public int compareTo(Object o) {
        return compareByPosition((CardPosition) o);
    }

    public CardPosition() {
    }

    public CardPosition(int pos, String key) {
        this.position = pos;
        this.key = key;
    }

    /**
     * Orders by ascending position. Equal positions compare as 0, so the stable Collections.sort
     * keeps their list order.
     */
    public int compareByPosition(CardPosition other) {
        if (position < other.position) {
            return -1;
        }
        if (position > other.position) {
            return 1;
        }
        return 0;
    }
}
