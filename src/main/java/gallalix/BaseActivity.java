/*
 * Base activity that records in a shared static whether one of its instances is resumed. It
 * forwards resume and pause to CrabSDK and sends every pending-transition request to the fade
 * animations. Subclasses turn on the fade when the activity closes by overriding isFadeTransition.
 */
package gallalix;

import android.os.Bundle;

import com.baidu.crabsdk.CrabSDK;
import com.soltavex.cleaner.R;

public class BaseActivity extends SupportBaseActivity implements BackNavigable {
    private boolean fadeTransition = false;

    /**
     * Static, so one value is shared by every activity. CleanResultActivity reads it to choose
     * between opening settings and asking for the permission at runtime.
     */
    public static boolean storagePermissionGranted;
    public boolean pendingPermissionGuide = false;

    /**
     * Volatile, so other threads see the latest write. It is set true before super.onResume and
     * false before super.onPause, and every instance writes to the same flag.
     */
    static volatile boolean resumed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onResume() {
        BaseActivity.resumed = true;
        super.onResume();
        CrabSDK.onResume(this);
    }

    @Override
    protected void onPause() {
        BaseActivity.resumed = false;
        super.onPause();
        CrabSDK.onPause(this);
    }

    /**
     * 当前页面是否需要进行渐隐转场动画。
     *
     * @return 默认情况下返回 false。如需要加入渐隐转场动画，重载此方法并令其返回 <code>true</code> 即可。
     */
    protected boolean isFadeTransition() {
        return fadeTransition;
    }

    @Override
    public void finish() {
        super.finish();
        // The fade is applied after super.finish, which is when the platform picks up the exit
        // transition.
        if (isFadeTransition()) {
            applyFadeTransition();
        }
    }

    /**
     * This override is final and ignores both arguments, so any call from any subclass gets the
     * fade pair.
     */
    @Override
    @Deprecated
    public final void overridePendingTransition(int enterAnim, int exitAnim) {
        applyFadeTransition();
    }

    /**
     * 应用渐隐渐现的转场动画。
     */
    protected final void applyFadeTransition() {
        super.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void goBack() {
        onBackPressed();
    }
}
