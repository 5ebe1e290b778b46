/*
 * Base for the screen shown after a cleaning run. It binds shared views, then shows either a
 * storage-permission guide or a result card built through ResultPage. Subclasses supply the
 * cleaned size, unit, title prefix, page and content setup, and parseArguments receives the
 * saved-instance bundle. On API 23 and later, showResultPage chooses between the two paths.
 * Leaving the guide by its button, by any key press, or by returning with REQUEST_SETTINGS ends in
 * showCleanResult. Analytics events record guide display and clicks, result display, time spent on
 * the result until the next pause, and the permission state after settings.
 */
package gallalix;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.duapps.resultcard.ui.ResultPage;
import com.soltavex.cleaner.R;
import com.soltavex.cleanmaster.AboutActivity;
import com.soltavex.cleanmaster.DCApp;
import com.soltavex.cleanmaster.PermissionGuideActivity;
import com.soltavex.cleanmaster.card.ui.SpringRopeView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CleanResultActivity extends PermissionActivity {

    protected SpringRopeView springView;

    protected View titleView;
    public View menuAnchor;
    protected MenuPopup popupMenu = null;
    protected boolean menuShowing = false;
    private long menuDismissTime = -1;

    public long startTime = 0;

    private View cardHeader;
    private View permissionGuideView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Receives the saved-instance bundle, which is null on a first launch, not the intent
        // extras. It runs before bindViews, so springView, cardArea and progress are still null
        // here.
        parseArguments(savedInstanceState);
        // bindViews uses findViewById, so the layout must already be set by the time this runs.
        bindViews();

        ResultCardManager.refreshAd(this, PageType.OUTER_FUNC);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // resultTime is nonzero only after showCleanResult, and it is reset here, so each result
        // visit is reported once. For example, a result shown 4200 ms before the pause reports
        // stay_time 4200.
        if (resultTime > 0) {
            long stayTime = System.currentTimeMillis() - resultTime;
            AnalyticsHelper.getInstance(getApplicationContext()).reportValue("r_show", "stay_time", stayTime);
            resultTime = 0;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Set true only by showCleanResult, so it stays false while the guide is showing.
     */
    protected boolean resultShown;
    private long resultTime;

    /**
     * Reports one r_show event with the network type and the name from getPage. A JSONException is
     * printed and the event is skipped.
     */
    protected void reportResultShown() {
        try {
            JSONObject data = new JSONObject();
            data.put("net_type", NetworkUtil.getNetworkType(getApplicationContext()));
            data.put("r_show_t", getPage().getName());
            data.put("count", 1);
            AnalyticsHelper.getInstance(DCApp.getInstance()).reportJson("r_show", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * On API 23+, prepares and reports the content, then shows the guide if it is pending or
     * storagePermissionGranted is set. Otherwise shows the result, which prepares and reports it.
     */
    public void showResultPage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (PermissionGuidePrefs.isGuidePending(this) || storagePermissionGranted)) {
            setupContent();
            initResultCard();
            onLayoutReady();
            reportResultShown();
            // The guide path does the same setup as showCleanResult, but leaves out the stay
            // timer, the first-clean record and the ResultPage card.
            progress.setProgress(0);
            showPermissionGuide();
            // Cleared only after showPermissionGuide, which reads the pending flag to pick the
            // reported type. After this, the guide path is taken again only while
            // storagePermissionGranted is set.
            PermissionGuidePrefs.setGuidePending(this, false);
            PermissionGuidePrefs.setGuideShown(this, true);
        } else {
            showCleanResult();
        }

    }

    /**
     * Replaces the contents of the card area with the guide view inflated in bindViews. It then
     * plays a translate on the guide panel, based on its measured height, together with an alpha
     * animator on the header, both after a 100 ms start delay.
     */
    private void showPermissionGuide() {
        cardArea.removeAllViews();
        cardArea.addView(permissionGuideView);
        cardArea.setVisibility(View.VISIBLE);

        final LinearLayout guideLayout = (LinearLayout) permissionGuideView.findViewById(R.id.permission_guild_lin);
        final LinearLayout headLayout = (LinearLayout) permissionGuideView.findViewById(R.id.permission_head_lin);
        Button guideButton = (Button) permissionGuideView.findViewById(R.id.permission_guild_btn);

        AnimatorSet guideAnimator = AnimUtils.createTranslateAnimator(guideLayout, 0, 0, measureHeight(guideLayout), 0, new LinearInterpolator(), 400);
        guideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The panel is made visible only when its animation begins, which comes after the
                // set's 100 ms start delay.
                guideLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        Animator headAnimator = AnimUtils.createAlphaAnimator(400, 0, 1, headLayout, new LinearInterpolator());
        headAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The header is shown at the same moment, when its alpha animation starts.
                headLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });


        AnimatorSet allAnimator = new AnimatorSet();
        allAnimator.setStartDelay(100);
        allAnimator.playTogether(guideAnimator, headAnimator);

        allAnimator.start();

        guideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportPermissionClick(1);
                // When the static flag is set, the button opens settings and marks
                // pendingPermissionGuide, so onStop starts PermissionGuideActivity. Otherwise it
                // asks at runtime, and all three outcomes lead to the result.
                if (storagePermissionGranted) {
                    openPermissionSettings();
                    pendingPermissionGuide = true;
                } else {
                    checkPermissions(PermissionActivity.storagePermissions, new PermissionActivity.PermissionCallback() {
                        @Override
                        public void onAllGranted() {
                            showCleanResult();
                        }

                        @Override
                        public void onGranted(List<String> permissions) {
                            showCleanResult();
                        }

                        @Override
                        public void onDenied(List<String> permissions) {
                            showCleanResult();
                        }
                    });

                }
            }
        });

        // 1 means the guide was shown because it was pending; 2 means it was shown only because
        // storagePermissionGranted was set.
        if (PermissionGuidePrefs.isGuidePending(this)) {
            reportPermissionShown(1);
        } else {
            reportPermissionShown(2);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On return from the settings screen, shows the result, then reports 0 if
        // WRITE_EXTERNAL_STORAGE is now granted and 1 if not.
        if (requestCode == REQUEST_SETTINGS) {
            showCleanResult();
            reportPermissionStatus(PermissionHelper.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED ? 0 : 1);
        }
    }

    /**
     * Sent at once under pgesk. A JSONException drops the event without logging.
     */
    private void reportPermissionStatus(int status) {
        JSONObject data = new JSONObject();
        try {
            data.put("espsk", status);
            AnalyticsHelper.getInstance(DCApp.getInstance()).reportJsonNow("pgesk", data);
        } catch (JSONException e) {
        }
    }

    /**
     * Measuring with UNSPECIFIED specs gives the view's natural height even before layout. The
     * result is passed to the translate animator.
     */
    private int measureHeight(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }

    /**
     * Clears the guide or any earlier card, runs the subclass setup, reports r_show, resets
     * progress, records the first clean time once, starts the stay timer, and builds the
     * ResultPage card into card_area.
     */
    private void showCleanResult() {
        cardArea.removeAllViews();
        setupContent();
        initResultCard();
        onLayoutReady();
        reportResultShown();
        progress.setProgress(0);

        long resultShowTime = System.currentTimeMillis();
        long diff = (resultShowTime - startTime) / 1000;
        // Only the first result ever shown writes this, since later calls find a nonzero stored
        // time.
        if (CleanTimePrefs.getFirstCleanTime(DCApp.getInstance()) == 0) {
            CleanTimePrefs.recordFirstCleanTime(DCApp.getInstance());
        }
        // Starts the stay-time clock that onPause reports and then resets.
        resultTime = System.currentTimeMillis();

        Bundle extras = new Bundle();
        extras.putString("cleaned_size", getResultSize());

        // getResultSize is called three times here, so it must return the same value each time. A
        // size of exactly "0" hides the number: the title becomes one space and the description
        // gets a trailing space. A size of "120" with unit "MB" gives the title "120MB".
        boolean zero = "0".equals(getResultSize());

        ResultPage.newBuilder(this).setContainerId(R.id.card_area).setStyle(new ResultPage.StyleBuilder().setDescription(zero ? getResultTitlePrefix() + " " : getResultTitlePrefix()).setTitle(zero ? " " : getResultSize() + getResultUnit()).setExtras(extras).setBackground(new ColorDrawable(getResources().getColor(R.color.list_item_background_normal))).build())
                .setProvider(new ResultPage.MetaDataProvider("m_func_clean", PageType.OUTER_FUNC)).show();

        resultShown = true;
        titleView.setVisibility(View.GONE);
        cardArea.setVisibility(View.VISIBLE);
        ResultPage.show(this);
        AnalyticsHelper.getInstance(DCApp.getInstance()).reportAction("rpk", "rpfc");
        onResultReady();
    }

    protected abstract String getResultSize();

    private void onResultReady() {
    }

    protected abstract String getResultTitlePrefix();

    protected abstract String getResultUnit();

    protected abstract ResultSource getPage();

    protected abstract void initResultCard();

    protected void onLayoutReady() {
    }

    private void bindViews() {
        // Both views are inflated from the application context with no parent. The same guide
        // instance is added again each time showPermissionGuide runs.
        cardHeader = LayoutInflater.from(DCApp.getInstance()).inflate(R.layout.card_header, null);
        permissionGuideView = LayoutInflater.from(DCApp.getInstance()).inflate(R.layout.trash_permission_guild_layout,
                null);
        cardHeader.setVisibility(View.INVISIBLE);
        springView = (SpringRopeView) findViewById(R.id.spring);
        titleView = findViewById(R.id.head_title);
        cardArea = (FrameLayout) findViewById(R.id.card_area);
        progress = (ProgressPanel) findViewById(R.id.progress);
    }

    public void showMenu(View anchor) {
        // Ignores calls within 350 ms of a dismissal, so the press that closed the menu does not
        // reopen it. For example, dismissed at t=1000, a call at t=1200 returns here. The initial
        // -1 lets the first call through.
        if (System.currentTimeMillis() - this.menuDismissTime < 350) return;
        if (menuShowing) return;

        popupMenu = new MenuPopup(anchor);
        MenuEntry aboutEntry = new MenuEntry();
        aboutEntry.setTitle(getString(R.string.opda_global_about));
        aboutEntry.setType(3);
        aboutEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupMenu.dismiss();
                Intent intent = new Intent(CleanResultActivity.this, AboutActivity.class);
                startActivity(intent);
            }
        });
        popupMenu.addEntry(aboutEntry);

        popupMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs however the popup closes, including the about entry's own dismiss call.
                menuShowing = false;
                menuDismissTime = System.currentTimeMillis();
            }
        });
        // Set before show, so a second call that comes before the dismiss listener runs returns
        // early.
        menuShowing = true;
        logEvent("menu", "menu_show");
        popupMenu.show();
    }

    public void logEvent(String category, String action) {
        AnalyticsHelper.getInstance(DCApp.getInstance()).reportValue(category, action, 1);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the guide view is a child of the card area, any key press leaves it for the result
        // and is consumed. Only Back, with the guide visible, also logs click type 2.
        for (int i = 0; i <= cardArea.getChildCount(); i++) {
            if (cardArea.getChildAt(i) == permissionGuideView) {
                if (keyCode == KeyEvent.KEYCODE_BACK && permissionGuideView.getVisibility() == View.VISIBLE) {
                    reportPermissionClick(2);
                }
                showCleanResult();
                return true;
            }
        }

        // The menu key toggles the popup. It anchors on menuAnchor, which a subclass must set;
        // with no anchor, the key is still consumed and nothing shows.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (menuShowing && popupMenu != null) {
                popupMenu.dismiss();
            } else if (menuAnchor != null) {
                showMenu(menuAnchor);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Starts the guide activity once settings has covered this screen, then clears the flag,
        // so each button press starts it at most once.
        if (pendingPermissionGuide) {
            PermissionGuideActivity.start(this);

            pendingPermissionGuide = false;
        }

    }


    /**
     * Sent at once under pgvk. Type 1 is a pending guide and type 2 a guide shown because of the
     * static flag.
     */
    private void reportPermissionShown(int type) {
        try {
            JSONObject data = new JSONObject();
            data.put("pgvss", type);
            AnalyticsHelper.getInstance(DCApp.getInstance()).reportJsonNow("pgvk", data);
        } catch (JSONException e) {
        }

    }

    /**
     * Shares the pgvk key with reportPermissionShown. Type 1 is the guide button and type 2 is
     * Back while the guide is visible.
     */
    private void reportPermissionClick(int type) {
        try {
            JSONObject data = new JSONObject();
            data.put("pgvc", type);
            AnalyticsHelper.getInstance(DCApp.getInstance()).reportJsonNow("pgvk", data);
        } catch (JSONException e) {
        }
    }

    protected abstract void parseArguments(Bundle args);

    protected abstract void setupContent();

    /**
     * Bound in bindViews, and null until onCreate has called it.
     */
    protected ProgressPanel progress;

    /**
     * Holds either the guide view or the result card, never both, since both paths call
     * removeAllViews first.
     */
    protected FrameLayout cardArea;

}
