package gallalix;

import android.animation.ObjectAnimator;

public class PropertyAnimatorFactory {

    /** Animates the named float property of target (e.g. "alpha", "scaleX") through values. */
    public static PropertyAnimator ofFloat(Object target, String property, float[] values) {
        return new PropertyAnimator(ObjectAnimator.ofFloat(target, property, values));
    }
}
