package gallalix;

/**
 * No-op defaults, so subclasses override only the callbacks they need.
 */
public abstract class SimpleAnimatorListener implements Animator2.AnimatorListener {
    @Override
    public void onStart(Animator2 animation) {
    }

    @Override
    public void onEnd(Animator2 animation) {
    }

    @Override
    public void onCancel(Animator2 animation) {
    }

    @Override
    public void onRepeat(Animator2 animation) {
    }
}
