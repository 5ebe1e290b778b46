/*
 * Base for screens with a looping animation that subclasses define, drawn under translucent system
 * bars. On KitKat and later, onCreate makes the status and navigation bars translucent, and
 * onContentChanged makes the layout root fit system windows and adds a transparent strip one
 * status bar high. runAnimationLoop builds each pass from the abstract factory methods. The entry
 * sequence (intro, a delayed fade-and-pulse pair, outro) plays alongside the main sequence (steps
 * one to three, the left/right pair, then steps four and five). After each pass the shared handler
 * schedules the next one.
 */
package gallalix;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.soltavex.cleaner.R;

public abstract class BaseAnimActivity extends BaseActivity {

    /**
     * Bound to the looper of the thread that constructs the activity. runAnimationLoop posts its
     * 500 ms restarts here.
     */
    public Handler handler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The flags are added before super.onCreate, so the window is set up before any
            // content is attached.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs once the subclass has set its layout, which replaces whatever the content view held;
     * the null check covers a content view that is still empty.
     */
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
            // Child 0 is the layout the subclass set. The strip added below becomes a later child.
            View rootView = contentView.getChildAt(0);
            if (rootView != null) {
                rootView.setFitsSystemWindows(true);
            }
            View statusBarTintViewBottom = new View(this);
            // The strip is as tall as the status bar and is added last, so it is drawn over the
            // layout.
            statusBarTintViewBottom.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
            statusBarTintViewBottom.setBackgroundColor(getResources().getColor(R.color.transparent));
            contentView.addView(statusBarTintViewBottom);
        }
    }

    private int getStatusBarHeight() {
        int result = 0;
        // The platform dimension is looked up by name at runtime, since there is no public
        // constant for it.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        result = getResources().getDimensionPixelSize(resourceId);

        return result;
    }

    /**
     * Plays the entry and main sequences together, then starts again 500 ms after the set ends,
     * until the activity finishes. Every pass asks the factory methods for new animators.
     */
    public void runAnimationLoop() {
        AnimatorSet mainAnimatorSet = new AnimatorSet();
        // play(...).with(...) starts both sequences at once, and the set ends only when the longer
        // one has ended.
        AnimatorSet.Builder builder = mainAnimatorSet.play(createEntryAnimator());
        builder.with(createMainAnimator());
        mainAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Once the activity is finishing or destroyed, no further pass is posted.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        runAnimationLoop();
                    }
                },500);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mainAnimatorSet.start();
    }

    public Animator createEntryAnimator() {
        AnimatorSet animatorSet = new AnimatorSet();
        // Each part starts only after the previous one ends, so the delayed pair's 1500 ms start
        // delay becomes a pause between intro and outro.
        animatorSet.playSequentially(createIntroAnimator(), createDelayedAnimator(), createOutroAnimator());
        return animatorSet;
    }

    public Animator createDelayedAnimator() {
        AnimatorSet delayedSet = new AnimatorSet();

        AnimatorSet.Builder builder = delayedSet.play(createFadeAnimator());
        builder.with(createIntroPulseAnimator());

        // The delay applies once per pass, between the end of the intro and the start of the fade
        // and pulse.
        delayedSet.setStartDelay(1500);
        return delayedSet;
    }

    public Animator createMainAnimator() {
        AnimatorSet animatorSet = new AnimatorSet();

        // The left and right animators run together as the fourth step, between step three and
        // step four.
        animatorSet.playSequentially(createStepOneAnimator(), createStepTwoAnimator(), createStepThreeAnimator(), createPairAnimator(), createStepFourAnimator(), createStepFiveAnimator());

        return animatorSet;
    }

    public Animator createPairAnimator() {
        AnimatorSet animatorSet = new AnimatorSet();

        AnimatorSet.Builder builder = animatorSet.play(createLeftAnimator());
        builder.with(createRightAnimator());

        return animatorSet;
    }


    /**
     * Every factory below is called again on each pass of runAnimationLoop, so each implementation
     * runs once per loop iteration.
     */
    public abstract Animator createIntroAnimator();

    public abstract Animator createIntroPulseAnimator();

    public abstract Animator createOutroAnimator();

    public abstract Animator createStepOneAnimator();

    public abstract Animator createStepTwoAnimator();

    public abstract Animator createStepThreeAnimator();

    public abstract Animator createStepFourAnimator();

    public abstract Animator createStepFiveAnimator();

    public abstract Animator createLeftAnimator();

    public abstract Animator createRightAnimator();

    public abstract Animator createFadeAnimator();
}
