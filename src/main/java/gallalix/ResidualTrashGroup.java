package gallalix;

import com.soltavex.cleaner.R;

import java.util.List;

/**
 * Folders left by apps that are no longer installed.
 */
public class ResidualTrashGroup extends TrashGroup {

    /** One leftover folder. */
    public static class Item extends TrashInfoItem {
        Item(TrashItem trashItem) {
            super(trashItem);
        }
    }

    public ResidualTrashGroup(List<TrashItem> items) {
        super(R.string.residual_uninstall_trash_item);
        for (TrashItem item : items) {
            children.add(new Item(item));
        }
    }
}
