/*
 * An ImageView that hands zooming and tap handling to a PhotoViewAttacher built in its
 * constructor. It tells the attacher to update whenever the drawable or the view's size changes,
 * so the attacher always matches the current image and bounds.
 */
package com.soltavex.cleanmaster.view.photo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import gallalix.PhotoViewAttacher;

/**
 * An ImageView with pinch and double-tap zoom (PhotoViewAttacher does the work).
 */
public class PhotoView extends ImageView {

    private PhotoViewAttacher attacher;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This runs after super(), so a drawable set during the ImageView constructor arrives
        // before the attacher exists.
        attacher = new PhotoViewAttacher(this);
    }

    public void setZoomable(boolean zoomable) {
        attacher.setZoomable(zoomable);
    }

    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
        attacher.setOnViewTapListener(listener);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Null while the ImageView constructor sets a drawable from the layout.
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The attacher is already set by the time any size change arrives, so no null check is
        // needed here.
        attacher.update();
    }
}
