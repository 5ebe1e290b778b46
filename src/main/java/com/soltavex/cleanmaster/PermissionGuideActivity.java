/*
 * Shows an animated permission guide in which a hand image, a toggle and its dot are moved,
 * rotated and faded by ObjectAnimators, each built from the views' current translation, rotation
 * or alpha when its override is called. onCreate binds the views, and the first onResume posts the
 * inherited runAnimationLoop 500 ms later. The listeners reset visibility and enabled states at
 * the start of a pass. They also record where the hand and the dot start, so that end callbacks
 * can put them back for the next pass. A tap on the container or the close icon finishes the
 * activity.
 */
package com.soltavex.cleanmaster;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltavex.cleaner.R;

import gallalix.BaseAnimActivity;

public class PermissionGuideActivity extends BaseAnimActivity implements View.OnClickListener {

    private RelativeLayout container;
    private RelativeLayout firstStep;
    private ImageView handImage;
    /**
     * Gates the loop start so only the first onResume schedules it; finish sets it back to true.
     */
    private boolean firstRun = true;
    /**
     * Hand position recorded once after layout; 0,0 in both fields means "not yet recorded", and
     * the stored Y is 100 above the measured one.
     */
    private float handStartX;
    private float handStartY;
    private RelativeLayout secondStep;
    private TextView toggleView;
    private RelativeLayout thirdStep;
    private TextView toggleDot;
    /**
     * Dot position recorded once, like the hand's, and restored 500 ms after the hand's last move
     * ends.
     */
    private float toggleDotStartX;
    private float toggleDotStartY;
    private TextView title;
    private ImageView closeButton;


    public static void start(Context context) {
        Intent intent = new Intent(context, PermissionGuideActivity.class);
        // NO_HISTORY keeps the guide out of the back stack once the user leaves it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        context.startActivity(intent);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_guide);
        bindViews();
    }

    private void bindViews() {
        container = ((RelativeLayout) findViewById(R.id.rl_container));
        title = ((TextView) findViewById(R.id.tv_title_permission_guide_activity));
        firstStep = ((RelativeLayout) findViewById(R.id.permission_guide_first));
        secondStep = ((RelativeLayout) findViewById(R.id.permission_guide_second));
        thirdStep = ((RelativeLayout) findViewById(R.id.permission_guide_third));
        handImage = ((ImageView) findViewById(R.id.iv_dragger_hand_permission_guide_activity));
        toggleView = ((TextView) findViewById(R.id.tv_permission_toggle));
        toggleDot = ((TextView) findViewById(R.id.tv_permission_toggle_dot));
        closeButton = (ImageView) findViewById(R.id.iv_close);
        // Both the whole container and the close icon dismiss the guide, since onClick finishes
        // for any view.
        container.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    public void onResume() {
        super.onResume();
        if (firstRun) {
            firstRun = false;
            // Uses the handler inherited from the base class; the 500 ms delay lets the layout
            // settle before the first animation reads view positions.
            handler.postDelayed(new Runnable() {
                public void run() {
                    runAnimationLoop();
                }
            }, 500L);
        }
    }

    public void onClick(View view) {
        finish();
    }

    /**
     * Resets firstRun so the same instance would start the loop again if resumed.
     */
    public void finish() {
        firstRun = true;
        super.finish();
    }

    @Override
    public Animator createFadeAnimator() {
        // The title fades in over 200 ms while sliding back from 80 px right of its current offset
        // over 400 ms; for example, translationX 0 runs 80 to 0. When the fade starts, the text
        // switches to the second title.
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(title, "alpha", 0.0F, 1.0F);
        fadeIn.setDuration(200L);
        ObjectAnimator slideIn = ObjectAnimator.ofFloat(title, "translationX", 80.0F + title.getTranslationX(), title.getTranslationX());
        slideIn.setDuration(400L);
        fadeIn.addListener(new Animator.AnimatorListener() {
            public void onAnimationCancel(Animator animation) {
            }

            public void onAnimationEnd(Animator animation) {
            }

            public void onAnimationRepeat(Animator animation) {
            }

            public void onAnimationStart(Animator animation) {
                title.setText(getResources().getText(R.string.permission_guide_view_second_title));
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(fadeIn).with(slideIn);
        return animatorSet;
    }


    @Override
    public Animator createIntroAnimator() {
        // The first step rises into place from 100 px below over 1200 ms. Its start listener
        // rebuilds the opening scene: first title, third step hidden, hand shown, and first step
        // alpha back to 1, undoing the 0 that createRightAnimator leaves.
        ObjectAnimator animator = ObjectAnimator.ofFloat(firstStep, "translationY", 100.0F + firstStep.getTranslationY(), firstStep.getTranslationY());
        animator.setDuration(1200L);
        animator.addListener(new Animator.AnimatorListener() {
            public void onAnimationCancel(Animator animation) {
            }

            public void onAnimationEnd(Animator animation) {
            }

            public void onAnimationRepeat(Animator animation) {
            }

            public void onAnimationStart(Animator animation) {
                title.setText(getResources().getText(R.string.permission_guide_view_first_tilte));
                thirdStep.setVisibility(View.GONE);
                handImage.setVisibility(View.VISIBLE);
                firstStep.setVisibility(View.VISIBLE);
                firstStep.setAlpha(1.0F);
                toggleView.setEnabled(false);
                toggleDot.setVisibility(View.GONE);
                secondStep.setEnabled(false);
                // post defers the read until after the pending layout pass, so getX/getY return
                // laid-out values rather than zeros.
                if ((handStartX == 0.0F) && (handStartY == 0.0F)) {
                    handImage.post(new Runnable() {
                        public void run() {
                            handStartX = handImage.getX();
                            handStartY = (handImage.getY() - 100.0F);
                        }
                    });
                }
            }
        });
        return animator;
    }

    @Override
    public Animator createIntroPulseAnimator() {
        // The third step slides in from 80 px to the right over 600 ms, and the dot is shown with
        // it.
        ObjectAnimator animator = ObjectAnimator.ofFloat(thirdStep, "translationX", 80.0F + thirdStep.getTranslationX(), thirdStep.getTranslationX());
        animator.setDuration(600L);
        animator.addListener(new Animator.AnimatorListener() {
            public void onAnimationCancel(Animator animation) {
            }

            public void onAnimationEnd(Animator animation) {
            }

            public void onAnimationRepeat(Animator animation) {
            }

            public void onAnimationStart(Animator animation) {
                thirdStep.setVisibility(View.VISIBLE);
                toggleDot.setVisibility(View.VISIBLE);
                // Records the dot's start once, after layout, for the reset scheduled in
                // createStepFiveAnimator.
                if ((toggleDotStartX == 0.0F) && (toggleDotStartY == 0.0F)) {
                    toggleDot.post(new Runnable() {
                        public void run() {
                            toggleDotStartX = toggleDot.getX();
                            toggleDotStartY = toggleDot.getY();
                        }
                    });
                }
                toggleView.setEnabled(false);
            }
        });
        return animator;
    }

    @Override
    public Animator createLeftAnimator() {
        // Fades the title out over 300 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(title, "alpha", 1.0F, 0.0F);
        animator.setDuration(300L);
        return animator;
    }

    @Override
    public Animator createOutroAnimator() {
        // After 300 ms, the dot slides 60 px right of its current offset over 800 ms, enabled for
        // the whole move.
        ObjectAnimator animator = ObjectAnimator.ofFloat(toggleDot, "translationX", toggleDot.getTranslationX(), 60.0F + toggleDot.getTranslationX());
        animator.setDuration(800L);
        animator.setStartDelay(300L);
        animator.addListener(new Animator.AnimatorListener() {
            public void onAnimationCancel(Animator animation) {
            }

            public void onAnimationEnd(Animator animation) {
            }

            public void onAnimationRepeat(Animator animation) {
            }

            public void onAnimationStart(Animator animation) {
                toggleDot.setEnabled(true);
            }
        });
        return animator;
    }

    @Override
    public Animator createRightAnimator() {
        // Fades the whole first step to alpha 0; createIntroAnimator restores it.
        ObjectAnimator animator = ObjectAnimator.ofFloat(firstStep, "alpha", 1.0F, 0.0F);
        animator.setDuration(300L);
        return animator;
    }

    @Override
    public Animator createStepFiveAnimator() {
        // The hand moves from 160 to 220 px past the offset read now, for example 0 gives 160 to
        // 220, which continues from where createStepFourAnimator leaves it. The end listener hides
        // the hand and snaps it to the recorded start, then 500 ms later returns the dot and
        // disables it.
        ObjectAnimator animator = ObjectAnimator.ofFloat(handImage, "translationX", 160.0F + handImage.getTranslationX(), 60.0F + (handImage.getTranslationX() + 160.0F));
        animator.setDuration(800L);
        animator.addListener(new Animator.AnimatorListener() {
            public void onAnimationCancel(Animator animation) {
            }

            public void onAnimationEnd(Animator animation) {
                handImage.setVisibility(View.GONE);
                handImage.setX(handStartX);
                handImage.setY(handStartY);
                handler.postDelayed(new Runnable() {
                    public void run() {
                        toggleDot.setX(toggleDotStartX);
                        toggleDot.setY(toggleDotStartY);
                        toggleDot.setEnabled(false);
                    }
                }, 500L);
            }

            public void onAnimationRepeat(Animator animation) {
            }

            public void onAnimationStart(Animator animation) {
                toggleView.setEnabled(true);
            }
        });
        return animator;
    }

    @Override
    public Animator createStepFourAnimator() {
        // The hand moves 160 px right and 70 px down together; the set's 800 ms duration applies
        // to both children, after a 600 ms delay.
        ObjectAnimator moveRight = ObjectAnimator.ofFloat(handImage, "translationX", handImage.getTranslationX(), 160.0F + handImage.getTranslationX());
        ObjectAnimator moveDown = ObjectAnimator.ofFloat(handImage, "translationY", handImage.getTranslationY(), 70.0F + handImage.getTranslationY());
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(800L);
        animatorSet.setStartDelay(600L);
        animatorSet.play(moveRight).with(moveDown);
        return animatorSet;
    }

    @Override
    public Animator createStepOneAnimator() {
        // The hand rises from 100 px below its current offset over 1200 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(handImage, "translationY", 100.0F + handImage.getTranslationY(), handImage.getTranslationY());
        animator.setDuration(1200L);
        return animator;
    }

    @Override
    public Animator createStepThreeAnimator() {
        // The hand rotates back from -35 degrees to the rotation it had when this animator was
        // built, over 400 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(handImage, "rotation", -35.0F, handImage.getRotation());
        animator.setDuration(400L);
        return animator;
    }

    @Override
    public Animator createStepTwoAnimator() {
        // The hand tilts to -35 degrees in 300 ms. On the end, the second step is enabled for 200
        // ms and then disabled again, giving a brief state flash.
        ObjectAnimator animator = ObjectAnimator.ofFloat(handImage, "rotation", handImage.getRotation(), -35.0F);
        animator.setDuration(300L);
        animator.addListener(new Animator.AnimatorListener() {
            public void onAnimationCancel(Animator animation) {
            }

            public void onAnimationEnd(Animator animation) {
                secondStep.setEnabled(true);
                handler.postDelayed(new Runnable() {
                    public void run() {
                        secondStep.setEnabled(false);
                    }
                }, 200L);
            }

            public void onAnimationRepeat(Animator animation) {
            }

            public void onAnimationStart(Animator animation) {
            }
        });
        return animator;
    }
}
