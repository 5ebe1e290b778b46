package gallalix;

/**
 * One large image of an ImageBucket. thumbPath is its MediaStore thumbnail file, when it has one.
 */
public class ImageFile extends TrashItem {
    public String thumbPath;

    public ImageFile(String path, long size, String thumbPath) {
        super(TrashType.IMAGE_FILE, path, size);
        this.thumbPath = thumbPath;
    }
}
