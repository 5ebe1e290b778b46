package gallalix;

import android.content.ContentResolver;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.util.List;

/**
 * Removes the MediaStore rows of image files that are being deleted, so galleries stop listing
 * them.
 */
public class MediaStoreHelper {

    private final ContentResolver resolver;

    private MediaStoreHelper(ContentResolver resolver) {
        this.resolver = resolver;
    }

    public static MediaStoreHelper forResolver(ContentResolver resolver) {
        return new MediaStoreHelper(resolver);
    }

    /** Deletes the image rows whose data path is an item's path; returns the rows removed. */
    public int deleteMedia(List<TrashItem> items) {
        int rows = 0;
        for (TrashItem item : items) {
            if (TextUtils.isEmpty(item.path)) {
                continue;
            }
            try {
                rows += resolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Media.DATA + "=?", new String[]{item.path});
            } catch (RuntimeException e) {
                // A row the app may not remove must not stop the file deletion that follows.
                DebugLog.error("MediaStoreHelper", "delete media row failed: " + item.path, e);
            }
        }
        return rows;
    }
}
