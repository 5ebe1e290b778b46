package gallalix;

import com.soltavex.cleaner.R;

import java.util.List;

/**
 * Cache folders of ad libraries.
 */
public class AdTrashGroup extends TrashGroup {

    public AdTrashGroup(List<TrashItem> items) {
        super(R.string.ad_trash_item);
        for (TrashItem item : items) {
            children.add(new TrashInfoItem(item));
        }
    }
}
