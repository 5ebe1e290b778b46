package gallalix;

import android.graphics.Bitmap;
import android.view.View;

/** Told how an ImageLoader.loadImage call goes; called on the main thread. */
public interface ImageLoadListener {
    void onLoadStarted(String imageUri, View view);

    void onLoadFailed(String imageUri, View view, ImageFailReason failReason);

    void onLoadComplete(String imageUri, View view, Bitmap loadedImage);

    void onLoadCancelled(String imageUri, View view);
}
