package gallalix;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The result screen's horizontal progress bar (0 to 100).
 */
public class ProgressPanel extends ProgressBar {

    public ProgressPanel(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }
}
