package gallalix;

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

/**
 * Entry and exit animations for the result list and its cards.
 */
public class AnimationHelper {

    public interface AnimationCallback {
        void onComplete();

        void onEnd();

        void onStart();
    }

    public static void animateList(final ListView listView, final View recommendLayout, final AnimationCallback callback) {
        // The list is shown before the layout animation is attached, so its children animate in on
        // the next layout.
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
                // onComplete fires in both branches. With a recommend layout, that layout is shown
                // and the scrollbar enabled first.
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

    private static LayoutAnimationController createListAnimation() {
        // Loads the animation through AppContext, not a caller's context.
        LayoutAnimationController controller = new LayoutAnimationController(AnimationUtils.loadAnimation(AppContext.get(), R.anim.diagnostic_card_item_anim));
        // Order 0 is LayoutAnimationController.ORDER_NORMAL, so the first child starts first. A
        // delay of 0.15 staggers each child by 0.15 of the animation's duration. A 400 ms
        // animation gives 60 ms steps.
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
        controller.setDelay(0.15f);
        return controller;
    }

    /**
     * All five animators share one duration and interpolator and run together. The card scales and
     * fades in from nothing while its content slides in from the right to 0.
     */
    public static void animateCardIn(final Context context, final View cardLayout, final View cardContent, long duration, final CardAnimationCallback callback) {
        Interpolator interpolator = new AccelerateInterpolator();
        PropertyAnimator scaleXAnim = PropertyAnimatorFactory.ofFloat(cardLayout, "scaleX", new float[]{0.0f, 1.0f});
        scaleXAnim.setDuration(duration);
        scaleXAnim.setInterpolator(interpolator);
        PropertyAnimator scaleYAnim = PropertyAnimatorFactory.ofFloat(cardLayout, "scaleY", new float[]{0.0f, 1.0f});
        scaleYAnim.setDuration(duration);
        scaleYAnim.setInterpolator(interpolator);
        PropertyAnimator alphaAnim = PropertyAnimatorFactory.ofFloat(cardLayout, "alpha", new float[]{0.0f, 1.0f});
        alphaAnim.setDuration(duration);
        alphaAnim.setInterpolator(interpolator);
        PropertyAnimator textAnim = PropertyAnimatorFactory.ofFloat(cardContent, "translationX", new float[]{context.getResources().getDimension(R.dimen.small_card_right_width), 0.0f});
        textAnim.setDuration(duration);
        textAnim.setInterpolator(interpolator);
        PropertyAnimator alphaDetAnim = PropertyAnimatorFactory.ofFloat(cardContent, "alpha", new float[]{0.0f, 1.0f});
        alphaDetAnim.setDuration(duration);
        alphaDetAnim.setInterpolator(interpolator);
        Animator2Set animatorSet = new Animator2Set();
        animatorSet.play(scaleXAnim).with(scaleYAnim).with(alphaAnim).with(textAnim).with(alphaDetAnim);
        animatorSet.addListener(new SimpleAnimatorListener() {
            @Override
            public void onStart(Animator2 animation) {
                if (callback != null) {
                    callback.onStart(animation);
                }
                // Clears any view animation so it does not run against the property animators.
                cardLayout.clearAnimation();
                cardContent.clearAnimation();
            }

            @Override
            public void onEnd(Animator2 animation) {
                if (callback != null) {
                    callback.onEnd(animation);
                }
                cardLayout.setVisibility(View.VISIBLE);
                cardContent.setVisibility(View.VISIBLE);
                // The pivot is moved to the centre after the run, using the size measured by then.
                ViewPivotHelper.setPivotY(cardLayout, cardLayout.getHeight() / 2);
                ViewPivotHelper.setPivotX(cardLayout, cardLayout.getWidth() / 2);
            }
        });
        animatorSet.start();
    }

    /**
     * Fixed 800 ms run: the card rises 7 dp, shrinks to 88% and fades out.
     */
    public static void animateCardOut(final Context context, final View cardLayout) {
        Interpolator interpolator = new DecelerateInterpolator();
        PropertyAnimator animatorX = PropertyAnimatorFactory.ofFloat(cardLayout, "translationX", new float[]{0.0f, 0.0f});
        animatorX.setDuration(800);
        animatorX.setInterpolator(interpolator);
        PropertyAnimator animatorY = PropertyAnimatorFactory.ofFloat(cardLayout, "translationY", new float[]{0.0f, -DimenUtils.dpToPx(context, 7.0f)});
        animatorY.setDuration(800);
        animatorY.setInterpolator(interpolator);
        PropertyAnimator animatorScaleX = PropertyAnimatorFactory.ofFloat(cardLayout, "scaleX", new float[]{1.0f, 0.88f});
        animatorScaleX.setDuration(800);
        animatorScaleX.setInterpolator(interpolator);
        PropertyAnimator animatorScaleY = PropertyAnimatorFactory.ofFloat(cardLayout, "scaleY", new float[]{1.0f, 0.88f});
        animatorScaleY.setDuration(800);
        animatorScaleY.setInterpolator(interpolator);
        PropertyAnimator animatorAlpha = PropertyAnimatorFactory.ofFloat(cardLayout, "alpha", new float[]{1.0f, 0.0f});
        animatorAlpha.setDuration(800);
        animatorAlpha.setInterpolator(interpolator);
        Animator2Set animatorSet = new Animator2Set();
        animatorSet.play(animatorX).with(animatorY).with(animatorScaleX).with(animatorScaleY).with(animatorAlpha);
        animatorSet.addListener(new SimpleAnimatorListener() {
            @Override
            public void onStart(Animator2 animation) {
                cardLayout.clearAnimation();
                // Hidden while running, shown again at the end, when the resource slide animation
                // starts.
                cardLayout.setVisibility(View.GONE);
            }

            @Override
            public void onEnd(Animator2 animation) {
                cardLayout.setVisibility(View.VISIBLE);
                cardLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.access_finish_slide_arrow_fade_in));
            }
        });
        // The repeat settings go on each child animator of the set before it starts.
        for (Animator2 animator : animatorSet.getChildAnimations()) {
            ((PropertyAnimator) animator).setRepeatMode(ValueAnimator.RESTART);
            ((PropertyAnimator) animator).setRepeatCount(1);
        }
        animatorSet.start();
    }
}
