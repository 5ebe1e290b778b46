package gallalix;

import com.soltavex.cleaner.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Caches of installed apps. An app with one cache is one row; an app with several gets an Item
 * row holding them.
 */
public class CacheTrashGroup extends TrashGroup {

    /** The caches of one app. */
    public static class Item extends TrashGroup {
        Item(String appName) {
            super(appName);
        }
    }

    public CacheTrashGroup(List<TrashItem> items) {
        super(R.string.cache_trash_item);
        Map<String, List<TrashItem>> byPackage = new LinkedHashMap<>();
        for (TrashItem item : items) {
            List<TrashItem> list = byPackage.get(item.packageName);
            if (list == null) {
                list = new ArrayList<>();
                byPackage.put(item.packageName, list);
            }
            list.add(item);
        }
        for (List<TrashItem> list : byPackage.values()) {
            if (list.size() == 1) {
                children.add(new TrashInfoItem(list.get(0)));
            } else {
                Item app = new Item(list.get(0).getName());
                for (TrashItem item : list) {
                    app.children.add(new TrashInfoItem(item));
                }
                children.add(app);
            }
        }
    }
}
