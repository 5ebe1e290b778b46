/*
 * Robolectric tests drive the result pages through real screens: the cleaner's result after a back
 * key leaves its permission guide, the landing page opened from the debug scene list, and a bare
 * activity that hosts an INNER_SINGLE page. Ads are queued with DuNativeAd.offer under a page
 * type's sid before a page is built. Analytics are read back from the "Analytics" log through
 * reports and last. The helpers advance the main looper with idle, or poll it with waitFor, so
 * posted work has run before each assertion. Stored state such as the recommend package, seed and
 * last card type carries from one page build to the next within a test, and the alternating and
 * rotating checks depend on that.
 */
package com.soltavex.cleaner;

import static android.Manifest.permission.*;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import com.duapps.ad.*;
import com.duapps.ad.entity.strategy.NativeAd;
import com.duapps.resultcard.ui.ResultPage;
import com.soltavex.cleanmaster.*;

import gallalix.*;

import java.time.Duration;
import java.util.*;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

/** Issue 7: the result pages (common with its scene card, multi, single), their cards, reports. */
@RunWith(RobolectricTestRunner.class)
public class ResultPageTest {

    /**
     * Fragment tag that page() uses to find the shown result page in an activity's fragment
     * manager.
     */
    private static final String TAG = "com.duapps.resultcard.ui.ResultPageFragment.TAG";
    private static final String BOOSTER = "com.dianxinos.optimizer.duplay";
    private static final String BATTERY = "com.dianxinos.dxbs";
    /**
     * Started activities, granted permissions and installed packages are all read from or set on
     * this application's shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        // ResultCardPrefs keeps its preferences object across tests: start each one unset.
        ResultCardPrefs.setRecommendPkg(app, "");
    }

    @Test
    public void cleanerShowsCommonPageWithAlternatingFallback() throws Exception {
        // Only the battery app is installed, so the first fallback card promotes the booster, the
        // app that is missing.
        install(BATTERY);
        CleanerMainActivity a = cleanerResult().get();
        assertTrue(page(a) instanceof CommonResultPageFragment && page(a).isPageShown());
        View area = area(a);
        assertEquals(a.getString(R.string.scan_end_no_trash) + " ", text(area, R.id.result_description));
        assertEquals(a.getColor(R.color.list_item_background_normal),
                ((ColorDrawable) area.findViewById(R.id.result_header).getBackground()).getColor());
        // No ad, nothing stored, battery app installed and booster not: the booster; online, its store.
        assertEquals("5", last("ds_srp_adfail", "error"));
        // No ad was offered, so no ad show event exists; only the failure event with error "5"
        // above.
        assertTrue(reports("ds_srp_ad").isEmpty());
        assertEquals(a.getString(R.string.new_res_page_booster_title), title(area));
        assertEquals(BOOSTER, last("ds_card_sh", "pkg"));
        // Online, a tap on the booster icon starts a market intent whose id is the booster
        // package.
        area.findViewById(R.id.toolbox_normal_listitem_icon).performClick();
        assertEquals(BOOSTER, storePage());
        // Next the battery app: installed, so a tap launches it.
        area = area(cleanerResult().get());
        assertEquals(a.getString(R.string.new_res_page_battery_title), title(area));
        area.findViewById(R.id.ad_action_btn).performClick();
        assertEquals(BATTERY, nextStarted().getComponent().getPackageName());
        // Then the booster again; offline a tap only says so.
        offline();
        area = area(cleanerResult().get());
        assertEquals(a.getString(R.string.new_res_page_booster_title), title(area));
        area.findViewById(R.id.ad_action_btn).performClick();
        // Offline, the tap starts nothing, so nextStarted returns null and only a toast is shown.
        assertNull(nextStarted());
        assertEquals(a.getString(R.string.ds_ad_nonetwork_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cleanerShowsTestAdAndReportsShowAndClick() throws Exception {
        TestAd ad = new TestAd("Test ad");
        // The ad is queued under the cleaner page's result sid, so the next cleanerResult build
        // picks it up.
        DuNativeAd.offer(PageType.OUTER_FUNC.getResultSid(), ad);
        View area = area(cleanerResult().get());
        assertEquals("Test ad|Test ad body|Get it", title(area) + "|" + text(area, R.id.toolbox_normal_listitem_des)
                + "|" + text(area, R.id.toolbox_normal_listitem_free_btn));
        ImageView icon = area.findViewById(R.id.toolbox_normal_listitem_icon);
        waitFor(() -> icon.getDrawable() != null);
        // Reads two fields of the last ds_srp_ad event: action "sh" and adsrc "test", which comes
        // from TestAd.getSourceType.
        assertEquals("sh test", last("ds_srp_ad", "action", "adsrc"));
        // ad.view is the view the page registered; its click listener calls the page's call-back,
        // which logs action "cl".
        ad.view.performClick();
        assertEquals("cl", last("ds_srp_ad", "action"));
    }

    @Test
    public void sceneCardRotatesKeyboardRecommendUnlock() throws Exception {
        // The unlock ad is queued now but is only used by the third build below, after the
        // keyboard and recommend cards.
        DuNativeAd.offer(PageType.OUTER_FUNC.getAdUnlockSid(), new TestAd("Unlock ad"));
        ActivityController<CleanerMainActivity> first = cleanerResult();
        View area = area(first.get());
        assertEquals(View.VISIBLE, shown(area, R.id.keyboard_guide_content));
        AnimatedGifDrawable gif = (AnimatedGifDrawable) ((ImageView) area.findViewById(R.id.new_res_keyboard_guide_icon)).getDrawable();
        assertNotNull(gif.getDrawable());
        assertEquals("sh", last("keyboard_guide_key", "action"));
        // Destroying the first page's activity must release the GIF frames that the scene card
        // held.
        first.pause().stop().destroy();
        assertNull(gif.getDrawable()); // freed with the page

        // Nothing configured: the recommend card promotes the first promoted app not installed.
        area = area(cleanerResult().get());
        assertEquals(View.VISIBLE, shown(area, R.id.ducaller_content));
        assertEquals(app.getString(R.string.ds_singlepage_recommend_pe_title), text(area, R.id.new_res_ducaller_title));
        assertEquals(0, SeedUtils.getSeed(app));

        // With all of them installed it is skipped for the unlock card, as an unlock ad waits.
        for (String pkg : new String[]{"com.pic.photoeditor", "com.pic.mycamera", "com.pic.pipcamera"}) {
            install(pkg);
        }
        // Resets the stored card type that SeedUtils keeps, so the choice for the third build
        // starts from the same point as the second.
        SeedUtils.setLastCardType(app, 0);
        area = area(cleanerResult().get());
        assertEquals(View.VISIBLE, shown(area, R.id.adunlock_content));
        assertEquals(View.VISIBLE, shown(area, R.id.adunlock_enable_btn));
        // Joins the action "sh" and source "scard" from the last ds_adunlock event.
        assertEquals("sh scard", last("ds_adunlock", "action", "source"));
    }

    @Test
    public void landingPageListsAdCardAndUnlockCard() throws Exception {
        TestAd listAd = new TestAd("List ad");
        DuNativeAd.offer(PageType.INNER_MULTI.getResultSid(), listAd);
        DuNativeAd.offer(PageType.INNER_MULTI.getAdUnlockSid(), new TestAd("Unlock ad"));
        ActivityController<LandingPageActivity> c = landingPage();
        assertTrue(page(c.get()) instanceof MultiResultPageFragment);
        ListView list = c.get().findViewById(R.id.result_card_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertNotNull(list.getLayoutAnimation());
        // One ad card and one unlock card: the first ds_rcsc event names "ad" and the last names
        // "adunlock", in list order.
        assertEquals(2, list.getChildCount());
        assertEquals("List ad", title(list.getChildAt(0)));
        assertEquals("ad adunlock", reports("ds_rcsc").get(0).getString("card") + " " + last("ds_rcsc", "card"));
        listAd.view.performClick();
        assertEquals("cl", last("ds_rcsc", "action"));

        View unlock = list.getChildAt(1);
        // Closed without unlocking: its ad is released, so a second tap opens no dialog.
        unlock.findViewById(R.id.adunlock_card_content).performClick();
        // The first tap opens the unlock dialog; it is dismissed without unlocking.
        Dialog closed = ShadowDialog.getLatestDialog();
        closed.dismiss();
        idle();
        unlock.findViewById(R.id.adunlock_card_content).performClick();
        // The second tap opened no dialog, so the latest dialog is still the one that was closed.
        assertSame(closed, ShadowDialog.getLatestDialog());

        // A fresh unlock ad is queued but no list ad, so in the rebuilt list the unlock card is
        // child 0.
        DuNativeAd.offer(PageType.INNER_MULTI.getAdUnlockSid(), new TestAd("Unlock ad"));
        c = landingPage();
        unlock = ((ListView) c.get().findViewById(R.id.result_card_list)).getChildAt(0);
        unlock.findViewById(R.id.adunlock_card_content).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AdUnlockDialog && dialog.isShowing());
        // A tap on the dialog's ad unlocks AUTO_KILL_APP.
        dialog.findViewById(R.id.adunlock_dialog_ad).performClick();
        assertTrue(UnlockFeature.AUTO_KILL_APP.isUnlocked());
        // Pausing the landing activity closes the dialog; the looper is idled so the dismissal has
        // run.
        c.pause();
        idle();
        assertFalse(dialog.isShowing());
        c.resume();
        idle();
        // Once resumed, the unlocked card shows a switch in place of its unlock prompt.
        assertEquals(View.VISIBLE, shown(unlock, R.id.adunlock_switch));
        // Each tap on the switch flips AUTO_KILL_APP's enabled state: on to off, then off back to
        // on.
        unlock.findViewById(R.id.adunlock_switch).performClick();
        assertFalse(UnlockFeature.AUTO_KILL_APP.isEnable());
        unlock.findViewById(R.id.adunlock_switch).performClick();
        assertTrue(UnlockFeature.AUTO_KILL_APP.isEnable());
    }

    @Test
    public void landingPageWithoutAdsReportsFailuresOnlineAndOffline() throws Exception {
        ActivityController<LandingPageActivity> c = landingPage();
        // With no ads offered the multi page has no cards, so both hasContent and the list count
        // are empty.
        assertFalse(page(c.get()).hasContent());
        assertEquals(0, ((ListView) c.get().findViewById(R.id.result_card_list)).getCount());
        // Online, the failure event carries error "5", page "landing" and the high-memory scene
        // key; the unlock failure reason is "2".
        assertEquals("5 landing " + LandingPage.HIGH_MEMORY.key, last("ds_rccrf", "error", "page", "scene"));
        assertEquals("2", last("ds_adunlock", "reason"));
        offline();
        landingPage();
        // Offline, the same failures report error "2" for the cards and reason "1" for the unlock
        // card.
        assertEquals("2", last("ds_rccrf", "error"));
        assertEquals("1", last("ds_adunlock", "reason"));
    }

    @Test
    public void singlePageShowsFullCardWithAndWithoutAd() throws Exception {
        // LOW_BATTERY's key opens the single page, which with no ad falls back to the full
        // recommend card.
        Activity a = hostPage(LandingPage.LOW_BATTERY.key);
        assertTrue(page(a) instanceof SingleResultPageFragment);
        View area = area(a);
        assertEquals(a.getString(R.string.ds_singlepage_recommend_pe_title), title(area));
        assertEquals("5", last("ds_full_rpage_adfail", "error"));
        ((ViewGroup) area.findViewById(R.id.result_card_container)).getChildAt(0).performClick();
        assertEquals("com.pic.photoeditor", storePage());

        // With an ad queued under the single page's sid, the next build shows the ad's title.
        DuNativeAd.offer(PageType.INNER_SINGLE.getResultSid(), new TestAd("Full ad"));
        assertEquals("Full ad", title(area(hostPage(LandingPage.LOW_BATTERY.key))));
        // A key of no landing page has no single page: the common page shows.
        assertTrue(page(hostPage("m_func")) instanceof CommonResultPageFragment);
    }

    @Test
    public void pageKeepsMetaDataAndStyleAcrossRecreate() throws Exception {
        ActivityController<CleanerMainActivity> c = cleanerResult();
        String description = text(area(c.get()), R.id.result_description);
        c.recreate();
        ResultPageFragment page = page(c.get());
        // The recreated fragment still holds the page key and type it was given, e.g.
        // "m_func_clean OUTER_FUNC".
        assertEquals("m_func_clean OUTER_FUNC", page.metaData.pageKey + " " + page.metaData.pageType);
        assertEquals(description, text(page.getView(), R.id.result_description));
        // Two show events are counted: one for the first page and one for the page after recreate.
        assertEquals(2, reports("ds_rpage_show_v2").size());
        assertEquals("ofunc m_func_clean", last("ds_rpage_show_v2", "page", "scene"));
        // The recreated cleaner runs again: back from its guide, a page shows in card_area.
        waitFor(() -> area(c.get()).findViewById(R.id.permission_guild_btn) != null);
        c.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor(() -> page(c.get()) != null && page(c.get()).isPageShown());
        // The new page's view is attached under the card_area container.
        assertEquals(R.id.card_area, ((View) page(c.get()).getView().getParent()).getId());
    }

    /** Runs the cleaner on empty storage; the back key leaves the permission guide for the result. */
    private ActivityController<CleanerMainActivity> cleanerResult() throws Exception {
        // setup() runs create, start and resume; the cleaner then fills card_area on its own, so
        // waitFor polls until a child is there.
        ActivityController<CleanerMainActivity> c = Robolectric.buildActivity(CleanerMainActivity.class).setup();
        waitFor(() -> ((ViewGroup) area(c.get())).getChildCount() > 0);
        c.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor(() -> page(c.get()) != null);
        idle();
        // Clears the intents started while the page was built, so a later nextStarted sees only
        // what a tap starts.
        shadowOf(app).clearNextStartedActivities();
        return c;
    }

    /** Opens the high-memory scene from the debug list: its landing page shows INNER_MULTI. */
    private ActivityController<LandingPageActivity> landingPage() {
        SceneTestActivity scenes = Robolectric.buildActivity(SceneTestActivity.class).setup().get();
        // Clicks list position 4 with id 4 and a null view; the intent this starts is then handed
        // to the landing activity.
        scenes.getListView().performItemClick(null, 4, 4);
        ActivityController<LandingPageActivity> c = Robolectric.buildActivity(LandingPageActivity.class,
                shadowOf(scenes).getNextStartedActivity()).setup();
        idle();
        return c;
    }

    /** INNER_SINGLE: no screen of the app opens it, so a bare activity hosts the page. */
    private Activity hostPage(String key) {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // A FrameLayout with id card_area gives the builder's container id a view to place the
        // page in.
        FrameLayout box = new FrameLayout(a);
        box.setId(R.id.card_area);
        a.setContentView(box);
        // The provider pairs the given key with INNER_SINGLE; the style only sets a title.
        ResultPage.newBuilder(a).setContainerId(R.id.card_area)
                .setStyle(new ResultPage.StyleBuilder().setTitle("Done").build())
                .setProvider(new ResultPage.MetaDataProvider(key, PageType.INNER_SINGLE)).show();
        ResultPage.show(a);
        // Runs the posted fragment work so the page is in place when the caller looks for it.
        idle();
        return a;
    }

    private static View area(Activity a) {
        return a.findViewById(R.id.card_area);
    }

    private static ResultPageFragment page(Activity a) {
        return (ResultPageFragment) a.getFragmentManager().findFragmentByTag(TAG);
    }

    /**
     * Installs the package and adds a launcher activity "<pkg>.Main", so a launch intent for the
     * package resolves and the app counts as installed.
     */
    private void install(String pkg) throws Exception {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        pm.installPackage(info);
        ComponentName main = pm.addActivityIfNotPresent(new ComponentName(pkg, pkg + ".Main")).getComponentName();
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    private void offline() {
        // With no active network info the app sees no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    private String storePage() {
        Intent market = nextStarted();
        assertEquals("market", market.getScheme());
        return market.getData().getQueryParameter("id");
    }

    private static void idle() {
        // Advances the main looper clock by one second, running every task that falls due in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Polls up to 200 rounds: each advances 100 ms of looper time and sleeps 10 ms of real time
     * for background threads, so at most 20 s of looper time; the final assertion fails if the
     * condition still does not hold.
     */
    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String title(View card) {
        return text(card, R.id.toolbox_normal_listitem_name);
    }

    private static int shown(View root, int id) {
        return root.findViewById(id).getVisibility();
    }

    /** The key's analytics events in order, as AnalyticsHelper.record logs them. */
    private static List<JSONObject> reports(String key) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            if (item.msg.startsWith(key + " ")) {
                out.add(new JSONObject(item.msg.substring(key.length() + 1)));
            }
        }
        return out;
    }

    /** The fields of the key's last event, joined by spaces. */
    private static String last(String key, String... names) throws Exception {
        List<JSONObject> all = reports(key);
        assertFalse(key, all.isEmpty());
        StringJoiner out = new StringJoiner(" ");
        for (String name : names) {
            out.add(all.get(all.size() - 1).getString(name));
        }
        return out.toString();
    }

    /** A test ad: a click on the view it is registered on goes to its call-back. */
    private static class TestAd implements NativeAd {
        final String title;
        DuMediaCallBack callBack;
        View view;

        TestAd(String title) { this.title = title; }
        public String getAdTitle() { return title; }
        public String getAdBody() { return title + " body"; }
        public String getAdCallToAction() { return "Get it"; }
        public String getAdIconUrl() { return "drawable://" + R.drawable.new_res_page_icon_booster; }
        public String getAdCoverImageUrl() { return null; }
        public String getBrand() { return null; }
        public String getSourceType() { return "test"; }
        public int getAdChannelType() { return 1; }
        public Object getRealData() { return null; }
        public void setAdCallBack(DuMediaCallBack callBack) { this.callBack = callBack; }
        public void unregisterView() { }
        public void destroy() { }

        public void registerViewForInteraction(View view) {
            this.view = view;
            view.setOnClickListener(v -> callBack.onAdClick());
        }
    }
}
