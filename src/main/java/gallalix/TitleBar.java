/*
 * Title bar that inflates its title, back and right views into itself when a layout creates it,
 * and keeps a default background unless the layout gave one. Its setters return the bar so calls
 * can chain. create goes through TitleBarHelper, which finds the bar by id in the activity and
 * sets the title and the back target.
 */
package gallalix;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltavex.cleaner.R;

/**
 * A screen's title bar: back button, title and an optional right button. Layouts place it as
 * gallalix.TitleBar.
 */
public class TitleBar extends LinearLayout {
    private final TextView titleView;
    private final ImageView backView;
    private final ImageView rightView;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only a bar with no background from its attributes gets the primary color.
        if (getBackground() == null) {
            setBackgroundResource(R.color.shell_primary);
        }
        // attachToRoot true puts the inflated views inside this bar, so the findViewById calls
        // below find them.
        LayoutInflater.from(context).inflate(R.layout.title_bar, this, true);
        titleView = (TextView) findViewById(R.id.title_bar_title);
        backView = (ImageView) findViewById(R.id.title_bar_back);
        rightView = (ImageView) findViewById(R.id.title_bar_right);
    }

    /** The layout's bar with the title, its back button leaving the screen. */
    public static TitleBar create(BaseActivity activity, int id, int titleRes) {
        // The activity is also passed as the back target, so a back tap calls its goBack.
        return TitleBarHelper.attach(activity, id, titleRes, activity).build();
    }

    public TitleBar setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    /** The back button calls goBack() on the screen. */
    public TitleBar setBack(final BackNavigable screen) {
        backView.setVisibility(VISIBLE);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                screen.goBack();
            }
        });
        return this;
    }

    public TitleBar setRightButton(int drawableRes, OnClickListener listener) {
        rightView.setImageResource(drawableRes);
        rightView.setVisibility(VISIBLE);
        rightView.setOnClickListener(listener);
        return this;
    }

    public void show() {
        setVisibility(VISIBLE);
    }
}
