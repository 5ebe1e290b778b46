/*
 * Wraps one TrashItem as a leaf row of the cleaner list. Name, size and check state are read from
 * and written to the item's fields, so the item's isChecked is the single state the list and the
 * item share.
 */
package gallalix;

import java.util.List;

/**
 * A row of one found item; its check state is the item's.
 */
public class TrashInfoItem extends TrashListItem {

    public final TrashItem trashItem;

    public TrashInfoItem(TrashItem trashItem) {
        this.trashItem = trashItem;
    }

    @Override
    public String getName() {
        return trashItem.getName();
    }

    @Override
    public long getSize() {
        return trashItem.size;
    }

    @Override
    public boolean isChecked() {
        return trashItem.isChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        trashItem.isChecked = checked;
    }

    @Override
    void collectChecked(List<TrashItem> out) {
        if (trashItem.isChecked) {
            out.add(trashItem);
        }
    }
}
