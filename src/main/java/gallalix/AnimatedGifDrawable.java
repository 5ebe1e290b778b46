package gallalix;

import android.content.res.Resources;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;

import java.io.IOException;

/**
 * A GIF resource decoded by ImageDecoder and played as soon as it is made. Where the decoder
 * gives a still image (a single frame, or a host without animation), it shows that frame.
 */
public class AnimatedGifDrawable extends DrawableWrapper implements Animatable {

    /** @throws IOException when the resource can't be decoded as an image */
    public AnimatedGifDrawable(Resources res, int resId) throws IOException {
        super(ImageDecoder.decodeDrawable(ImageDecoder.createSource(res, resId)));
        start();
    }

    /** How many times the animation repeats after its first run. */
    public void setLoopCount(int count) {
        if (getDrawable() instanceof AnimatedImageDrawable) {
            ((AnimatedImageDrawable) getDrawable()).setRepeatCount(count);
        }
    }

    @Override
    public void start() {
        if (getDrawable() instanceof Animatable) {
            ((Animatable) getDrawable()).start();
        }
    }

    @Override
    public void stop() {
        if (getDrawable() instanceof Animatable) {
            ((Animatable) getDrawable()).stop();
        }
    }

    @Override
    public boolean isRunning() {
        return getDrawable() instanceof Animatable && ((Animatable) getDrawable()).isRunning();
    }

    /** Stops and frees the decoded image; afterwards this draws nothing. */
    public void recycle() {
        stop();
        Drawable d = getDrawable();
        setDrawable(null);
        if (d instanceof BitmapDrawable) {
            ((BitmapDrawable) d).getBitmap().recycle();
        }
    }
}
