/*
 * Drives the app from its launcher activity to the screen it settles on, under Robolectric with
 * faked memory figures. Each pass builds the activity named by the current intent, clicks the
 * agree button of any showing dialog, runs ten seconds of queued main-thread work and takes the
 * next activity that one started. The loop stops when nothing was started, and print then writes
 * each visible TextView's text from the last activity's view tree.
 */
package com.soltavex.cleaner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command: launches the manifest's launcher activity, answers the privacy notice as a
 * user would, follows the screens it opens and prints what the home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The host device: 4 GB of memory, 1.5 GB of it free.
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4L << 30;
        // 3L << 29 is 3 × 2^29 bytes, which is 1.5 × 2^30.
        memory.availMem = 3L << 29;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        while (intent != null) {
            System.out.println("open " + intent.getComponent().getClassName());
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            activity = Robolectric.buildActivity(type, intent).setup().get();
            // isShowing guards against a dialog from an earlier pass that has since been
            // dismissed.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("dialog: agree");
                dialog.findViewById(R.id.privacy_agree).performClick();
            }
            // Advancing the main looper's clock runs delayed posts due within ten seconds, such as
            // screen-switch timers.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            // Returns null once the activity started nothing, which ends the loop.
            intent = shadowOf(activity).getNextStartedActivity();
        }
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // isShown also needs every ancestor to be visible, so text inside hidden containers is
        // skipped.
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
