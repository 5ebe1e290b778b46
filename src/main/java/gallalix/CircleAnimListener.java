package gallalix;

/**
 * Events of TrashGreatCircleView's fake scan and clean animations.
 */
public interface CircleAnimListener {

    /** @param cleanLength the cleaned arc so far, in degrees (0 to 360) */
    void onCleanProgress(int cleanLength);

    void onCleanFinished();

    /** The running animation was ended early by finishAnimation. */
    void onAnimationStopped();

    void onFakeScanFinished();
}
