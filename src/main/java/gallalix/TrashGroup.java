package gallalix;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * A row holding other rows. Its size is theirs summed; it is checked when all of them are, and
 * checking it checks them all.
 */
public abstract class TrashGroup extends TrashListItem {

    protected final List<TrashListItem> children = new ArrayList<>();
    private final int titleRes;
    private final String name;

    /** A top group of the list, titled by a string resource. */
    protected TrashGroup(int titleRes) {
        this.titleRes = titleRes;
        this.name = null;
    }

    /** A group nested in a top group. */
    protected TrashGroup(String name) {
        this.titleRes = 0;
        this.name = name;
    }

    public List<TrashListItem> getChildren() {
        return children;
    }

    public String getTitle(Context context) {
        return titleRes != 0 ? context.getString(titleRes) : name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public long getSize() {
        long size = 0;
        for (TrashListItem child : children) {
            size += child.getSize();
        }
        return size;
    }

    @Override
    public boolean isChecked() {
        for (TrashListItem child : children) {
            if (!child.isChecked()) {
                return false;
            }
        }
        return !children.isEmpty();
    }

    @Override
    public void setChecked(boolean checked) {
        for (TrashListItem child : children) {
            child.setChecked(checked);
        }
    }

    @Override
    void collectChecked(List<TrashItem> out) {
        for (TrashListItem child : children) {
            child.collectChecked(out);
        }
    }
}
