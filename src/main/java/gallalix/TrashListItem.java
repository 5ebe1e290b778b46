package gallalix;

import java.util.List;

/**
 * A row of the cleaner's list: a group or one found item.
 */
public abstract class TrashListItem {

    public abstract String getName();

    public abstract long getSize();

    public abstract boolean isChecked();

    public abstract void setChecked(boolean checked);

    /** Adds the checked items under this row to out. */
    abstract void collectChecked(List<TrashItem> out);
}
