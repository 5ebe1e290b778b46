package gallalix;

import android.app.Activity;

/**
 * Root of the app's activities: the framework Activity, under BaseActivity.
 */
public class SupportBaseActivity extends Activity {
}
