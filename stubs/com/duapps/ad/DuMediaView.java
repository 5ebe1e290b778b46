// Stand-in for the ad service SDK's media view: the frame an ad's video or image plays in. It
// remembers whether it was clicked itself.
package com.duapps.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class DuMediaView extends FrameLayout {
    private boolean clicked;

    public DuMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean performClick() {
        clicked = true;
        return super.performClick();
    }

    public boolean isClicked() {
        return clicked;
    }
}
