package gallalix;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The found items by category. getItems returns the live list, so screens that remove items
 * (ImageShowActivity) change the shared result.
 */
public class TrashData {
    private final Map<TrashCategory, List<TrashItem>> items = new EnumMap<>(TrashCategory.class);

    public synchronized List<TrashItem> getItems(TrashCategory category) {
        List<TrashItem> list = items.get(category);
        if (list == null) {
            list = new ArrayList<>();
            items.put(category, list);
        }
        return list;
    }

    synchronized void add(TrashItem item) {
        getItems(item.type.category).add(item);
    }

    /** Size of the cleaner's junk: every category but IMAGE_FILE. */
    synchronized long getJunkSize() {
        long size = 0;
        for (TrashCategory c : items.keySet()) {
            if (c != TrashCategory.IMAGE_FILE) {
                for (TrashItem item : items.get(c)) {
                    size += item.size;
                }
            }
        }
        return size;
    }

    /** True when no junk (IMAGE_FILE aside) is left uncleaned. */
    synchronized boolean isAllCleaned() {
        for (TrashCategory c : items.keySet()) {
            if (c != TrashCategory.IMAGE_FILE) {
                for (TrashItem item : items.get(c)) {
                    if (!item.cleaned) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    synchronized void removeCleaned() {
        for (List<TrashItem> list : items.values()) {
            for (Iterator<TrashItem> it = list.iterator(); it.hasNext(); ) {
                if (it.next().cleaned) {
                    it.remove();
                }
            }
        }
    }
}
