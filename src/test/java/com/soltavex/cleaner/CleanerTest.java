/*
 * Drives the junk cleaner from the home page to the result page under Robolectric. junk lays out
 * files on the shadow external storage, installs one package and fakes one running process. start
 * and awaitScan run the activity while the TrashScanner singleton scans on its own thread, pumping
 * the main looper until a scan result appears. Helpers read the list rows, the detail dialogs and
 * the result page fragment in card_area. Storage permissions are reset before each test and the
 * scanner is stopped after it, because the one scanner instance outlives any single activity.
 */
package com.soltavex.cleaner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.soltavex.cleanmaster.CleanerMainActivity;
import com.soltavex.cleanmaster.FirstPageActivity;
import com.soltavex.cleanmaster.view.circle.CleanTextLayout;

import gallalix.BaseActivity;
import gallalix.PermissionActivity;
import gallalix.ResultPageFragment;
import gallalix.ScanPathProvider;
import gallalix.SettingsPrefs;
import gallalix.TrashScanner;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Issue 4: the junk cleaner, from the home page's clean button to the result page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp") // the whole list on screen
public class CleanerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final File sd = Environment.getExternalStorageDirectory();
    /**
     * The permissions the activity asks for: granted before each test and denied in the last one.
     */
    private final String[] storage = PermissionActivity.storagePermissions;
    private final ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);

    @Before
    public void setUp() {
        shadowOf(app).grantPermissions(storage);
        // This flag is a static field, so it is reset to false before each test and the activity
        // has to read the permission state again.
        BaseActivity.storagePermissionGranted = false;
    }

    @After
    public void endScan() throws Exception {
        // Stops the shared scanner and waits up to 3 s (300 × 10 ms) for it to publish a result,
        // so a scan started in one test does not carry into the next.
        TrashScanner.getInstance().stopScan(false);
        for (int i = 0; i < 300 && TrashScanner.getInstance().getScanResult(true) == null; i++) {
            Thread.sleep(10);
        }
    }

    // Checked by default: Game's 8000 B cache (not its files/), a 7000 B leftover, an unreadable 1000 B
    // APK, a 600 B ad cache, Game's memory; unchecked: the 20000 B APK of Tool, not installed.
    private void junk() throws Exception {
        shadowOf(app.getPackageManager()).installPackage(pkg("com.test.game", "Game"));
        // Game's cache holds 3000 + 5000 = 8000 B, shown as 7.8 KB (8000 / 1024 ≈ 7.81).
        file("Android/data/com.test.game/cache/a.bin", 3000);
        file("Android/data/com.test.game/cache/img/b.bin", 5000);
        // The files/ folder of the same app is not junk and must survive cleaning.
        file("Android/data/com.test.game/files/save.dat", 4000);
        // com.gone.app is never installed, so its data folder counts as a leftover: 7000 B, shown
        // as 6.8 KB.
        file("Android/data/com.gone.app/files/old.dat", 7000);
        // No archive info is registered for this file, so it is the unreadable APK and is listed
        // by its file name.
        file("Download/broken.apk", 1000);
        // The archive info makes tool.apk read as the package Tool, which is not installed. Its
        // 20000 B show as 19.5 KB, and together with broken.apk the APK group holds 21000 B, shown
        // as 20.5 KB.
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(file("Download/tool.apk", 20000).getPath(), pkg("com.other.tool", "Tool"));
        file("Pictures/x/.adcache/banner.tmp", 600);
        // A running Game process gives the memory group its single entry. All junk adds up to 8000
        // + 7000 + 1000 + 20000 + 600 = 36600 B, and the default selection, everything except
        // Tool, is 16600 B.
        shadowOf(am).setProcesses(List.of(new ActivityManager.RunningAppProcessInfo("com.test.game", 4321, new String[]{"com.test.game"})));
    }

    private static PackageInfo pkg(String name, String label) {
        PackageInfo p = new PackageInfo();
        p.packageName = name;
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = name;
        p.applicationInfo.nonLocalizedLabel = label;
        return p;
    }

    /**
     * Writes size zero bytes and creates the parent folders first. It returns the file so that
     * callers can register archive info for it.
     */
    private File file(String path, int size) throws Exception {
        File f = new File(sd, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), new byte[size]);
        return f;
    }

    /** Up to onResume, which starts the scan; the main looper has not run. */
    private static ActivityController<CleanerMainActivity> start(Intent intent) {
        // postCreate is called by hand because the chain stops before visible(); callers add
        // visible() when they need a layout.
        return Robolectric.buildActivity(CleanerMainActivity.class, intent).create().start().postCreate(null).resume();
    }

    private static void idle(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets the scan thread end (bounded), then the screen settle. */
    private static void awaitScan() throws Exception {
        // Gives the scan thread about 5 s to finish, then sleeps briefly and moves the looper 3 s
        // forward so delayed screen steps can run.
        for (int i = 0; i < 500 && TrashScanner.getInstance().getScanResult(true) == null; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        Thread.sleep(50);
        idle(3000);
    }

    private CleanerMainActivity scanned() throws Exception {
        junk();
        ActivityController<CleanerMainActivity> c = start(null).visible();
        awaitScan();
        return c.get();
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** "name size +/-" (checked or not) of each row shown. */
    private static List<String> rows(Activity a) {
        // Only rows that have views are read, which is why the class asks for a screen 1600 dp
        // tall. The nine rows, in order, are: 0 app cache, 1 Game, 2 leftovers, 3 com.gone.app, 4
        // APK group, 5 broken.apk, 6 Tool, 7 ad junk, 8 memory.
        ExpandableListView list = a.findViewById(R.id.list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(text(row.findViewById(R.id.trash_item_name)) + " " + text(row.findViewById(R.id.trash_item_size))
                    + (((CheckBox) row.findViewById(R.id.trash_item_check)).isChecked() ? " +" : " -"));
        }
        return rows;
    }

    private static void tapCheck(Activity a, int row) {
        ((ExpandableListView) a.findViewById(R.id.list)).getChildAt(row).findViewById(R.id.trash_item_check).performClick();
        idle(100);
    }

    /** The result page fragment in card_area: "description|title". */
    private static String resultPage(Activity a) {
        // Checks that the fragment in card_area is the result page before reading its two texts.
        assertTrue(a.getFragmentManager().findFragmentById(R.id.card_area) instanceof ResultPageFragment);
        View page = a.findViewById(R.id.card_area);
        return text(page.findViewById(R.id.result_description)) + "|" + text(page.findViewById(R.id.result_title));
    }

    /** Leaves the permission guide in card_area by the back key. */
    private static String resultAfterGuide(Activity a) {
        // The permission guide must be visible first. A back key down is expected to replace it
        // with the result page within 1 s of looper time.
        assertTrue(a.findViewById(R.id.card_area).findViewById(R.id.permission_guild_btn).isShown());
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(1000);
        return resultPage(a);
    }

    @Test
    public void scanFromHomeShowsGroupsSizesAndDefaultChecks() throws Exception {
        junk();
        FirstPageActivity home = Robolectric.buildActivity(FirstPageActivity.class).setup().get();
        home.findViewById(R.id.mainpage_clean).performClick();
        ActivityController<CleanerMainActivity> c = start(shadowOf(home).getNextStartedActivity());
        CleanerMainActivity a = c.get();
        // Before the looper has run, the button already reads Scanning….
        assertEquals("Scanning…", text(a.findViewById(R.id.bottom_button)));
        c.visible();
        awaitScan();
        assertTrue(text(a.findViewById(R.id.trash_scanning_content)).startsWith("Scanning: " + sd.getPath() + "/"));
        // Ad and memory groups start collapsed; an app's memory reads 0 on this host.
        assertEquals(List.of("App cache 7.8 KB +", "Game 7.8 KB +", "Uninstall leftovers 6.8 KB +",
                "com.gone.app 6.8 KB +", "Obsolete APK files 20.5 KB -", "broken.apk 1000 B +", "Tool 19.5 KB -",
                "Ad junk 600 B +", "Memory 0 B +"), rows(a));
        CleanTextLayout circle = a.findViewById(R.id.trash_circle_text_wrapper);
        // 35.7 KB is all the junk, 36600 B / 1024 ≈ 35.74, including the unchecked Tool.
        assertEquals("35.7 KB", circle.getNumberView().getText() + " " + circle.getUnitView().getText());
        assertEquals("Clean now", text(a.findViewById(R.id.bottom_button)));
    }

    @Test
    public void tappingRowsOpensDetails() throws Exception {
        CleanerMainActivity a = scanned();
        ExpandableListView list = a.findViewById(R.id.list);
        // Each dialog's date is expected to equal tool.apk's modification day, formatted as
        // yyyy-MM-dd.
        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(new File(sd, "Download/tool.apk").lastModified()));
        // Each entry reads "row|title|start of message|path below the storage root|size".
        String[] want = {"1|App cache|Cache folder cache of Game.|Android/data/com.test.game/cache|7.8 KB",
                "3|Uninstall leftovers|Files left by com.gone.app,|Android/data/com.gone.app|6.8 KB",
                "6|Obsolete APK files|Installation package of Tool.|Download/tool.apk|19.5 KB"};
        for (String w : want) {
            String[] f = w.split("\\|");
            int row = Integer.parseInt(f[0]);
            // Passes the row's view, position and id, the same values a real tap delivers.
            list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
            Dialog d = ShadowDialog.getLatestDialog();
            assertTrue(d.isShowing());
            assertEquals(f[1], text(d.findViewById(R.id.dialog_title)));
            assertTrue(text(d.findViewById(R.id.message)).startsWith(f[2]));
            assertEquals("Path: " + sd + "/" + f[3], text(d.findViewById(R.id.message_path)));
            assertEquals("Size: " + f[4], text(d.findViewById(R.id.message_size)));
            assertEquals("Date: " + date, text(d.findViewById(R.id.message_time)));
            d.dismiss();
        }
    }

    @Test
    public void checkingRowsChangesSelectedSizeOnButton() throws Exception {
        CleanerMainActivity a = scanned();
        View button = a.findViewById(R.id.bottom_button);
        tapCheck(a, 5); // broken.apk off: 16600 - 1000 B
        // 16600 − 1000 = 15600 B, and 15600 / 1024 ≈ 15.23 shows as 15.2 KB.
        assertEquals("Clean 15.2 KB", text(button));
        tapCheck(a, 6); // Tool on
        // 15600 + 20000 = 35600 B, and 35600 / 1024 ≈ 34.77 shows as 34.8 KB.
        assertEquals("Clean 34.8 KB", text(button));
        tapCheck(a, 4); // the APK group on: both
        assertEquals("Clean 35.7 KB", text(button));
        // Tapping a group row switches all of its items. Once everything is checked, tapping the
        // five group rows (app cache, leftovers, APK, ad, memory) leaves every row unchecked.
        for (int group : new int[]{0, 2, 4, 7, 8}) {
            tapCheck(a, group);
        }
        assertTrue(rows(a).stream().allMatch(r -> r.endsWith("-")));
        // With nothing selected, the label keeps its prefix but shows no size, and the button is
        // disabled.
        assertEquals("Clean ", text(button));
        assertFalse(button.isEnabled());
    }

    @Test
    public void cleanDeletesCheckedFilesAddsTotalAndShowsResultPage() throws Exception {
        CleanerMainActivity a = scanned();
        // Starting the lifetime total at 1000 B shows that cleaning adds to it: 1000 + 16600 =
        // 17600.
        SettingsPrefs.setTotalCleanedSize(a, 1000);
        a.findViewById(R.id.bottom_button).performClick();
        idle(5000);
        String[] gone = {"Android/data/com.test.game/cache", "Android/data/com.gone.app", "Download/broken.apk", "Pictures/x/.adcache"};
        // Deletion may still be running after the looper pass, so this polls for up to 3 s until
        // every checked path is gone.
        for (int i = 0; i < 300 && Arrays.stream(gone).anyMatch(g -> new File(sd, g).exists()); i++) {
            Thread.sleep(10);
        }
        for (String g : gone) {
            assertFalse(g, new File(sd, g).exists());
        }
        // The unchecked Tool APK and Game's files/ folder stay.
        assertTrue(new File(sd, "Download/tool.apk").exists());
        assertTrue(new File(sd, "Android/data/com.test.game/files/save.dat").exists());
        // Game's memory row was checked, so its process is killed.
        assertEquals("com.test.game", shadowOf(am).getBackgroundPackage());
        assertEquals(17600, SettingsPrefs.getTotalCleanedSize(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.complete_mark).getVisibility());
        // The title shows the 16600 B that were selected, 16.2 KB.
        assertEquals("Cleaned|16.2KB", resultAfterGuide(a));
    }

    /** Back, then yes in the stop dialog; returns the dialog's title. */
    private static String confirmStop(Activity a) {
        // Back while busy opens a confirm dialog, and ok must close it; the dialog's title tells
        // which stop was asked for.
        a.onBackPressed();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.dialog_ok).performClick();
        assertFalse(d.isShowing());
        return text(d.findViewById(R.id.dialog_title));
    }

    @Test
    public void backWhileScanningAsksToStopThenBackGoesHome() throws Exception {
        junk();
        ActivityController<CleanerMainActivity> c = start(null);
        CleanerMainActivity a = c.get();
        // The stop is confirmed before the main looper has run at all.
        assertEquals("Stop scanning?", confirmStop(a));
        c.visible();
        awaitScan();
        // Once the scan has ended, the path line is hidden, and back finishes the activity and
        // starts the home page.
        assertEquals(View.GONE, a.findViewById(R.id.trash_scanning_content).getVisibility());
        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertEquals(FirstPageActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backWhileCleaningFinishesAtOnce() throws Exception {
        CleanerMainActivity a = scanned();
        a.findViewById(R.id.bottom_button).performClick();
        assertEquals("Stop cleaning?", confirmStop(a));
        // Even though cleaning was stopped, the total is expected to hold the whole 16600 B that
        // were selected.
        assertEquals(16600, SettingsPrefs.getTotalCleanedSize(a));
        idle(3000);
        assertEquals("Cleaned|16.2KB", resultAfterGuide(a));
    }

    @Test
    public void reopenWithinTwoMinutesReplaysScanPaths() throws Exception {
        scanned();
        TrashScanner scan = TrashScanner.getInstance();
        ActivityController<CleanerMainActivity> c = start(null);
        CleanerMainActivity a = c.get();
        // Reopening soon after a scan reuses the scanner singleton. After 50 ms the path line
        // already shows the last of ScanPathProvider's paths.
        assertSame(scan, TrashScanner.getInstance());
        idle(50);
        String[] paths = ScanPathProvider.getScanPaths(a);
        assertEquals("Scanning: " + paths[paths.length - 1], text(a.findViewById(R.id.trash_scanning_content)));
        c.visible();
        idle(3000);
        assertEquals("Your phone is clean | ", resultAfterGuide(a));
    }

    @Test
    public void notificationOpensCleanerCancelsItAndReportsSource() throws Exception {
        scanned();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        // The finished scan leaves exactly one notification.
        assertEquals(1, shown.size());
        ShadowLog.clear();
        // Starting the activity with the notification's saved intent must cancel that notification
        // and log a notification_click_time event under the Analytics tag.
        start(shadowOf(shown.get(0).contentIntent).getSavedIntent());
        assertEquals(0, shadowOf(nm).size());
        assertTrue(ShadowLog.getLogsForTag("Analytics").stream().anyMatch(l -> l.msg.equals("scenarized {\"notification_click_time\":1}")));
    }

    @Test
    public void nothingFoundShowsResultAtOnceGuideOnlyWhenGranted() throws Exception {
        // Granted: the guide first; its button opens the settings, and coming back shows the result.
        CleanerMainActivity a = start(null).visible().get();
        // No junk was created, so the scan finds nothing and no list or bottom button is shown.
        awaitScan();
        assertEquals(View.GONE, a.findViewById(R.id.bottom_button).getVisibility()); // no list
        a.findViewById(R.id.card_area).findViewById(R.id.permission_guild_btn).performClick();
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // Simulates coming back from the settings screen with RESULT_OK.
        shadowOf(a).receiveResult(settings, Activity.RESULT_OK, null);
        idle(1000);
        assertEquals("Your phone is clean | ", resultPage(a));
        // Denied, last scan two minutes ago: a real scan once the request is answered; no guide.
        shadowOf(app).denyPermissions(storage);
        BaseActivity.storagePermissionGranted = false;
        SettingsPrefs.setLastScanTime(a, System.currentTimeMillis() - 120_000);
        TrashScanner before = TrashScanner.getInstance();
        ShadowLog.clear();
        ActivityController<CleanerMainActivity> c = start(null);
        // While the permission is denied, starting the activity keeps the same scanner. Only the
        // answer to request 1002 replaces it with a new one.
        assertSame(before, TrashScanner.getInstance());
        c.get().onRequestPermissionsResult(1002, storage, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertNotSame(before, TrashScanner.getInstance());
        c.visible();
        awaitScan();
        // After a denial no permission guide is shown, only the result page.
        assertNull(c.get().findViewById(R.id.card_area).findViewById(R.id.permission_guild_btn));
        assertEquals("Your phone is clean | ", resultPage(c.get()));
        // Logs were cleared before this start, so the result page reported its show exactly once.
        assertEquals(1, ShadowLog.getLogsForTag("Analytics").stream().filter(l -> l.msg.startsWith("r_show {")).count());
    }
}
