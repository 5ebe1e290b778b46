/*
 * Tests for the debug scene list, run on SceneTestActivity, where rows are found by their label
 * text. clickRowAndOpen clicks a row, checks that the started intent targets LandingPageActivity
 * and then builds that activity from the intent. Reports are checked with logged, a prefix match
 * on the "Analytics" log. restore() runs after each test and puts back state that outlives it: the
 * static default card list, the default locale and any ads still queued.
 */
package com.soltavex.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.duapps.ad.DuNativeAd;
import com.duapps.ad.entity.strategy.NativeAd;
import com.soltavex.boost.memorybooster.main.BoosterMainActivity;
import com.soltavex.cleanmaster.SceneTestActivity;
import com.soltavex.cleanmaster.language.LanguageSettingsActivity;
import com.soltavex.cooler.ui.CpuGuardActivity;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import gallalix.AdCard;
import gallalix.CardConfig;
import gallalix.CardPosition;
import gallalix.LandingPageActivity;
import gallalix.MultiResultPageFragment;
import gallalix.PageType;
import gallalix.UnlockFeature;
import gallalix.UnlockPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Issue 8: the debug list's scenes and actions, the landing page and the language settings. */
@RunWith(RobolectricTestRunner.class)
public class ScenesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new instance for each test, so this copy holds the card list as it was before
     * that test ran.
     */
    private final List<CardPosition> savedCards = new ArrayList<>(CardConfig.defaultSceneCards);
    private final Locale savedLocale = Locale.getDefault();

    @After
    public void restore() {
        CardConfig.defaultSceneCards.clear();
        CardConfig.defaultSceneCards.addAll(savedCards);
        Locale.setDefault(savedLocale);
        // Takes queued ads for the multi result sid until none remain, so ads offered in one test
        // do not appear in the next.
        DuNativeAd ads = new DuNativeAd(app, PageType.INNER_MULTI.getResultSid());
        while (ads.getCacheAd() != null) {
            // drops the test ads left over
        }
    }

    /** Job 1: each scene row opens its landing page, whose button starts the answering function. */
    @Test
    public void sceneRowsOpenLandingPages() {
        // For market targets the referrer is the scene name, e.g. lowbattery gives
        // "...&referrer=lowbattery".
        String market = "market://details?id=com.dianxinos.dxbs&referrer=";
        // Each row holds the list label, the scene name, the landing title and the button's
        // target: a String is the expected VIEW url, a Class is the activity expected to start.
        Object[][] rows = {
                {"LandingPage-低电量提示", "lowbattery", "Battery is low", market + "lowbattery"},
                {"LandingPage-短时间内耗电过快", "fastdrain", "Battery draining fast", market + "fastdrain"},
                {"LandingPage-锁屏后频繁使用网络流量", "bgtraffic", "Apps using data in the background", BoosterMainActivity.class},
                {"LandingPage-总CPU占用过高", "highcpu", "CPU usage is high", CpuGuardActivity.class},
                {"LandingPage-总内存占用过高", "highmemory", "Memory usage is high", BoosterMainActivity.class},
                {"CPU降温", "cpucooler", "Your phone is warm", CpuGuardActivity.class}};
        Activity list = Robolectric.setupActivity(SceneTestActivity.class);
        for (Object[] row : rows) {
            // Clearing the log lets logged() see only the current row's events.
            ShadowLog.clear();
            Activity landing = clickRowAndOpen(list, (String) row[0]).get();
            assertEquals(row[2], text(landing, R.id.landing_title));
            assertFalse(text(landing, R.id.landing_message).isEmpty());
            MultiResultPageFragment page = (MultiResultPageFragment) landing.getFragmentManager()
                    .findFragmentByTag("com.duapps.resultcard.ui.ResultPageFragment.TAG");
            assertEquals(PageType.INNER_MULTI, page.metaData.pageType);
            assertEquals(row[1], page.getSceneName());
            assertTrue(page.isPageShown());
            landing.findViewById(R.id.landing_button).performClick();
            Intent started = shadowOf(landing).getNextStartedActivity();
            if (row[3] instanceof String) {
                assertEquals(Intent.ACTION_VIEW, started.getAction());
                assertEquals(row[3], started.getDataString());
            } else {
                assertEquals(((Class<?>) row[3]).getName(), started.getComponent().getClassName());
            }
            // The landing button starts its target and then finishes the landing page.
            assertTrue(landing.isFinishing());
            // The prefix includes the JSON value, so only events for this row's scene match.
            assertTrue(logged("ds_show {\"value\":\"" + row[1] + "\"}"));
            assertTrue(logged("ds_bottom_click {\"value\":\"" + row[1] + "\"}"));
        }
    }

    /** Job 2: the unlock row unlocks the auto-kill feature. */
    @Test
    public void unlockRowUnlocksAutoKill() {
        Activity list = Robolectric.setupActivity(SceneTestActivity.class);
        assertFalse(UnlockPrefs.isUnlocked(app, UnlockFeature.AUTO_KILL_APP));
        clickRow(list, "AdUnlock强制解锁");
        // Runs the work the row posts before the stored unlock state is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(UnlockPrefs.isUnlocked(app, UnlockFeature.AUTO_KILL_APP));
        assertTrue(UnlockFeature.AUTO_KILL_APP.isUnlocked());
    }

    /** Job 3: the add-card row adds an ad position two after the last; the next page shows one more ad card. */
    @Test
    public void addCardRowAddsAdCardToNextLandingPage() {
        Activity list = Robolectric.setupActivity(SceneTestActivity.class);
        for (int i = 0; i < 3; i++) {
            // Three ads are queued, so both landing pages below can fill every ad position.
            DuNativeAd.offer(PageType.INNER_MULTI.getResultSid(), testAd());
        }
        assertEquals(1, adCards(clickRowAndOpen(list, "LandingPage-低电量提示").get()));
        // Adding the row grows the list from the one default entry to two; the new entry is an
        // "ad" card at position 2.
        clickRow(list, "增加结果页广告卡片");
        assertEquals(2, CardConfig.defaultSceneCards.size());
        assertEquals(2, CardConfig.defaultSceneCards.get(1).position);
        assertEquals("ad", CardConfig.defaultSceneCards.get(1).key);
        assertEquals(2, adCards(clickRowAndOpen(list, "LandingPage-总内存占用过高").get()));
    }

    /** Job 4: the language button names the current language; a pick applies and renames it. */
    @Test
    public void languageButtonOpensSettingsAndShowsPickedLanguage() {
        ActivityController<SceneTestActivity> controller = Robolectric.buildActivity(SceneTestActivity.class).setup();
        Button button = (Button) controller.get().findViewById(R.id.languageswitch_view);
        assertEquals("English", button.getText().toString());
        button.performClick();
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(LanguageSettingsActivity.class.getName(), intent.getComponent().getClassName());
        // The list is paused and stopped, as it would be when the settings screen covers it.
        controller.pause().stop();
        Activity settings = Robolectric.buildActivity(LanguageSettingsActivity.class, intent).setup().get();
        ListView languages = (ListView) settings.findViewById(R.id.language_list);
        // English, the starting language, is the checked item at index 0.
        assertEquals(0, languages.getCheckedItemPosition());
        // A pick of index 1 finishes the screen, applies "zh" to the app configuration and stores
        // it under "language" in language_prefs.
        languages.performItemClick(languages.getAdapter().getView(1, null, languages), 1, 1);
        assertTrue(settings.isFinishing());
        assertEquals("zh", app.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("zh", app.getSharedPreferences("language_prefs", 0).getString("language", null));
        // The button is checked after restart and resume, so its label reflects the stored
        // language.
        controller.restart().resume();
        assertEquals("中文", button.getText().toString());
    }

    /** Landing page rules: installed battery app, back and stay-time reports, an unknown key. */
    @Test
    public void landingPageRules() {
        PackageInfo battery = new PackageInfo();
        battery.packageName = "com.dianxinos.dxbs";
        // The battery package is installed, and a launcher resolve entry for it is added, so the
        // landing button launches the app in place of a store page.
        shadowOf(app.getPackageManager()).installPackage(battery);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.dianxinos.dxbs");
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launch, resolve("com.dianxinos.dxbs", "Main"));
        Activity list = Robolectric.setupActivity(SceneTestActivity.class);
        Activity landing = clickRowAndOpen(list, "LandingPage-短时间内耗电过快").get();
        landing.findViewById(R.id.landing_button).performClick();
        Intent started = shadowOf(landing).getNextStartedActivity();
        assertEquals("com.dianxinos.dxbs", started.getComponent().getPackageName());

        ShadowLog.clear();
        ActivityController<LandingPageActivity> cpu = clickRowAndOpen(list, "LandingPage-总CPU占用过高");
        // A back press logs ds_back_click and finishes the page; the pause that follows logs the
        // stay-time event.
        cpu.get().onBackPressed();
        cpu.pause();
        assertTrue(cpu.get().isFinishing());
        assertTrue(logged("ds_back_click {\"value\":\"highcpu\"}"));
        // Only the start of the stay-time event is matched, because live_time depends on elapsed
        // time.
        assertTrue(logged("ds_s_l_mainkey {\"type\":\"highcpu\",\"live_time\":"));

        Intent unknown = new Intent(app, LandingPageActivity.class).putExtra("landing_page", "none");
        // An unknown landing key finishes the activity during create.
        assertTrue(Robolectric.buildActivity(LandingPageActivity.class, unknown).create().get().isFinishing());
    }

    private static ResolveInfo resolve(String pkg, String name) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + "." + name;
        return info;
    }

    /**
     * Matches the adapter item equal to the label and clicks it with its own view and position; if
     * no item matches, it throws AssertionError with the label.
     */
    private static void clickRow(Activity list, String label) {
        ListView view = ((ListActivity) list).getListView();
        ListAdapter adapter = view.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (label.equals(adapter.getItem(i))) {
                view.performItemClick(adapter.getView(i, null, view), i, i);
                return;
            }
        }
        throw new AssertionError("no row " + label);
    }

    /** Clicks the row, checks a landing page was started for it and opens that page. */
    private static ActivityController<LandingPageActivity> clickRowAndOpen(Activity list, String label) {
        clickRow(list, label);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(LandingPageActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<LandingPageActivity> landing = Robolectric.buildActivity(LandingPageActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return landing;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean logged(String prefix) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            if (item.msg.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /** The ad cards the landing page's result list shows, once laid out. */
    private static int adCards(Activity landing) {
        ListView cards = (ListView) landing.findViewById(R.id.result_card_list);
        shadowOf(Looper.getMainLooper()).idle();
        int n = 0;
        for (int i = 0; i < cards.getAdapter().getCount(); i++) {
            if (cards.getAdapter().getItem(i) instanceof AdCard) {
                n++;
            }
        }
        return n;
    }

    /**
     * A dynamic proxy answers every NativeAd method by return type: Strings give "" for names
     * ending in "Url" and "Test ad" otherwise, int gives 1, boolean gives false, and anything
     * else, void included, gives null.
     */
    private static NativeAd testAd() {
        return (NativeAd) Proxy.newProxyInstance(NativeAd.class.getClassLoader(), new Class<?>[]{NativeAd.class},
                (proxy, m, args) -> m.getReturnType() == String.class ? (m.getName().endsWith("Url") ? "" : "Test ad")
                        : m.getReturnType() == int.class ? 1 : m.getReturnType() == boolean.class ? false : null);
    }
}
