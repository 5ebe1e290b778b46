package gallalix;

import com.soltavex.cleaner.R;

import java.util.List;

/**
 * Installation packages (.apk files) found on storage.
 */
public class ApkTrashGroup extends TrashGroup {

    /** One .apk file. */
    public static class Item extends TrashInfoItem {
        /** The found .apk, the same item as trashItem. */
        public final TrashItem apkItem;

        Item(TrashItem trashItem) {
            super(trashItem);
            apkItem = trashItem;
        }
    }

    public ApkTrashGroup(List<TrashItem> items) {
        super(R.string.useless_apk_trash_item);
        for (TrashItem item : items) {
            children.add(new Item(item));
        }
    }
}
