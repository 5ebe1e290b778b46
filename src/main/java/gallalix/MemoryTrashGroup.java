package gallalix;

import com.soltavex.cleaner.R;

import java.util.List;

/**
 * Running apps whose memory a clean frees.
 */
public class MemoryTrashGroup extends TrashGroup {

    public MemoryTrashGroup(List<TrashItem> items) {
        super(R.string.memory_trash_item);
        for (TrashItem item : items) {
            children.add(new TrashInfoItem(item));
        }
    }
}
