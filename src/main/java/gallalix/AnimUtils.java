/*
 * Builds property animators for views: a set that moves a view on X and Y, an alpha fade, and a
 * fraction-driven animator that slides a view back to its rest position while reporting progress.
 * The translate and alpha builders only configure their animators and leave starting to the
 * caller, while startAlphaAnimator starts one at once. animateView is the only helper that takes
 * an UpdateListener. It starts its animator through the view's message queue, so the caller can
 * still attach listeners or cancel it before the first frame.
 */
package gallalix;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;

/**
 * Property animators of the cleaner screens.
 */
public class AnimUtils {

    /** Gets the animated fraction of animateView, and its end. */
    public interface UpdateListener {
        void onUpdate(float fraction);

        void onEnd();
    }

    /** Moves the view vertically. */
    public static AnimatorSet createTranslateAnimator(View view, float fromY, float toY,
                                                      TimeInterpolator interpolator, long duration) {
        // Passing 0 for both X ends means this set also holds translationX at 0 for the whole run.
        return createTranslateAnimator(view, 0, 0, fromY, toY, interpolator, duration);
    }

    public static AnimatorSet createTranslateAnimator(View view, float fromX, float toX, float fromY, float toY,
                                                      TimeInterpolator interpolator, long duration) {
        AnimatorSet set = new AnimatorSet();
        // Both animators take the interpolator and duration set on the set below, so X and Y move
        // in step.
        set.playTogether(ObjectAnimator.ofFloat(view, "translationX", fromX, toX),
                ObjectAnimator.ofFloat(view, "translationY", fromY, toY));
        set.setInterpolator(interpolator);
        set.setDuration(duration);
        return set;
    }

    public static Animator createAlphaAnimator(long duration, float from, float to, View view,
                                               TimeInterpolator interpolator) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", from, to);
        animator.setDuration(duration);
        animator.setInterpolator(interpolator);
        return animator;
    }

    public static void startAlphaAnimator(long duration, float from, float to, View view,
                                          TimeInterpolator interpolator) {
        // Starts at once, and the caller gets no handle for cancelling the fade.
        createAlphaAnimator(duration, from, to, view, interpolator).start();
    }

    /**
     * Animates a fraction from fromFraction to toFraction, moving the view to
     * translationY * (1 - fraction) and handing each fraction to the listener. The animator
     * starts on the view's next frame, so listeners added by the caller see its start.
     */
    public static Animator animateView(Context context, final View view, long duration, TimeInterpolator interpolator,
                                       final float translationY, float fromFraction, float toFraction,
                                       final UpdateListener listener) {
        final ValueAnimator animator = ValueAnimator.ofFloat(fromFraction, toFraction);
        animator.setDuration(duration);
        // A null interpolator keeps the animator's default one.
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (Float) animation.getAnimatedValue();
                // With translationY 300, fraction 0 places the view at 300, 0.5 at 150 and 1 at 0,
                // so a 0-to-1 run slides the view from the offset back to its rest position.
                view.setTranslationY(translationY * (1 - fraction));
                if (listener != null) {
                    listener.onUpdate(fraction);
                }
            }
        });
        // onAnimationEnd also runs after a cancel, so the listener's onEnd is called for a
        // cancelled animation too.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onEnd();
                }
            }
        });
        // Posting defers the start until after this method has returned the animator.
        view.post(new Runnable() {
            @Override
            public void run() {
                animator.start();
            }
        });
        return animator;
    }
}
