package gallalix;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.soltavex.cleaner.R;
import com.soltavex.cleanmaster.view.circle.CleanTextLayout;

/**
 * Drives a size number, its unit and a title line: the text in the cleaner's circle or the
 * cleaned summary under the completion mark.
 */
public class CircleTextHelper {

    /** Told when the clean speed of the circle changes. */
    public interface SpeedListener {
        void onSpeedChanged(int length, int speed);
    }

    private final TextView numberView;
    private final TextView unitView;
    private final TextView titleView;
    private final Context context;
    private SpeedListener speedListener;
    private long size;
    private int speed;

    public CircleTextHelper(TextView numberView, TextView unitView, TextView titleView, Context context) {
        this.numberView = numberView;
        this.unitView = unitView;
        this.titleView = titleView;
        this.context = context;
    }

    public CircleTextHelper(CleanTextLayout layout, Context context) {
        this(layout.getNumberView(), layout.getUnitView(), layout.getTitleView(), context);
    }

    public void setSpeedListener(SpeedListener listener) {
        speedListener = listener;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setNumber(String number) {
        numberView.setText(number);
    }

    public void setUnit(String unit) {
        unitView.setText(unit);
    }

    /** Shows the size as number and unit, and keeps it as the total of a following clean. */
    public void setSize(long size) {
        this.size = size;
        showSize(size);
    }

    private void showSize(long size) {
        String[] parts = SizeFormatter.formatSplit(size);
        numberView.setText(parts[0]);
        unitView.setText(parts[1]);
    }

    /**
     * One clean step of the circle: the remaining part of the size is shown, and the speed
     * listener hears when the speed (degrees per frame) differs from the last step.
     */
    public void onCleanProgress(int length, int speed) {
        showSize(size * (360 - length) / 360);
        if (speed != this.speed) {
            this.speed = speed;
            if (speedListener != null) {
                speedListener.onSpeedChanged(length, speed);
            }
        }
    }

    /** Shows the cleaning rate that the speed gives at 60 frames a second. */
    public void updateSpeed(int speed, Context context) {
        long perSecond = size * Math.min(360, speed * 60) / 360;
        titleView.setText(context.getString(R.string.trash_clean_speed, SizeFormatter.format(perSecond)));
    }

    /** Shrinks or grows the number to textSizeSp. */
    public void startScaleAnimation(int duration, int textSizeSp) {
        float to = textSizeSp * context.getResources().getDisplayMetrics().scaledDensity;
        ValueAnimator animator = ValueAnimator.ofFloat(numberView.getTextSize(), to).setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                numberView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    /** Fades the three views in or out; hidden views end INVISIBLE. */
    public void animateVisibility(final boolean visible, long duration, Animator.AnimatorListener listener) {
        AnimatorSet set = new AnimatorSet();
        final View[] views = {numberView, unitView, titleView};
        set.playTogether(fade(views[0], visible), fade(views[1], visible), fade(views[2], visible));
        set.setDuration(duration);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                for (View v : views) {
                    v.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                for (View v : views) {
                    v.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
                }
            }
        });
        if (listener != null) {
            set.addListener(listener);
        }
        set.start();
    }

    private static Animator fade(View view, boolean visible) {
        return ObjectAnimator.ofFloat(view, "alpha", visible ? 0f : 1f, visible ? 1f : 0f);
    }
}
