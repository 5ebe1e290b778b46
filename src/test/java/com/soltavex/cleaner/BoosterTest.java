/*
 * Drives the memory booster and the CPU cooler from start to finish under Robolectric. Each test
 * fakes running processes and installed packages through run, then opens a screen by tapping its
 * entry on the home page through open. It then drains the main looper with await and idle until
 * the background scans have posted their results. setUp gives the shadow ActivityManager its total
 * and free memory, and the tests read back its last killed package to see which apps were closed.
 * Tests that use ProcessMemory give every process the same fixed memory figure, so the sizes on
 * buttons and cards can be asserted exactly.
 */
package com.soltavex.cleaner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Debug;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.soltavex.boost.memorybooster.main.BoosterMainActivity;
import com.soltavex.boost.memorybooster.main.view.InstruPanelView;
import com.soltavex.cleanmaster.FirstPageActivity;
import com.soltavex.cooler.ui.CpuGuardActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import gallalix.BoostFragment;
import gallalix.ResultFragment;
import gallalix.ResultPageFragment;
import gallalix.TimeUtils;

/** Issue 6: the memory booster and the CPU cooler. */
@RunWith(RobolectricTestRunner.class)
public class BoosterTest {

    /** Process memory for the test: Robolectric's host has none. Each process holds 100 MB. */
    @Implements(ActivityManager.class)
    public static class ProcessMemory extends ShadowActivityManager {
        /**
         * Returns one MemoryInfo for each requested pid instead of the host's empty answer, so
         * every listed process reports the same amount and the per-app and total figures stay
         * predictable.
         */
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                // Debug.MemoryInfo counts in kilobytes: 100 × 1024 KB is 100 MB, so three running
                // apps add up to the "Boost 300 MB" that the first test waits for.
                infos[i].otherPss = 100 * 1024;
            }
            return infos;
        }
    }

    private Application app;
    private ShadowActivityManager am;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Kept in a field because the tests read getBackgroundPackage from it, which gives the
        // package of the most recent background kill, or null when nothing has been killed.
        am = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4 GiB total with 1 GiB free means 3 GiB are used, which is the 0.75 the instrument panel
        // is expected to show.
        memory.totalMem = 4L << 30;
        memory.availMem = 1L << 30;
        am.setMemoryInfo(memory);
    }

    @Test
    @Config(shadows = ProcessMemory.class)
    public void boosterListsRunningAppsAndKillsTheCheckedOnes() throws Exception {
        run("com.example.mail", "com.example.game", "com.example.chat");
        BoosterMainActivity booster = open(R.id.mainpage_boost, BoosterMainActivity.class).setup().get();
        ViewGroup cards = booster.findViewById(R.id.boost_cards);
        Button button = booster.findViewById(R.id.bottom_button);
        // The scan posts the cards and the button label from another thread, so the test waits for
        // both before asserting on the list.
        await(() -> button.getText().toString().equals("Boost 300 MB") && cards.getChildCount() == 3);
        idle(1);
        assertEquals("3", text(booster, R.id.ftv_app_nums));
        assertEquals(3, cards.getChildCount());
        assertEquals("game", text(cards.getChildAt(1), R.id.card_name));
        assertEquals("100.0 MB", text(cards.getChildAt(1), R.id.card_memory));
        assertEquals(0.75f, ((InstruPanelView) booster.findViewById(R.id.instru_panel)).getInstrumentPercent(), 1e-3);

        // Unchecking the third card (chat) takes its 100 MB off the button, leaving 200 MB;
        // nothing is killed until the button is pressed.
        cards.getChildAt(2).performClick();
        assertEquals("Boost 200 MB", button.getText().toString());
        assertNull(am.getBackgroundPackage());
        button.performClick();
        // Back pressed during the boost is expected to be absorbed, so the activity stays open.
        booster.onBackPressed();
        assertFalse(booster.isFinishing());
        idle(10);
        // mail, then game are killed; the unchecked chat is not
        assertEquals("com.example.game", am.getBackgroundPackage());
        assertEquals("200.0 MB\nreleased", text(booster, R.id.tv_release));
        assertResultPage(booster);
        // The boost page's view made anew (its result dropped) after the window: a new scan, boost, result.
        TimeUtils.setLastBoostTime(0);
        // Detaching and then attaching the BoostFragment forces its view to be rebuilt. With the
        // last boost time cleared, the protection window is over, so the rebuilt view scans again
        // and lists all three apps at 300 MB.
        FragmentManager fm = booster.getFragmentManager();
        Fragment boost = fm.getFragments().stream().filter(f -> f instanceof BoostFragment).findFirst().get();
        fm.beginTransaction().detach(boost).commitNow();
        fm.beginTransaction().attach(boost).commitNow();
        await(() -> booster.<Button>findViewById(R.id.bottom_button).getText().toString().equals("Boost 300 MB"));
        idle(1);
        booster.findViewById(R.id.bottom_button).performClick();
        idle(10);
        assertResultPage(booster);
        // From the result page, back is expected to start the home page.
        booster.onBackPressed();
        assertEquals(FirstPageActivity.class.getName(), shadowOf(booster).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fullyBoostedWithoutScanInProtectionWindowOrWithNoRunningApps() throws Exception {
        // nothing runs: the scan finds no apps, shows "fully boosted" and starts the window
        ActivityController<BoosterMainActivity> controller = open(R.id.mainpage_boost, BoosterMainActivity.class).setup();
        BoosterMainActivity first = controller.get();
        await(() -> first.findViewById(R.id.tv_release) != null);
        idle(10);
        assertEquals("Your phone is fully boosted", text(first, R.id.tv_release));
        assertResultPage(first);
        // Recreated on its result page, it shows the same page, with no boost screen over it.
        controller.recreate();
        idle(10);
        BoosterMainActivity recreated = controller.get();
        assertResultPage(recreated);
        // The container's fragment must be the result fragment, and the result page's view must
        // sit inside that fragment's group_parent, so the recreated activity rebuilt the page in
        // place.
        View top = recreated.getFragmentManager().findFragmentById(R.id.container).getView();
        assertTrue(recreated.currentFragment instanceof ResultFragment);
        assertEquals(top.findViewById(R.id.group_parent), page(recreated).getView().getParent());

        // An empty scan still records the last boost time, which starts the protection window
        // checked below.
        assertTrue(System.currentTimeMillis() - TimeUtils.getLastBoostTime() < 60_000);

        run("com.example.mail");
        // Inside the window a new open skips the scan: mail is running but gets no card and is not
        // killed.
        BoosterMainActivity second = open(R.id.mainpage_boost, BoosterMainActivity.class).setup().get();
        idle(10);
        assertEquals(0, ((ViewGroup) second.findViewById(R.id.boost_cards)).getChildCount());
        assertEquals("Your phone is fully boosted", text(second, R.id.tv_release));
        assertNull(am.getBackgroundPackage());

        // three minutes after the last boost the scan runs again
        TimeUtils.setLastBoostTime(System.currentTimeMillis() - 181_000);
        BoosterMainActivity third = open(R.id.mainpage_boost, BoosterMainActivity.class).setup().get();
        ViewGroup cards = third.findViewById(R.id.boost_cards);
        // 181 000 ms is just past three minutes (180 000 ms), so the scan runs again and lists
        // mail as its only card.
        await(() -> cards.getChildCount() == 1);
        assertEquals("mail", text(cards.getChildAt(0), R.id.card_name));
    }

    @Test
    public void boostAskedBeforeTheScanEndsRunsOnceBothResultsArrive() throws Exception {
        // Robolectric's own host reports no process memory: the memory figure is 0
        run("com.example.mail", "com.example.game");
        // Only create() has run when the button is pressed, so the boost is requested before any
        // scan result exists.
        ActivityController<BoosterMainActivity> controller = open(R.id.mainpage_boost, BoosterMainActivity.class).create();
        BoosterMainActivity booster = controller.get();
        booster.findViewById(R.id.bottom_button).performClick();
        controller.start().resume().visible();
        await(() -> booster.findViewById(R.id.tv_release) != null);
        idle(10);
        assertEquals(2, ((ViewGroup) booster.findViewById(R.id.boost_cards)).getChildCount());
        // Both apps are killed once the scan ends; game, the later of the two, is the last package
        // the shadow records.
        assertEquals("com.example.game", am.getBackgroundPackage());
        // This test does not use ProcessMemory, so each app reports 0 and the release text reads 0
        // B.
        assertEquals("0 B\nreleased", text(booster, R.id.tv_release));
    }

    @Test
    public void coolerClosesTheListedAppsAndShowsTheResultPage() throws Exception {
        run("com.example.mail", "com.example.game");
        CpuGuardActivity cooler = open(R.id.mainpage_cooler, CpuGuardActivity.class).setup().get();
        Button button = cooler.findViewById(R.id.cooler_button);
        // The cooler button becomes enabled only after its scan has filled the list, so waiting
        // for it marks the end of the scan.
        await(button::isEnabled);
        assertEquals(2, ((ListView) cooler.findViewById(R.id.cooler_list)).getAdapter().getCount());
        assertEquals("2 apps are heating your CPU", text(cooler, R.id.cooler_hint));
        assertNull(am.getBackgroundPackage());

        button.performClick();
        idle(1);
        assertEquals("com.example.game", am.getBackgroundPackage());
        assertResultPage(cooler);
        assertEquals("CPU cooled down", text(cooler, R.id.result_title));
        assertEquals("2 apps closed", text(cooler, R.id.result_description));
    }

    /** Installs the packages (labelled by their last name part) and runs one process each, with this app's own. */
    private void run(String... packages) {
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        // This app's own process (pid 100) is listed as well, yet three packages give three cards
        // in the first test, so the booster is expected to leave its own process out.
        processes.add(process(app.getPackageName(), 100));
        for (int i = 0; i < packages.length; i++) {
            PackageInfo info = new PackageInfo();
            info.packageName = packages[i];
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = packages[i];
            // The label is the part after the last dot: "com.example.game" becomes "game", which
            // is the name the cards show.
            info.applicationInfo.nonLocalizedLabel = packages[i].substring(packages[i].lastIndexOf('.') + 1);
            shadowOf(app.getPackageManager()).installPackage(info);
            // Pids start at 200 and rise with the argument index, so every process has its own
            // pid.
            processes.add(process(packages[i], 200 + i));
        }
        // Replaces the shadow's whole process list. Packages installed by an earlier call stay
        // installed but no longer run.
        am.setProcesses(processes);
    }

    private static ActivityManager.RunningAppProcessInfo process(String pkg, int pid) {
        return new ActivityManager.RunningAppProcessInfo(pkg, pid, new String[]{pkg});
    }

    /** Opens the home page, taps an entry and builds the activity it opens. */
    private <T extends Activity> ActivityController<T> open(int entry, Class<T> type) {
        FirstPageActivity home = Robolectric.buildActivity(FirstPageActivity.class).setup().get();
        home.findViewById(entry).performClick();
        // The click only records the intent it started; the target activity is built here from
        // that intent.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The controller has not been created yet, so each caller picks setup() or steps through
        // the lifecycle itself.
        return Robolectric.buildActivity(type, intent);
    }

    /**
     * Looked up by fragment tag rather than by container id.
     */
    private static ResultPageFragment page(Activity activity) {
        return (ResultPageFragment) activity.getFragmentManager()
                .findFragmentByTag("com.duapps.resultcard.ui.ResultPageFragment.TAG");
    }

    /**
     * A result page counts as shown only when it reports itself shown and its view sits directly
     * inside a view with the id group_parent.
     */
    private static void assertResultPage(Activity activity) {
        ResultPageFragment page = page(activity);
        assertTrue(page.isPageShown());
        assertEquals(R.id.group_parent, ((View) page.getView().getParent()).getId());
    }

    /** Lets the background scans post their results to the main looper. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of a 10 ms sleep, about 5 s in all. Each round drains the main looper
        // so that results posted from background threads run. The final assert fails the test if
        // the condition never held.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static void idle(int seconds) {
        // Moves the looper's fake clock forward, running any delayed tasks that fall due within
        // that span.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static String text(Object root, int id) {
        // The root may be an activity or a view, so a single card row can be searched as well as a
        // whole screen.
        View view = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
        return ((TextView) view).getText().toString();
    }
}
