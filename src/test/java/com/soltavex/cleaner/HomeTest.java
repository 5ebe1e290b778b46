/*
 * Drives the app's entry screens and receivers under Robolectric and checks what each one shows,
 * stores and starts next. Each test sets up state first, through the shared "dc_settings"
 * preferences, installed packages or shadowed system services. It then builds an activity, clicks
 * views and moves the main looper's fake clock forward so posted work runs. Started activities are
 * read one at a time from the application's queue through next(), and dialogs through the latest
 * one ShadowDialog recorded. That is why ShadowDialog.reset comes before any check that must not
 * see an earlier dialog.
 */
package com.soltavex.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.soltavex.boost.memorybooster.main.BoosterMainActivity;
import com.soltavex.cleanmaster.AboutActivity;
import com.soltavex.cleanmaster.CleanerMainActivity;
import com.soltavex.cleanmaster.FirstPageActivity;
import com.soltavex.cleanmaster.HelperActivity;
import com.soltavex.cleanmaster.PermissionGuideActivity;
import com.soltavex.cleanmaster.RecommendBoosterActivity;
import com.soltavex.cleanmaster.SplashScreenActivity;
import com.soltavex.cleanmaster.view.MemoryUsageProgressBar;
import com.soltavex.cooler.ui.CpuGuardActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import gallalix.PageType;
import gallalix.PrivacyDialog;
import gallalix.PromoDialog;
import gallalix.ResultGate;

/** Issue 3: launch, home page, promotion, helper page, recommend page, permission guide, receivers. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Robolectric's application for this test; the helpers below read preferences, packages and
     * started activities through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Opens the settings file the tests write into, so a value put here before an activity is
     * built changes what that activity does, as splash_delay shows below.
     */
    private SharedPreferences prefs() {
        return app.getSharedPreferences("dc_settings", Context.MODE_PRIVATE);
    }

    /**
     * Runs every task due on the main looper while moving the fake clock forward by ms; idle(0)
     * runs only what is already due.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** With paused frames: advances the clock frame by frame, as the screen would. */
    private static void play(long ms) {
        // Steps are whole 16 ms frames, so the time runs past ms by up to 15 ms: play(600) takes
        // 38 steps, which is 608 ms.
        for (long t = 0; t < ms; t += 16) {
            idle(16);
        }
    }

    /** The next started activity's class name, or null. */
    private String next() {
        // Taking the intent removes it from the shadow's queue, so each call returns the next
        // start and a later check never sees one already checked.
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Views of the activity's own layout (0 when it set none). */
    private static int content(Activity activity) {
        // android.R.id.content is the frame the window puts layouts in, so its child count is what
        // the activity added there.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount();
    }

    private static boolean logged(String tag, String part) {
        // True when any message logged under tag contains part; logs build up across the test, so
        // an earlier match stays visible later on.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(part));
    }

    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // Registers the package with the shadow package manager so the code under test finds it
        // installed; only packageName is filled in.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private ActivityController<SplashScreenActivity> launch() {
        // Checks that the app's launcher intent resolves to the splash screen, then builds that
        // activity from the very same intent; callers choose how far to drive its lifecycle.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashScreenActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SplashScreenActivity.class, intent);
    }

    /** Opens the home page: did it show the promotion? */
    private boolean promoShown() {
        // Clears the last recorded dialog so a promotion left over from an earlier call cannot
        // make this call pass.
        ShadowDialog.reset();
        Robolectric.buildActivity(FirstPageActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof PromoDialog && dialog.isShowing();
    }

    @Test
    public void launchAsksPrivacyThenShowsSplashForItsDelayThenHome() {
        // A 3000 ms delay, checked below as nothing started at 2999 ms after agreeing and the home
        // page started at 3000 ms.
        prefs().edit().putLong("splash_delay", 3000).apply();
        ActivityController<SplashScreenActivity> controller = launch().setup();
        SplashScreenActivity splash = controller.get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyDialog && dialog.isShowing());
        WebView page = dialog.findViewById(R.id.privacy_web);
        assertEquals("file:///android_asset/oc_privacy_content.html", shadowOf(page).getLastLoadedUrl());
        // Waiting, or leaving and coming back, opens nothing before the answer.
        idle(5000);
        // A pause and resume before agreeing must not start the delay either.
        controller.pause().resume();
        idle(5000);
        assertNull(next());
        dialog.findViewById(R.id.privacy_agree).performClick();
        assertTrue(PrivacyDialog.isAgreed(app));
        assertEquals(1, content(splash));
        // The 3000 ms count starts at the click: 2999 ms later nothing has started, and the final
        // millisecond starts the home page.
        idle(2999);
        assertNull(next());
        idle(1);
        assertEquals(FirstPageActivity.class.getName(), next());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void launchDeclinedThenNoticeAndSplashOff() {
        SplashScreenActivity splash = launch().setup().get();
        // Declining closes the splash without storing agreement, and the 10 s wait below shows
        // that no delayed start was left behind.
        ShadowDialog.getLatestDialog().findViewById(R.id.privacy_decline).performClick();
        assertTrue(splash.isFinishing());
        assertFalse(PrivacyDialog.isAgreed(app));
        idle(10000);
        assertNull(next());
        // Notice and splash off: no dialog, no splash layout, the home page at once.
        prefs().edit().putBoolean("privacy_notice", false).putBoolean("splash_enabled", false).apply();
        ShadowDialog.reset();
        // create() alone is enough: with both flags off the home page is started and the splash
        // finishes without setting a layout, so content is 0.
        splash = launch().create().get();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(FirstPageActivity.class.getName(), next());
        assertTrue(splash.isFinishing());
        assertEquals(0, content(splash));
    }

    @Test
    public void homeShowsMemoryOpensEntriesAndMenuAbout() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4 GiB total and 3 << 29 = 1.5 GiB free leave 2.5 GiB used.
        memory.totalMem = 4L << 30;
        memory.availMem = 3L << 29;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        FirstPageActivity home = Robolectric.buildActivity(FirstPageActivity.class).setup().get();
        MemoryUsageProgressBar bar = home.findViewById(R.id.bar);
        assertEquals("2.5 GB", text(bar.findViewById(R.id.memory_used)));
        assertEquals("Total 4.0 GB", text(bar.findViewById(R.id.memory_total)));
        // The progress is the used share on a 360 scale: 2.5 / 4 = 0.625, and 0.625 * 360 = 225.
        assertEquals(225f, bar.getProgress(), 0.01f);

        View settings = home.findViewById(R.id.mg_settings);
        settings.performClick();
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        // A second tap while the menu is open keeps the same popup instead of making a new one.
        settings.performClick();
        assertSame(menu, shadowOf(app).getLatestPopupWindow());
        View about = ((ViewGroup) menu.getContentView()).getChildAt(0);
        assertEquals("About", text(about));
        about.performClick();
        assertFalse(menu.isShowing());
        // Read directly rather than through next() because the intent itself is needed to build
        // the About page.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
        AboutActivity page = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        assertEquals("Cleaner", text(page.findViewById(R.id.about_app_name)));
        assertEquals("Version 1.0", text(page.findViewById(R.id.about_version)));

        // Each entry is paired by index with the screen it must open; the memory bar opens the
        // cleaner, just as the clean entry does.
        int[] entries = {R.id.mainpage_clean, R.id.bar, R.id.mainpage_boost, R.id.mainpage_cooler};
        Class<?>[] opens = {CleanerMainActivity.class, CleanerMainActivity.class, BoosterMainActivity.class,
                CpuGuardActivity.class};
        for (int i = 0; i < entries.length; i++) {
            home.findViewById(entries[i]).performClick();
            assertEquals(opens[i].getName(), next());
        }
        // After these taps the home page is finishing.
        assertTrue(home.isFinishing());
    }

    @Test
    public void promoShowsAndRecordsEachShowSoIntervalAndMaxCountApply() {
        // The store package must be installed before any promotion shows; the next test checks
        // that nothing shows without it.
        install("com.android.vending");
        assertTrue(promoShown());
        assertEquals(1, ResultGate.getPromoShowCount());
        assertTrue(System.currentTimeMillis() - ResultGate.getLastPromoTime() < 60000);
        // Right after a show the interval has not passed, so a second opening shows nothing and
        // the count stays at 1.
        assertFalse(promoShown());
        for (int show = 2; show <= 4; show++) {
            // Backdating the last show by 25 hours (25 * 3600000 ms) lets the interval pass, so
            // only the count limit decides the next show.
            prefs().edit().putLong("promo_time", System.currentTimeMillis() - 25 * 3600000L).apply();
            // Shows 2 and 3 appear; the fourth is refused because three shows are already
            // recorded, so the count stays at 3.
            assertEquals(show <= 3, promoShown());
            assertEquals(Math.min(show, 3), ResultGate.getPromoShowCount());
        }
    }

    @Test
    public void promoRulesAndInstallEndsIt() {
        assertFalse(promoShown());
        install("com.android.vending");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network the promotion is also blocked; the saved network info is put back
        // afterwards so later checks have a network.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(promoShown());
        shadowOf(cm).setActiveNetworkInfo(network);
        prefs().edit().putBoolean("promo_enabled", false).apply();
        assertFalse(promoShown());
        prefs().edit().putBoolean("promo_enabled", true).apply();
        // Install: the store page of the promoted app, and the promotion ends.
        assertTrue(promoShown());
        ShadowDialog.getLatestDialog().findViewById(R.id.promo_install).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=com.pic.photoeditor", store.getDataString());
        assertTrue(ResultGate.isPromoBlockedByFlag());
        // Even with the last show time set to 0, so the interval has long passed, the flag keeps
        // the promotion off.
        prefs().edit().putLong("promo_time", 0).apply();
        assertFalse(promoShown());
    }

    @Test
    public void helperLoadsNamedAssetPageWithVersionBridge() throws Exception {
        // The extra names an asset file, which the page loads from the asset folder.
        Intent intent = new Intent(app, HelperActivity.class).putExtra("user_experience", "user_experience.html");
        HelperActivity helper = Robolectric.buildActivity(HelperActivity.class, intent).setup().get();
        WebView web = helper.findViewById(R.id.webview);
        assertEquals("file:///android_asset/user_experience.html", shadowOf(web).getLastLoadedUrl());
        // Opening the asset proves the loaded page exists among the packaged assets; a missing
        // file throws and fails the test.
        app.getAssets().open("user_experience.html").close();
        assertTrue(web.getSettings().getJavaScriptEnabled());
        HelperActivity.VersionBridge bridge = (HelperActivity.VersionBridge) shadowOf(web).getJavascriptInterface("Android");
        // getVersion returns the package name followed by the version name, with no separator
        // between them.
        assertEquals("com.soltavex.cleaner1.0", bridge.getVersion());
    }

    @Test
    public void recommendTypesShowTheirCardAndTheButtonLaunchesIt() {
        for (int type = 1; type <= 4; type++) {
            // Types 2 and 4 show the battery card; types 1 and 3 show the speed booster card.
            boolean battery = type == 2 || type == 4;
            Intent intent = new Intent(app, RecommendBoosterActivity.class).putExtra("type", type);
            RecommendBoosterActivity page = Robolectric.buildActivity(RecommendBoosterActivity.class, intent).setup().get();
            assertEquals(app.getString(battery ? R.string.battery_detail_title : R.string.speed_booster),
                    text(page.findViewById(R.id.content_title)));
            page.findViewById(R.id.recommend_bottom_button).performClick();
            Intent started = shadowOf(app).getNextStartedActivity();
            if (battery) {
                // No battery app installed: its store page.
                assertEquals("market://details?id=com.dianxinos.dxbs", started.getDataString());
            } else {
                assertEquals(BoosterMainActivity.class.getName(), started.getComponent().getClassName());
                // The booster learns through the from extra that it was opened from the menu.
                assertEquals("menu", started.getStringExtra("from"));
            }
        }
    }

    @Test
    public void permissionGuideLoopsItsAnimationAndClosesOnTap() {
        // Frames follow the clock (by default an animation ends in one go).
        ShadowChoreographer.setPaused(true);
        PermissionGuideActivity guide = Robolectric.buildActivity(PermissionGuideActivity.class).setup().get();
        // Its layout fits below the translucent bars, with the status bar spacer after it.
        ViewGroup content = guide.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0).getFitsSystemWindows());
        assertEquals(2, content.getChildCount());
        View title = guide.findViewById(R.id.tv_title_permission_guide_activity);
        View third = guide.findViewById(R.id.permission_guide_third);
        View hand = guide.findViewById(R.id.iv_dragger_hand_permission_guide_activity);
        String first = app.getString(R.string.permission_guide_view_first_tilte);
        String second = app.getString(R.string.permission_guide_view_second_title);
        // The loop starts 500 ms after the resume; a pass lasts 4.4 s, the next starts 500 ms later.
        play(600);
        // play(600) ends at 608 ms, 108 ms into the first pass: the first title and the hand are
        // showing and the third step is hidden.
        assertEquals(first, text(title));
        assertEquals(View.GONE, third.getVisibility());
        assertEquals(View.VISIBLE, hand.getVisibility());
        // Now at 3520 ms, 3020 ms into the pass, the second title and the third step are showing.
        play(2900);
        assertEquals(second, text(title));
        assertEquals(View.VISIBLE, third.getVisibility());
        // Now at 5120 ms: the pass ended at 500 + 4400 = 4900 ms and hid the hand, and the next
        // pass is due at 5400 ms.
        play(1600);
        assertEquals(View.GONE, hand.getVisibility());
        // Now at 5728 ms, 328 ms into the second pass, which has reset the title, the third step
        // and the hand.
        play(600);
        assertEquals(first, text(title));
        assertEquals(View.GONE, third.getVisibility());
        assertEquals(View.VISIBLE, hand.getVisibility());
        // A tap on the container closes the page.
        guide.findViewById(R.id.rl_container).performClick();
        assertTrue(guide.isFinishing());
        // The pass under way ends on the second title; no new pass starts.
        play(6000);
        // 6000 ms is longer than a full pass plus its 500 ms gap, so a new pass would have set the
        // first title again.
        assertEquals(second, text(title));
    }

    private void broadcast(Intent intent) {
        // Limiting the intent to the app's package sends it only to this app's receivers; idle(0)
        // then runs the delivery queued on the main looper.
        app.sendBroadcast(intent.setPackage(app.getPackageName()));
        idle(0);
    }

    @Test
    public void installReferrerStoresReferrerAndOrganicFlagAndScreenOnLogs() {
        // The log text that marks an ad refresh for PageType.OUTER_FUNC's result sid.
        String fill = "fill sid " + PageType.OUTER_FUNC.getResultSid();
        Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER");
        broadcast(new Intent(referrer).putExtra("referrer", "utm_medium=organic"));
        // A utm_medium=organic referrer is stored as given and sets the organic flag.
        assertEquals("utm_medium=organic", prefs().getString("referrer", null));
        assertTrue(prefs().getBoolean("organic", false));
        // Before agreement the referrer is still stored, but no ad refresh is logged.
        assertFalse(logged("DuNativeAd", fill));
        // Once the privacy notice is agreed, a referrer refreshes the ads.
        app.getSharedPreferences("privacy_prefs", Context.MODE_PRIVATE).edit().putBoolean("agreed", true).apply();
        // Any other referrer clears the organic flag, and with agreement stored in privacy_prefs
        // the refresh is now logged.
        broadcast(new Intent(referrer).putExtra("referrer", "utm_source=ads"));
        assertEquals("utm_source=ads", prefs().getString("referrer", null));
        assertFalse(prefs().getBoolean("organic", true));
        assertTrue(logged("DuNativeAd", fill));
        // With no referrer extra the stored referrer is kept, yet the organic flag turns true
        // again.
        broadcast(new Intent(referrer));
        assertEquals("utm_source=ads", prefs().getString("referrer", null));
        assertTrue(prefs().getBoolean("organic", false));

        // Screen-on and user-present broadcasts each leave their own message under the same log
        // tag.
        broadcast(new Intent(Intent.ACTION_SCREEN_ON));
        broadcast(new Intent(Intent.ACTION_USER_PRESENT));
        assertTrue(logged("ScreenOnReceiver", "Screen on"));
        assertTrue(logged("ScreenOnReceiver", "Screen user present"));
    }
}
