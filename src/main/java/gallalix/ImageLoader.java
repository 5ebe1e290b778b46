package gallalix;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * The app's image loader: hands on to Universal Image Loader, set up on first use.
 */
public class ImageLoader {

    /** Immutable, so every call shares it. */
    private static final DisplayImageOptions DEFAULT_OPTIONS =
            new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();

    private static ImageLoader instance;

    private final com.nostra13.universalimageloader.core.ImageLoader loader =
            com.nostra13.universalimageloader.core.ImageLoader.getInstance();

    private ImageLoader(Context context) {
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader(context);
        }
        return instance;
    }

    /** Caches in memory and on disk. */
    public static DisplayImageOptions getDefaultOptions() {
        return DEFAULT_OPTIONS;
    }

    /** Loads the image and shows it in the view. */
    public void displayImage(String uri, ImageView view, DisplayImageOptions options) {
        loader.displayImage(uri, view, options);
    }

    /** Loads the image and hands it to the listener. */
    public void loadImage(String uri, DisplayImageOptions options, ImageLoadingListener listener) {
        loader.loadImage(uri, options, listener);
    }
}
