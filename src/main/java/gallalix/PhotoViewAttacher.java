/*
 * Adds pinch, double-tap and drag zoom to an ImageView by driving its image matrix. baseMatrix
 * fits the drawable into the view, and suppMatrix holds the user's zoom and pan on top of that.
 * apply composes the two into drawMatrix, corrects the position and installs it. Touches go to a
 * ScaleGestureDetector (only while zoomable) and to a GestureDetector, whose handlers change
 * suppMatrix and then call apply. update must run after the drawable or the view size changes,
 * because nothing else rebuilds baseMatrix.
 */
package gallalix;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Zoom for an ImageView: the picture fits the view, pinch scales it (1x to 3x), a double tap
 * steps through 1.75x, 3x and back, a drag moves a zoomed picture, and a single tap goes to the
 * OnViewTapListener.
 */
public class PhotoViewAttacher implements View.OnTouchListener {

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    private static final float MID_SCALE = 1.75f;
    private static final float MAX_SCALE = 3f;

    private final ImageView imageView;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final float[] values = new float[9];
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private boolean zoomable = true;
    private OnViewTapListener tapListener;

    public PhotoViewAttacher(ImageView view) {
        imageView = view;
        // setImageMatrix only takes effect under the MATRIX scale type.
        view.setScaleType(ImageView.ScaleType.MATRIX);
        view.setOnTouchListener(this);
        scaleDetector = new ScaleGestureDetector(view.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        float scale = getScale();
                        // Clamps the new zoom to 1..3; for example, 2.8 times a factor of 1.2
                        // gives 3.36, which becomes 3.
                        float target = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                        // Scales by the ratio of target to current zoom around the focus point, so
                        // the spot between the fingers stays put; in the example above the ratio
                        // is about 1.071.
                        suppMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                        apply();
                        return true;
                    }
                });
        gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Panning works only when zoomed past the fit and no pinch is running. dx and dy
                // are the distances scrolled, so they are negated to follow the finger.
                if (zoomable && getScale() > 1f && !scaleDetector.isInProgress()) {
                    suppMatrix.postTranslate(-dx, -dy);
                    apply();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (zoomable) {
                    float scale = getScale();
                    // Cycles the zoom: 1 goes to 1.75, 1.75 goes to 3, and 3 goes back to 1.
                    float target = scale < MID_SCALE ? MID_SCALE : scale < MAX_SCALE ? MAX_SCALE : 1f;
                    suppMatrix.postScale(target / scale, target / scale, e.getX(), e.getY());
                    apply();
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (tapListener != null) {
                    tapListener.onViewTap(imageView, e.getX(), e.getY());
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (zoomable) {
            scaleDetector.onTouchEvent(event);
        }
        gestureDetector.onTouchEvent(event);
        // Consuming every event lets the detectors see whole gestures, but the view's own
        // onTouchEvent and click handling never run.
        return true;
    }

    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
        if (!zoomable) {
            // Drops the zoom and pan so the picture returns to the fitted size.
            suppMatrix.reset();
            apply();
        }
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        this.tapListener = listener;
    }

    /** The zoom over the fitted picture (1 = fitted). */
    public float getScale() {
        suppMatrix.getValues(values);
        // Reads the x scale as the zoom; every postScale here scales x and y equally, and
        // translations leave this value unchanged.
        return values[Matrix.MSCALE_X];
    }

    /** Fits a new picture or view size to the centre and drops the zoom. */
    public void update() {
        Drawable d = imageView.getDrawable();
        int w = imageView.getWidth();
        int h = imageView.getHeight();
        baseMatrix.reset();
        // Skips fitting when the view is not laid out or the drawable has no intrinsic size, which
        // leaves baseMatrix as the identity.
        if (d != null && w > 0 && h > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
        }
        suppMatrix.reset();
        apply();
    }

    /** Keeps the picture centred when smaller than the view and its edges at the view's edges when larger. */
    private void apply() {
        Drawable d = imageView.getDrawable();
        drawMatrix.set(baseMatrix);
        // postConcat applies the user's zoom after the fit, in view coordinates.
        drawMatrix.postConcat(suppMatrix);
        if (d != null) {
            RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            drawMatrix.mapRect(rect);
            float dx = shift(rect.left, rect.right, imageView.getWidth());
            float dy = shift(rect.top, rect.bottom, imageView.getHeight());
            // The correction also goes into suppMatrix, so it persists and the next gesture starts
            // from the corrected position.
            suppMatrix.postTranslate(dx, dy);
            drawMatrix.postTranslate(dx, dy);
        }
        imageView.setImageMatrix(drawMatrix);
    }

    private static float shift(float start, float end, int size) {
        if (end - start <= size) {
            // Centres content that fits; for example, shift(100, 300, 600) returns (600-200)/2-100
            // = 100, which puts the 200-wide picture at 200..400.
            return (size - (end - start)) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        // For content wider than the view, a gap on the right is closed; for example, shift(-400,
        // 500, 600) returns 100.
        return end < size ? size - end : 0;
    }
}
