package gallalix;

/** Told when a card's entry animation (AnimationHelper.animateCardIn) starts and ends. */
public interface CardAnimationCallback {
    void onStart(Animator2 animation);

    void onEnd(Animator2 animation);
}
