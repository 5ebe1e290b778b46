package gallalix;

import java.util.ArrayList;
import java.util.List;

/**
 * A scan result as the cleaner's list shows it: one group per kind of junk found, in the order
 * caches, leftovers, APKs, ad caches, memory. Empty kinds get no group.
 */
public class TrashResult {

    private final List<TrashGroup> groups = new ArrayList<>();

    public static TrashResult from(ScanResult result) {
        if (result == null) {
            return null;
        }
        TrashData data = result.getTrashData();
        TrashResult trash = new TrashResult();
        trash.add(new CacheTrashGroup(data.getItems(TrashCategory.APP_CACHE)));
        trash.add(new ResidualTrashGroup(data.getItems(TrashCategory.RESIDUAL)));
        trash.add(new ApkTrashGroup(data.getItems(TrashCategory.APK_FILE)));
        trash.add(new AdTrashGroup(data.getItems(TrashCategory.AD_TRASH)));
        trash.add(new MemoryTrashGroup(data.getItems(TrashCategory.MEMORY)));
        return trash;
    }

    private void add(TrashGroup group) {
        if (!group.getChildren().isEmpty()) {
            groups.add(group);
        }
    }

    public List<TrashGroup> getGroups() {
        return groups;
    }

    public long getTotalSize() {
        long size = 0;
        for (TrashGroup group : groups) {
            size += group.getSize();
        }
        return size;
    }

    /** Size of the checked items. */
    public long getSelectedSize() {
        List<TrashItem> checked = new ArrayList<>();
        for (TrashGroup group : groups) {
            group.collectChecked(checked);
        }
        long size = 0;
        for (TrashItem item : checked) {
            size += item.size;
        }
        return size;
    }
}
