package gallalix;

import android.animation.Animator;

/** Told when a card's entry animation (AnimationHelper.animateCardIn) starts and ends. */
public interface CardAnimationCallback {
    void onStart(Animator animation);

    void onEnd(Animator animation);
}
