/*
 * Shows one image full screen from the file named by the "path" extra, decoding it at a reduced
 * sample size so it fits near the screen size. Tapping the image or the broken-image placeholder
 * closes the screen. The decoded bitmap belongs to this activity and is recycled in onDestroy.
 */
package com.soltavex.cleanmaster;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.soltavex.cleaner.R;
import com.soltavex.cleanmaster.view.photo.PhotoView;

import gallalix.PhotoViewAttacher;
import gallalix.ScreenUtils;
import gallalix.SingleInstanceActivity;

/**
 * Shows a single image full screen.
 */
public class MediaShowActivity extends SingleInstanceActivity {

    private PhotoView       photoView;
    private Bitmap          bitmap;
    private LinearLayout    brokenView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trash_image_show_layout);

        brokenView = (LinearLayout) findViewById(R.id.lin_broken);
        brokenView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaShowActivity.this.finish();
            }
        });
        photoView = (PhotoView) findViewById(R.id.show_image);
        photoView.setZoomable(true);
        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                finish();
            }
        });

        loadImage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bitmap != null) {
            // Recycling frees the bitmap's pixel memory as soon as the screen is gone.
            bitmap.recycle();
        }
    }

    private void loadImage() {
        String path = "";
        Intent intent = getIntent();
        if (intent != null) {
            path = intent.getStringExtra("path");
        }

        if (!TextUtils.isEmpty(path)) {
            // Screen width and height are the target size, which decodeSampledBitmap caps further.
            bitmap = decodeSampledBitmap(path, ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
        }

        if (bitmap != null) {
            photoView.setImageBitmap(bitmap);
        } else {
            // The placeholder appears when the path is empty or decoding returned null.
            brokenView.setVisibility(View.VISIBLE);
        }
    }

    private Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        // Targets are capped at 1024 by 1280, so even on large screens the image is never decoded
        // larger than needed for that size.
        reqWidth = Math.min(reqWidth, 1024);
        reqHeight = Math.min(reqHeight, 1280);
        // A non-positive screen size gives no image and leads to the placeholder.
        if (reqWidth <= 0 || reqHeight <= 0) {
            return null;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // A bounds-only decode reads just the dimensions into outWidth and outHeight without
        // allocating pixels, and leaves -1 when the file cannot be read as an image.
        BitmapFactory.decodeFile(path, options);

        if (options.outHeight == -1 || options.outWidth == -1) {
            return null;
        }

        final float hRatio = (float) options.outHeight / (float) reqHeight;
        final float wRatio = (float) options.outWidth / (float) reqWidth;
        // Each ratio is rounded to the nearest whole number and 1 is added. For example, a 4000 by
        // 3000 image against 1024 by 1280 gives ratios 3.91 and 2.34, rounded to 4 and 2, so the
        // sample size is 5. BitmapFactory rounds this down to the power of two 4, giving a 1000 by
        // 750 bitmap.
        int inSampleSize = Math.max((int) (hRatio + 0.5f), (int) (wRatio + 0.5f)) + 1;
        inSampleSize = Math.max(inSampleSize, 1);

        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
