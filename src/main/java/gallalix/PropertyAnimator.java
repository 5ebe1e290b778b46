package gallalix;

import android.animation.ObjectAnimator;
import android.view.animation.Interpolator;

/**
 * Animates one property of a target (an ObjectAnimator). Built by PropertyAnimatorFactory.
 */
public class PropertyAnimator extends Animator2 {

    PropertyAnimator(ObjectAnimator animator) {
        super(animator);
    }

    public void setDuration(long duration) {
        animator.setDuration(duration);
    }

    public void setInterpolator(Interpolator interpolator) {
        animator.setInterpolator(interpolator);
    }

    /** 1 restarts each repeat, 2 reverses it (ValueAnimator.RESTART / REVERSE). */
    public void setRepeatMode(int mode) {
        ((ObjectAnimator) animator).setRepeatMode(mode);
    }

    public void setRepeatCount(int count) {
        ((ObjectAnimator) animator).setRepeatCount(count);
    }
}
