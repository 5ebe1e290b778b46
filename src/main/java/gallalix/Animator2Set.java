package gallalix;

import android.animation.AnimatorSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays animators together (an AnimatorSet): play(a).with(b).with(c).
 */
public class Animator2Set extends Animator2 {

    private final List<Animator2> children = new ArrayList<>();

    public Animator2Set() {
        super(new AnimatorSet());
    }

    public class Builder {
        private final AnimatorSet.Builder builder;

        Builder(AnimatorSet.Builder builder) {
            this.builder = builder;
        }

        /** Starts the animator at the same time as the one given to play. */
        public Builder with(Animator2 anim) {
            children.add(anim);
            builder.with(anim.animator);
            return this;
        }
    }

    public Builder play(Animator2 anim) {
        children.add(anim);
        return new Builder(((AnimatorSet) animator).play(anim.animator));
    }

    public List<Animator2> getChildAnimations() {
        return children;
    }
}
