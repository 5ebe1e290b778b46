/*
 * Runs the result page's entrance and exit animations. animateList plays a staggered layout
 * animation over a list, then reveals an optional layout and reports progress through
 * AnimationCallback. animateCardIn grows a card from nothing while its content slides in and fades
 * in. animateCardOut shrinks, lifts and fades a card twice, then shows it again with a view
 * animation. Each method starts its animation and returns at once, and the listeners make the
 * visibility changes when Android calls them.
 */
package gallalix;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LayoutAnimationController;
import android.widget.ListView;

public class AnimationHelper {

    /**
     * onStart and onEnd follow the layout animation's start and end. With a non-null callback,
     * onComplete always follows onEnd, after the optional layout is shown.
     */
    public interface AnimationCallback {
        void onComplete();

        void onEnd();

        void onStart();
    }

    public static void animateList(final ListView listView, final View recommendLayout, final AnimationCallback callback) {
        // Made visible before the controller is set, so the layout animation has children to play
        // on at the next layout pass.
        listView.setVisibility(View.VISIBLE);
        listView.setLayoutAnimation(createListAnimation());
        listView.setLayoutAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onAnimationEnd(Animation a) {
                if (callback != null) {
                    callback.onEnd();
                }
                // With a layout to reveal, the layout is shown and the list's scroll bar is turned
                // on before onComplete. Without one, onComplete still runs, so the callback gets
                // the same onEnd, onComplete order either way.
                if (recommendLayout != null) {
                    recommendLayout.setVisibility(View.VISIBLE);
                    listView.setVerticalScrollBarEnabled(true);
                    if (callback != null) {
                        callback.onComplete();
                    }
                } else if (callback != null) {
                    callback.onComplete();
                }
            }

            @Override
            public void onAnimationRepeat(Animation a) {
            }
        });
    }

    /**
     * Loads the item animation from the application context rather than the list's, and plays the
     * children in list order.
     */
    private static LayoutAnimationController createListAnimation() {
        LayoutAnimationController controller = new LayoutAnimationController(AnimationUtils.loadAnimation(AppContext.get(), R.anim.diagnostic_card_item_anim));
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
        // Each child starts 0.15 of the item animation's duration after the one before it. For
        // example, with a 400 ms item animation the steps are 60 ms apart, so the third child
        // begins at 120 ms.
        controller.setDelay(0.15f);
        return controller;
    }

    /**
     * All five animators share one duration and one accelerate interpolator and start together.
     * The card scales from 0 to 1 on both axes and fades in, while the content fades in and slides
     * into place from the right.
     */
    public static void animateCardIn(final Context context, final View cardLayout, final View cardContent, long duration, final CardAnimationCallback callback) {
        Interpolator interpolator = new AccelerateInterpolator();
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(cardLayout, "scaleX", 0.0f, 1.0f);
        scaleXAnim.setDuration(duration);
        scaleXAnim.setInterpolator(interpolator);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(cardLayout, "scaleY", 0.0f, 1.0f);
        scaleYAnim.setDuration(duration);
        scaleYAnim.setInterpolator(interpolator);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(cardLayout, "alpha", 0.0f, 1.0f);
        alphaAnim.setDuration(duration);
        alphaAnim.setInterpolator(interpolator);
        // The content starts offset to the right by small_card_right_width, in the pixels that
        // getDimension returns, and ends at its laid-out position.
        ObjectAnimator textAnim = ObjectAnimator.ofFloat(cardContent, "translationX", context.getResources().getDimension(R.dimen.small_card_right_width), 0.0f);
        textAnim.setDuration(duration);
        textAnim.setInterpolator(interpolator);
        ObjectAnimator alphaDetAnim = ObjectAnimator.ofFloat(cardContent, "alpha", 0.0f, 1.0f);
        alphaDetAnim.setDuration(duration);
        alphaDetAnim.setInterpolator(interpolator);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(scaleXAnim).with(scaleYAnim).with(alphaAnim).with(textAnim).with(alphaDetAnim);
        animatorSet.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (callback != null) {
                    callback.onStart(animation);
                }
                // Drops any view animation still attached to either view before the property
                // animators take over.
                cardLayout.clearAnimation();
                cardContent.clearAnimation();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (callback != null) {
                    callback.onEnd(animation);
                }
                // Both views end visible, so a caller may start them hidden.
                cardLayout.setVisibility(View.VISIBLE);
                cardContent.setVisibility(View.VISIBLE);
                // Moves the pivot back to the card's centre after the run. Integer division means
                // a 301 px tall card gets a pivot of 150.
                cardLayout.setPivotY(cardLayout.getHeight() / 2);
                cardLayout.setPivotX(cardLayout.getWidth() / 2);
            }
        });
        animatorSet.start();
    }

    /**
     * Plays five animators together for 800 ms each with a decelerate interpolator: no sideways
     * move, a 7 dp lift, a shrink to 88 percent and a fade to zero.
     */
    public static void animateCardOut(final Context context, final View cardLayout) {
        Interpolator interpolator = new DecelerateInterpolator();
        // translationX runs from 0 to 0, so the card never moves sideways.
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(cardLayout, "translationX", 0.0f, 0.0f);
        animatorX.setDuration(800);
        animatorX.setInterpolator(interpolator);
        // Negative translationY moves the card up. The 7 dp are converted to pixels for the screen
        // density, so at density 2 the lift is 14 px.
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(cardLayout, "translationY", 0.0f, -DimenUtils.dpToPx(context, 7.0f));
        animatorY.setDuration(800);
        animatorY.setInterpolator(interpolator);
        ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(cardLayout, "scaleX", 1.0f, 0.88f);
        animatorScaleX.setDuration(800);
        animatorScaleX.setInterpolator(interpolator);
        ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(cardLayout, "scaleY", 1.0f, 0.88f);
        animatorScaleY.setDuration(800);
        animatorScaleY.setInterpolator(interpolator);
        ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(cardLayout, "alpha", 1.0f, 0.0f);
        animatorAlpha.setDuration(800);
        animatorAlpha.setInterpolator(interpolator);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animatorX).with(animatorY).with(animatorScaleX).with(animatorScaleY).with(animatorAlpha);
        animatorSet.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                cardLayout.clearAnimation();
                cardLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                cardLayout.setVisibility(View.VISIBLE);
                // Once the set ends, the card is shown again and runs the
                // access_finish_slide_arrow_fade_in view animation.
                cardLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.access_finish_slide_arrow_fade_in));
            }
        });
        // Each child runs once more after its first pass and restarts from its start value, so the
        // set lasts about 1600 ms before onAnimationEnd.
        for (Animator animator : animatorSet.getChildAnimations()) {
            ((ObjectAnimator) animator).setRepeatMode(ValueAnimator.RESTART);
            ((ObjectAnimator) animator).setRepeatCount(1);
        }
        animatorSet.start();
    }
}
