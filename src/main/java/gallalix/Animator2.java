package gallalix;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Thin wrapper over an android.animation.Animator, so listeners receive the wrapper.
 */
public class Animator2 {

    public interface AnimatorListener {
        void onStart(Animator2 animation);

        void onEnd(Animator2 animation);

        void onCancel(Animator2 animation);

        void onRepeat(Animator2 animation);
    }

    final Animator animator;

    Animator2(Animator animator) {
        this.animator = animator;
    }

    public void addListener(final AnimatorListener listener) {
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator a) {
                listener.onStart(Animator2.this);
            }

            @Override
            public void onAnimationEnd(Animator a) {
                listener.onEnd(Animator2.this);
            }

            @Override
            public void onAnimationCancel(Animator a) {
                listener.onCancel(Animator2.this);
            }

            @Override
            public void onAnimationRepeat(Animator a) {
                listener.onRepeat(Animator2.this);
            }
        });
    }

    public void start() {
        animator.start();
    }
}
