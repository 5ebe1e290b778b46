package gallalix;

import java.io.File;
import java.util.List;

/**
 * A folder holding large images. id is the folder's MediaStore bucket id (hash of the lower-case
 * path); size and count are the totals of items and follow deletes on the image screens.
 */
public class ImageBucket extends TrashItem {
    public String id;
    public String title;
    public int count;
    public List<ImageFile> items;

    public ImageBucket(String dir, List<ImageFile> items) {
        super(TrashType.IMAGE_FILE, dir, 0);
        this.id = String.valueOf(dir.toLowerCase().hashCode());
        this.title = new File(dir).getName();
        this.items = items;
        this.count = items.size();
        for (ImageFile f : items) {
            size += f.size;
        }
    }
}
