/*
 * Runs a junk-cleaning screen as a state machine. It scans, shows what it found in an expandable
 * list, cleans the checked items and then opens a result page. The screen starts on the first
 * resume: refreshScanState leads to resumeOrRescan, which either starts a real scan through
 * startScan or replays scan paths if the last scan was under two minutes ago. Scanner callbacks
 * (onScanProgress, onScanDoneCallback) hand their UI work to runOnUiThread. They lead to
 * handleScanDone, buildAdapter, onScanFinished and onResultReady. The bottom button leads to
 * onCleanButtonClick and startCleaning; the circle view's listener then calls onCleanFinished and
 * showResultPage. The volatile state field decides which of these steps may run. trashSize,
 * scanTotalSize and hasResidualTrash carry the clean's outcome into the result-page getters,
 * setupContent and the stored totals.
 */
package com.soltavex.cleanmaster;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LayoutAnimationController;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltavex.cleaner.R;
import com.soltavex.cleanmaster.view.BgColorGradientView;
import com.soltavex.cleanmaster.view.CompleteShowMarkView;
import com.soltavex.cleanmaster.view.circle.CleanTextLayout;
import com.soltavex.cleanmaster.view.circle.TrashGreatCircleView;
import com.soltavex.cleanmaster.view.trash.TrashCleanLayout;

import gallalix.AdTrashGroup;
import gallalix.AnalyticsHelper;
import gallalix.AnimUtils;
import gallalix.ApkTrashGroup;
import gallalix.AppCacheItem;
import gallalix.CacheTrashGroup;
import gallalix.CheckUtils;
import gallalix.CircleAnimListener;
import gallalix.CircleTextHelper;
import gallalix.CleanCallback;
import gallalix.CleanResultActivity;
import gallalix.CommonDialog;
import gallalix.FontHelper;
import gallalix.DebugLog;
import gallalix.MemoryTrashGroup;
import gallalix.NotificationHelper;
import gallalix.ResultSource;
import gallalix.PermissionHelper;
import gallalix.ResidualTrashGroup;
import gallalix.ResultListener;
import gallalix.ResultStats;
import gallalix.ScanPathProvider;
import gallalix.ScanResult;
import gallalix.ScannerFactory;
import gallalix.SettingsPrefs;
import gallalix.SignatureHelper;
import gallalix.SizeFormatter;
import gallalix.ThreadPool;
import gallalix.TitleBar;
import gallalix.TrashGroup;
import gallalix.TrashInfoItem;
import gallalix.TrashItem;
import gallalix.TrashListAdapter;
import gallalix.TrashListItem;
import gallalix.TrashResult;
import gallalix.TrashScanListener;
import gallalix.TrashScanner;
import gallalix.TrashType;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for the bottom button, list group and child clicks, scanner
 * progress and completion, and the adapter's check changes, so every callback reads and writes the
 * same fields.
 */
public class CleanerMainActivity extends CleanResultActivity implements View.OnClickListener, ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener, TrashScanListener, TrashListAdapter.OnCheckChangedListener {

    /**
     * What uiHandler is sent during a replayed scan: each message carries one directory path, to
     * be shown in the scanning text.
     */
    private static final int MSG_SCAN_PATH = 1;

    private Context context;

    protected View listWrapper;

    protected ExpandableListView expandableList;

    protected TrashListAdapter adapter;

    /**
     * Maps each group's class simple name to its position in the current adapter. buildAdapter
     * rebuilds it, and onScanFinished uses it to pick which groups to expand. If two groups share
     * a class, the later index overwrites the earlier one.
     */
    private HashMap<String, Integer> groupIndexMap = new HashMap<>();

    /**
     * Entry source, read from the "extra.cleanmaster.from" extra. Values 3 and 4 mark a
     * notification entry; any other value is logged as an icon launch.
     */
    private int fromSource = SRC_NORMAL;
    private static final int SRC_NORMAL = 0;
    private static final int SRC_NOTIFICATION = 3;
    private static final int SRC_NOTIFICATION_HOME = 4;

    private TextView scanContentText;
    private TextView scanHeadText;
    private RelativeLayout.LayoutParams listParams;
    private RelativeLayout.LayoutParams listWrapperParams;
    private int savedListTopMargin;
    private Button bottomButton;
    private TrashResult scanResult;
    /**
     * The last size pushed to the circle during a scan, kept so unchanged sizes skip redraws.
     * startScan resets it to 0.
     */
    private long lastTrashSize = 0;
    private BgColorGradientView gradientView;
    /**
     * Sum of the sizes of the items selected when cleaning began. It feeds the cleaned-size texts,
     * the stored running total and setupContent.
     */
    private long trashSize;
    private RelativeLayout cleanedBottomLayout;
    /**
     * True when the scan result is not fully cleaned after a clean, and also after a replayed
     * scan. It decides what a second bottom-button press does and what onLayoutReady reports.
     */
    private boolean hasResidualTrash;
    private CompleteShowMarkView completeMark;

    /**
     * STATE_FAKE_RESCAN marks the replay shown instead of a real scan; the other four states
     * follow a real scan and clean in order.
     */
    public enum ScanState{
        STATE_SCANNING,
        STATE_SCAN_FINISHED,
        STATE_CLEANING,
        STATE_CLEAN_FINISHED,
        STATE_FAKE_RESCAN
    }

    /**
     * Null until the first resumeOrRescan. It is volatile because the timeout runnable given to
     * ThreadPool and the scanner callbacks read it alongside the UI code that writes it.
     */
    private volatile ScanState state;

    private TrashCleanLayout trashCleanLayout;
    private TrashGreatCircleView circleView;
    private View headerView;
    private ImageView scanRingImage;
    private FrameLayout scanCircleLayout;

    private CircleTextHelper circleTextHelper;
    private CircleTextHelper trashTextHelper;
    private CleanTextLayout circleTextLayout;
    /**
     * The last scan percentage applied to the circle, so repeated percentages don't reset the arc.
     */
    private int lastProgress = 0;

    /**
     * Created anew by each startScan. It stays null when only a replayed scan has run, which is
     * why refreshScanResult and the stop dialog check it.
     */
    private TrashScanner scanner = null;
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    public void parseArguments(Bundle args){
        // The layout must be set before initViews, whose findViewById lookups need the inflated
        // views.
        setContentView(R.layout.cleaner_main_activity);
        Intent intent = getIntent();
        // A missing intent or extra leaves fromSource at SRC_NORMAL.
        if (intent != null) {
            fromSource = intent.getIntExtra("extra.cleanmaster.from", SRC_NORMAL);
        }
        reportEntrySource();
        // When opened from a notification, that notification is cancelled.
        if (fromSource == SRC_NOTIFICATION || fromSource == SRC_NOTIFICATION_HOME) {
            NotificationHelper.getInstance(DCApp.getInstance()).cancelNotification();
        }

        context = this;
        initViews();
        // A stored value of -1 means no first launch was recorded yet, so the first launch is
        // marked only once.
        if(SettingsPrefs.getFirstLaunchState(DCApp.getInstance()) == -1){
            SettingsPrefs.markFirstLaunch(DCApp.getInstance());
        }
        uploadSignInfo();
    }


    @Override
    public void onResume() {
        // Once initResultCard has hidden the scanning layout, a resume neither rescans nor asks
        // for permissions again.
        super.onResume();
        if(trashCleanLayout.getVisibility() != View.VISIBLE){
            return;
        }
        refreshScanState();
    }

    /**
     * Every permission outcome, and the no-request branch, leads to resumeOrRescan.
     * storagePermissionGranted is set only after that call, to true only when the permissions were
     * granted.
     */
    private void refreshScanState() {
        if(SettingsPrefs.needRequestPermission(context)) {
            checkPermissions(storagePermissions, new PermissionHelper.Callback() {
                @Override
                public void onUnknown() {
                    resumeOrRescan();
                    storagePermissionGranted = false;
                }

                @Override
                public void onDenied(List<String> deniedPermissions) {
                    resumeOrRescan();
                    storagePermissionGranted = false;
                }

                @Override
                public void onGranted(List<String> grantedPermissions) {
                    resumeOrRescan();
                    storagePermissionGranted = true;

                }
            });
        }else{
            resumeOrRescan();
            storagePermissionGranted = false;
        }
    }

    /**
     * Picks what a resume does. With state null, a last scan under 120000 ms ago is replayed; for
     * example, 90 s ago replays and 150 s ago scans for real. After a replay or a finished clean,
     * a real scan starts only when more than 120000 ms have passed and a last scan time has been
     * stored (non-zero). In the scanning, scan-finished and cleaning states nothing happens.
     */
    private void resumeOrRescan() {
        if(state == null) {
            long lastScanTime = SettingsPrefs.getLastScanTime(context);
            long now = System.currentTimeMillis();
            if (now - lastScanTime < 2 * 60 * 1000) {
                // scanned recently: replay the scanned paths instead of a real scan
                state = ScanState.STATE_FAKE_RESCAN;

                startScanRingRotation();

                String[] dirs = ScanPathProvider.getScanPaths(context);
                // Messages are timed from uptimeMillis because sendMessageAtTime counts on that
                // clock. Each path follows the previous one by 100 ms, so three directories appear
                // at t, t+100 and t+200.
                long postTime = SystemClock.uptimeMillis();
                for (String dir : dirs) {
                    Message message = Message.obtain();
                    message.what = MSG_SCAN_PATH;
                    message.obj = dir;
                    uiHandler.sendMessageAtTime(message, postTime);
                    postTime += 100;
                }
                scanContentText.setVisibility(View.VISIBLE);
                scanHeadText.setVisibility(View.VISIBLE);
                bottomButton.setEnabled(false);
                bottomButton.setText(R.string.trash_scanning);

                // The replay ends in circleListener.onFakeScanFinished, which drops any path
                // messages still pending.
                circleView.startFakeScanAnimation(circleListener);
                // Storing the replay time makes this the reference for the next resume. A resume
                // more than two minutes later, now in STATE_FAKE_RESCAN, runs a real scan.
                SettingsPrefs.setLastScanTime(DCApp.getInstance(), System.currentTimeMillis());
            } else {
                startScan();
            }
        }else if(state == ScanState.STATE_FAKE_RESCAN || state == ScanState.STATE_CLEAN_FINISHED){
            long lastScanTime = SettingsPrefs.getLastScanTime(context);
            long now = System.currentTimeMillis();
            // The button is made visible again here because the clean or replay path may have
            // hidden it.
            if (now - lastScanTime > 2 * 60 * 1000 && lastScanTime != 0) {
                bottomButton.setEnabled(false);
                bottomButton.setVisibility(View.VISIBLE);
                startScan();
            }
        }
    }

    /**
     * Logs one event per entry: notification, notification-from-home, or anything else counted as
     * an icon click.
     */
    private void reportEntrySource() {
        if (fromSource == SRC_NOTIFICATION) {
            logEvent("scenarized", "notification_click_time");
        } else if (fromSource == SRC_NOTIFICATION_HOME) {
            logEvent("main", "notification_click_home");
        } else {
            logEvent("icon", "icon_click");
        }
    }

    /**
     * Resets the counters, enters the scanning state and creates a scanner with this activity
     * passed in. A 20000 ms watchdog then stops the scan only if the state is still
     * STATE_SCANNING, so a scan that already finished or was stopped is left alone.
     */
    private void startScan() {
        SettingsPrefs.markScanStart(getApplicationContext());

        // Scan start in milliseconds. It is turned into whole seconds for the scan_result and
        // scanning_exit_time reports.
        scanStartTime = System.currentTimeMillis();
        lastTrashSize = 0;
        lastProgress = 0;
        prepareScanning();
        logEvent("main", "scan_begin");
        scanner = ScannerFactory.getInstance().createScanner(this, false, false);
        ThreadPool.executeDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != scanner && state == ScanState.STATE_SCANNING) {
                    logEvent("main", "scan_timeout");
                    scanner.stopScan(true);
                }
            }
        }, 20000);
    }

    /**
     * Looks up every view once and caches the list's and wrapper's LayoutParams. onResultReady and
     * hideListWithAnimation change those params in place and apply them again on each animation
     * frame.
     */
    private void initViews(){
        titleBar = TitleBar.create(this, R.id.clean_main_title, R.string.junk_cleaner).setRightButton(R.drawable.menu_more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu(v);
            }
        });

        View settingLayout = findViewById(R.id.setting_layout);
        // The settings row stays invisible but keeps its click listener, which opens the same menu
        // anchored on settingsView.
        settingLayout.setVisibility(View.INVISIBLE);
        settingsView = findViewById(R.id.settings);
        settingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu(settingsView);
            }
        });

        bottomButton = (Button) findViewById(R.id.bottom_button);
        bottomButton.setOnClickListener(this);
        bottomButton.setTypeface(FontHelper.getTypeface(3));

        gradientView = (BgColorGradientView) findViewById(R.id.bgcolor_gradient);
        cleanedBottomLayout = (RelativeLayout) findViewById(R.id.trash_cleaned_bottom_layout);
        scanRingImage = (ImageView) findViewById(R.id.trash_scan_ring_imv);
        scanCircleLayout = (FrameLayout) findViewById(R.id.trash_scan_circle_layout);
        TextView numberView = (TextView) findViewById(R.id.trash_size_bottom_text_view);
        TextView unitView = (TextView) findViewById(R.id.trash_unit_bottom_text_view);
        TextView cleanedText = (TextView) findViewById(R.id.trash_cleaned_bottom_text_view);

        // Helper for the bottom "cleaned" number, unit and caption, filled later by
        // showCleanResultTips.
        trashTextHelper = new CircleTextHelper(numberView, unitView, cleanedText, this);

        trashCleanLayout = (TrashCleanLayout) findViewById(R.id.trash_clean_layout);
        headerView = findViewById(R.id.trash_clean_header_layout);

        circleView = (TrashGreatCircleView) findViewById(R.id.trash_clean_view);
        circleView.setOnClickListener(this);
        completeMark = (CompleteShowMarkView) findViewById(R.id.complete_mark);

        scanContentText = (TextView) findViewById(R.id.trash_scanning_content);
        scanHeadText = (TextView) findViewById(R.id.trash_scanning_head);

        listWrapper = findViewById(R.id.list_wrapper);
        listWrapperParams = (RelativeLayout.LayoutParams) listWrapper.getLayoutParams();

        expandableList = (ExpandableListView) findViewById(R.id.list);
        expandableList.setClickable(false);
        expandableList.setOnChildClickListener(this);
        expandableList.setOnGroupClickListener(this);
        expandableList.setFadingEdgeLength(0);
        // Each list child fades in over 400 ms. startCleaning swaps in createCleanAnimation.
        expandableList.setLayoutAnimation(createListAnimation());
        listParams = (RelativeLayout.LayoutParams) expandableList.getLayoutParams();
        circleTextLayout = (CleanTextLayout) findViewById(R.id.trash_circle_text_wrapper);
        circleTextHelper = new CircleTextHelper(circleTextLayout, this);
        // Speed changes reported by the helper are fed back into the same helper with this
        // activity as context.
        circleTextHelper.setSpeedListener(new CircleTextHelper.SpeedListener() {
            @Override
            public void onSpeedChanged(int length, int speed) {
                circleTextHelper.updateSpeed(speed, CleanerMainActivity.this);
            }
        });
        // The circle view holds the text helper only weakly, so the view does not keep the helper
        // reachable on its own.
        circleView.textHelperRef = new WeakReference<CircleTextHelper>(circleTextHelper);
    }

    @Override
    public void initResultCard() {
        trashCleanLayout.setVisibility(View.GONE);
    }

    @Override
    public ResultSource getPage() {
        return ResultSource.TRASH;
    }

    @Override
    public void onItemFound(TrashType itemType, long size) {
        //do nothing
    }

    @Override
    public void onClick(View v) {
        if(v == bottomButton){
            AnalyticsHelper.getInstance(DCApp.getInstance()).reportEvent("cfk", "cbc");
            // The button slides by 200 and fades out after a 100 ms delay. onCleanButtonClick
            // runs right away, not after the animation.
            Animator moveAnimator = AnimUtils.createTranslateAnimator(bottomButton, 0, 200,
                    new LinearInterpolator(),
                    200);
            // End and cancel both hide the button and restore full alpha, so it is opaque the next
            // time prepareScanning or resumeOrRescan shows it.
            moveAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    bottomButton.setVisibility(View.GONE);
                    bottomButton.setAlpha(1f);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    bottomButton.setVisibility(View.GONE);
                    bottomButton.setAlpha(1f);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            Animator alphaAnimator = AnimUtils.createAlphaAnimator(300, 1f, 0f, bottomButton, new LinearInterpolator());
            AnimatorSet set = new AnimatorSet();
            set.setStartDelay(100);
            set.playTogether(moveAnimator, alphaAnimator);
            set.start();
            onCleanButtonClick();
        }
    }

    /**
     * Type codes sent as "type" in the clean_cancel report: 1 for cache groups or cache items, 2
     * for residual groups, 3 for ad groups, and -1 for any other group.
     */
    private int getTrashType(TrashGroup trashInfoGroup) {
        if (trashInfoGroup instanceof CacheTrashGroup || trashInfoGroup instanceof CacheTrashGroup.Item) {
            return 1;
        } else if (trashInfoGroup instanceof ResidualTrashGroup) {
            return 2;
        } else if (trashInfoGroup instanceof AdTrashGroup) {
            return 3;
        }
        return -1;
    }

    /**
     * Walks a group depth-first and appends one JSON entry for each item that was checked by
     * default but unchecked by the user. pkgSet is local to each call, so a package repeats only
     * across nested groups. Residual groups (type 2) report the app name under "pkg" instead of
     * the package name. A JSONException drops just that entry.
     */
    private void collectCancelledPkgs(TrashGroup group, JSONArray jsonArray) {
        if (group == null || jsonArray == null) { return; }
        List<TrashListItem> children = group.getChildren();
        Set<String> pkgSet = new HashSet<>();
        for (TrashListItem child : children) {
            if (child instanceof TrashInfoItem) {
                TrashItem trashInfo = ((TrashInfoItem) child).trashItem;
                if (trashInfo.isDefaultChecked && !trashInfo.isChecked && !pkgSet.contains(trashInfo.packageName)) {
                    pkgSet.add(trashInfo.packageName);
                    try {
                        JSONObject obj = new JSONObject();
                        int trashType = getTrashType(group);
                        obj.put("type", trashType);
                        if (trashType == 2) {
                            obj.put("pkg", trashInfo.appName);
                        } else {
                            obj.put("pkg", trashInfo.packageName);
                        }
                        jsonArray.put(obj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if (child instanceof TrashGroup) {
                collectCancelledPkgs((TrashGroup)child, jsonArray);
            }
        }
    }

    /**
     * Acts only in two states. After a scan it totals the selected sizes, hands them to the
     * scanner, records residual status and unchecked defaults, and starts the clean animation.
     * After a clean it either shows the list again or ends the circle animation, depending on
     * hasResidualTrash. In every other state a press does nothing.
     */
    public void onCleanButtonClick() {
        if(state == ScanState.STATE_SCAN_FINISHED) {
            if(expandableList.getVisibility() == View.VISIBLE) {
                hideListWithAnimation();
            }
            List<TrashItem> selectedTrashInfoList = adapter.getSelectedItems();
            // The whole scan total, kept so setupContent can store what remains after this clean.
            scanTotalSize = scanResult.getTotalSize();
            trashSize = 0;
            // For example, selected items of 3 MiB and 2 MiB give a trashSize of 5 MiB.
            for (TrashItem info : selectedTrashInfoList) {
                trashSize += info.size;
            }
            logEvent("main", "clean");
            try {
                JSONObject obj = new JSONObject();
                // Reported in whole KiB by integer division: 5 MiB gives 5120, and 1536 bytes
                // gives 1.
                obj.put("size", trashSize / 1024);
                AnalyticsHelper.getInstance(DCApp.getInstance()).reportJson("clean_size", obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The completion callback is empty. The residual check below runs as soon as clean
            // returns.
            scanner.clean(new CleanCallback() {
                @Override
                public void onCleanDone() {

                }
            }, selectedTrashInfoList);

            // The residual timestamp is stored when anything is left uncleaned, and reset to 0
            // when everything was cleaned.
            hasResidualTrash = !scanner.getScanResult().isAllCleaned();
            if (hasResidualTrash) {
                SettingsPrefs.setResidualTrashTime(context, System.currentTimeMillis());
            } else {
                SettingsPrefs.setResidualTrashTime(context, 0);
            }

            JSONArray cancelledArray = new JSONArray();
            for (TrashGroup group : adapter.getGroups()) {
                // Memory and APK groups are left out of the cancellation report.
                if (group instanceof MemoryTrashGroup || group instanceof ApkTrashGroup) {
                    continue;
                }
                collectCancelledPkgs(group, cancelledArray);
            }
            // isNull(0) is also true when index 0 doesn't exist, so an empty array is never
            // reported.
            if (!cancelledArray.isNull(0)) {
                try {
                    JSONObject obj = new JSONObject();
                    AnalyticsHelper analytics = AnalyticsHelper.getInstance(DCApp.getInstance());
                    obj.put("clean_cancel", cancelledArray);
                    analytics.reportJson("clean_cancel", obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            startCleaning();
        } else if(state == ScanState.STATE_CLEAN_FINISHED){
            logEvent("result", "result_finish");
            // With nothing left, the circle is reset and onScanFinished runs again on the existing
            // scanResult.
            if(!hasResidualTrash){
                springView.setVisibility(View.GONE);
                circleView.resetView();
                onScanFinished();
            }else {
                stopCircleAnimation();
            }
        }
    }

    private void stopCircleAnimation() {
        circleView.finishAnimation();
    }

    /**
     * The state is set first so that onScanProgress starts accepting updates, and the circle
     * restarts from a zero-length arc.
     */
    private void prepareScanning() {
        state = ScanState.STATE_SCANNING;
        trashCleanLayout.setIsScanFinished(false);
        circleView.setProgressLength(0);
        circleView.startScanAnimation();
        bottomButton.setEnabled(false);
        bottomButton.setText(R.string.trash_scanning);
        bottomButton.setVisibility(View.VISIBLE);
        scanContentText.setVisibility(View.VISIBLE);
        scanHeadText.setVisibility(View.VISIBLE);

        startScanRingRotation();
    }

    /**
     * Shows a finished scan: a full 360-degree arc, size and colour from the result (0 when there
     * is none), and any stop dialog dismissed. It expands every group except ad and memory groups,
     * which are collapsed. Group 0 is always expanded afterwards, so a memory group in first place
     * ends up open. Once the scan circle has faded, the list wrapper is shown at alpha 0 and
     * onResultReady animates it in.
     */
    private void onScanFinished() {
        state = ScanState.STATE_SCAN_FINISHED;
        trashCleanLayout.setIsScanFinished(true);
        circleView.setProgressLength(360);
        final long totalSize = (scanResult != null) ? scanResult.getTotalSize() : 0;
        updateColorType(totalSize);
        trashCleanLayout.setTipsSize(totalSize);
        circleView.setTrashSize(totalSize);
        circleView.invalidate();

        scanContentText.setVisibility(View.GONE);
        scanHeadText.setVisibility(View.GONE);
        expandableList.setClickable(true);
        if(stopDialog != null){
            stopDialog.dismiss();
        }

        for (Map.Entry<String, Integer> entry : groupIndexMap.entrySet()) {
            String classSimpleName = entry.getKey();
            int index = entry.getValue();
            if (!classSimpleName.equals(AdTrashGroup.class.getSimpleName())
                    && !classSimpleName.equals(MemoryTrashGroup.class.getSimpleName())) {
                expandableList.expandGroup(index);
            } else {
                expandableList.collapseGroup(index);
            }
        }
        //auto expand first group
        if (!groupIndexMap.isEmpty() && !expandableList.isGroupExpanded(0)) {
            expandableList.expandGroup(0);
        }
        AnalyticsHelper.getInstance(DCApp.getInstance()).reportEvent("cfk", "cs");
        fadeOutScanViews(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                scanCircleLayout.setVisibility(View.GONE);
                listWrapper.setVisibility(View.VISIBLE);
                listWrapper.setAlpha(0f);
                onResultReady();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private ResultListener emptyListener = new ResultListener(){};
    @Override
    public void onLayoutReady(){
        ResultStats.reportResult(hasResidualTrash);
    }

    /**
     * Entering STATE_CLEANING blocks detail dialogs and makes a back press offer the stop dialog.
     * The circle animates trashSize at speed 5 and reports back through circleListener, while the
     * list rows play the exit animation.
     */
    private void startCleaning() {
        state = ScanState.STATE_CLEANING;
        trashCleanLayout.setIsCleaning(true);
        bottomButton.setEnabled(false);
        bottomButton.setText(R.string.trash_cleanning);
        circleView.setTrashSize(trashSize);
        circleView.setCleanSpeed(5);
        circleView.startCleanAnimation(circleListener);
        gradientView.startColorAnimation(BgColorGradientView.ColorType.ENDBLUES, 2000L);
        expandableList.setLayoutAnimation(createCleanAnimation());
        expandableList.startLayoutAnimation();
    }

    /**
     * Shared by the clean animation and the replayed-scan animation started in resumeOrRescan.
     */
    CircleAnimListener circleListener = new CircleAnimListener() {
        @Override
        public void onCleanProgress(int cleanLength) {
        }

        @Override
        public void onCleanFinished() {
            // Guards against a second finish. The stop dialog's positive button calls
            // onCleanFinished directly, which sets STATE_CLEAN_FINISHED, so a later report from
            // the animation returns here.
            if (state == ScanState.STATE_CLEAN_FINISHED) {
                return;
            }
            CleanerMainActivity.this.onCleanFinished();
        }

        @Override
        public void onAnimationStopped() {

        }

        @Override
        public void onFakeScanFinished() {
            scanContentText.setVisibility(View.GONE);
            scanHeadText.setVisibility(View.GONE);
            uiHandler.removeMessages(MSG_SCAN_PATH);
            if(stopDialog != null){
                stopDialog.dismiss();
            }
            // A replay starts only while state is null, before onCleanButtonClick has set
            // trashSize. The amount added here is therefore the field's initial 0 unless a clean
            // ran in the meantime.
            saveCleanedSize(context, trashSize);
            hasResidualTrash = true;
            fadeOutScanViews(null);
            gradientView.startColorAnimation(BgColorGradientView.ColorType.ENDBLUES, 10L);
            showResultPage();
        }
    };

    /**
     * Created during construction on the main thread with no Looper given, so the messages it
     * handles run on that thread. Messages other than MSG_SCAN_PATH are ignored.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            if(msg.what == MSG_SCAN_PATH){
                final String dir = (String) msg.obj;
                Resources resources = getResources();
                scanContentText.setText(resources.getString(R.string.trash_scanning_path, dir));
            }
        }
    };

    /**
     * Plays the finish sequence. The circle text fades out over 100 ms while the check mark fades
     * in. The bottom "cleaned" layout then grows from scale 0.1 at -50 dp to its place and the
     * mark draws itself. 500 ms after the mark finishes, both shrink, fade and rise 50 dp over 400
     * ms. 400 ms after that the result page opens, unless the activity is already gone. The state,
     * button and stored total change right away, before any of these animations play.
     */
    private void onCleanFinished() {
        circleView.setProgressLength(360);
        circleView.postInvalidate();
        completeMark.setVisibility(View.VISIBLE);
        completeMark.setAlpha(1f);
        completeMark.setAnimationListener(new CompleteShowMarkView.MarkAnimationListener() {
            @Override
            public void onAnimationFinished() {
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playEntranceAnimation(cleanedBottomLayout, 400, 1f, 0f,1f , 0f,
                                0, dpToPx(CleanerMainActivity.this, -50),
                                new DecelerateInterpolator());
                        playEntranceAnimation(completeMark, 400, 1f, 0f,1f , 0f, 0,
                                dpToPx(CleanerMainActivity.this, -50), new DecelerateInterpolator());
                        completeMark.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(!CheckUtils.isActivityGone(CleanerMainActivity.this)) {
                                    showResultPage();
                                }
                            }
                        }, 400);
                    }
                }, 500);
            }

            @Override
            public void onAnimationStarted() {

            }
        });
        circleTextHelper.animateVisibility(false, 100, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                AnimUtils.startAlphaAnimator(100, 0, 1f, completeMark, new LinearInterpolator());
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                circleTextHelper.animateVisibility(false, 0, null);
                cleanedBottomLayout.setVisibility(View.VISIBLE);
                completeMark.startMarkAnimation();
                playEntranceAnimation(cleanedBottomLayout, 400, 0.1f, 1f, 0.2f, 1f,
                        dpToPx(CleanerMainActivity.this, -50), 0f, new DecelerateInterpolator());
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        completeMark.setVisibility(View.VISIBLE);
        // Set synchronously, so the listener guard in circleListener sees it before the
        // animation's own finish report.
        state = ScanState.STATE_CLEAN_FINISHED;
        trashCleanLayout.setIsCleaning(false);
        bottomButton.setEnabled(true);
        bottomButton.setText(R.string.trash_scan_finish);
        scanContentText.setVisibility(View.GONE);
        scanHeadText.setVisibility(View.GONE);

        if (stopDialog != null) {
            stopDialog.dismiss();
        }
        // Adds the cleaned amount to the stored running total and fills the cleaned-size texts.
        saveCleanedSize(this, trashSize);
    }

    private void updateColorType(long trashSize){
        // The gradient view picks the colour band for the size; this only applies it.
        gradientView.setColorType(gradientView.getColorType(trashSize));
    }

    @Override
    public void onScanProgress(final String path, final int progress, final long size) {
        if(state != ScanState.STATE_SCANNING){
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(path)) {
                    scanContentText.setText(getResources().getString(R.string.trash_scanning_path, path));
                }

                if (progress != lastProgress) {
                    // Percent becomes degrees, with the multiplication done first so integer
                    // division loses less: 25 gives 90, and 33 gives 11880 / 100 = 118.
                    circleView.setProgressLength(progress * 360 / 100);
                    lastProgress = progress;
                }
                if (size != lastTrashSize) {
                    circleView.setTrashSize(size);
                    circleView.invalidate();
                    trashCleanLayout.setTipsSize(size);
                    updateColorType(size);
                    lastTrashSize = size;
                }
            }
        });
    }

    /**
     * Turns the scanner's raw result into a TrashResult and posts the scan-result notification.
     * With trash found, it reports scan time in seconds and size in KiB, then builds the list on
     * the UI thread; a 12500 ms scan reports 12. With no result or a zero total, it skips the list
     * and goes straight to the finished state and the result page.
     */
    public void handleScanDone(){
        logEvent("main", "scan_done");
        ScanResult rawResult = scanner.getScanResult();
        NotificationHelper.getInstance(getApplicationContext()).notifyScanResult(getApplicationContext(), 2, rawResult.getTotalSize());
        this.scanResult = TrashResult.from(rawResult);
        if (null != this.scanResult && this.scanResult.getTotalSize() > 0) {
            AnalyticsHelper analytics = AnalyticsHelper.getInstance(DCApp.getInstance());
            JSONObject obj = new JSONObject();
            try {
                obj.put("scan_time", (System.currentTimeMillis() - scanStartTime) / 1000);
                obj.put("scan_size", this.scanResult.getTotalSize() / 1024);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            analytics.reportJson("scan_result", obj);
            // Zeroed after reporting, so a later back-press report would time from 0 until
            // startScan sets it again.
            scanStartTime = 0;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter = buildAdapter(scanResult.getGroups());
                    expandableList.setAdapter(adapter);
                    onScanFinished();
                    // startTime is inherited; it is stamped only when a list of results is shown.
                    startTime = System.currentTimeMillis();
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The finished state lets a later resume rescan after two minutes and makes
                    // back press leave the screen.
                    state = ScanState.STATE_CLEAN_FINISHED;
                    scanCircleLayout.setVisibility(View.GONE);
                    bottomButton.setVisibility(View.GONE);
                    trashCleanLayout.setIsCleaning(false);
                    bottomButton.setEnabled(true);
                    scanContentText.setVisibility(View.GONE);
                    scanHeadText.setVisibility(View.GONE);

                    if (stopDialog != null) {
                        stopDialog.dismiss();
                    }
                    showResultPage();
                }
            });
        }
    }

    public void showCleanResult() {
        //do nothing
    }

    @Override
    public void onScanDoneCallback(){
        handleScanDone();
    }

    /**
     * Raises the circle by half its height over 200 ms while the list rises into place. With f = 1
     * - fraction, the wrapper's top margin is startTopMargin - height * f, floored at
     * R.dimen.explansion_margin_top, and its alpha is f. For example, start 600, height 400 and f
     * 0.5 give 400. The list and the clean layout take the same margin. The bottom button is not
     * clickable during the move and is relabelled and slid in at the end.
     */
    void onResultReady() {
        final int startTopMargin = listWrapperParams.topMargin;
        final int height = circleView.getHeight();
        DebugLog.debug("main", "init topMargin : " + listWrapperParams.topMargin);

        circleTextHelper.startScaleAnimation(350, 20);

        Animator animator = AnimUtils.animateView(context, circleView, 200, null, -height / 2, 1f, 0, new AnimUtils.UpdateListener() {
            @Override
            public void onUpdate(float fraction) {
                fraction = 1 - fraction;
                int topMargin = (int) (height * fraction);
                float topMarginF = startTopMargin - topMargin;
                float listMinMargin = (float) getResources().getDimensionPixelSize(R.dimen.explansion_margin_top);
                if (topMarginF <= listMinMargin) {
                    topMarginF = listMinMargin;
                }
                topMargin = listWrapperParams.topMargin = (int) (topMarginF);
                listWrapper.setLayoutParams(listWrapperParams);
                listWrapper.setAlpha(fraction);
                listParams.topMargin = topMargin;
                expandableList.setLayoutParams(listParams);
                trashCleanLayout.updateListParams(listParams, false);
            }

            @Override
            public void onEnd() {
                // The wrapper only stands in for the list during the move; at the end the real
                // list is shown and the wrapper hidden.
                expandableList.setVisibility(View.VISIBLE);
                listWrapper.setVisibility(View.GONE);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                bottomButton.setClickable(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                bottomButton.setClickable(true);
                bottomButton.setEnabled(true);
                bottomButton.setText(R.string.cleanmaster_notification_button);
                bottomButton.setBackgroundResource(R.drawable.trash_clean_btn_blue);
                trashCleanLayout.setIsScanFinished(true);
                animateBottomButtonIn();
            }
        });
    }

    /**
     * Returns the header over 1000 ms, starting from fraction 0 if the layout was shrunk and 1
     * otherwise. While the list is visible, its margin is the saved margin plus (fraction -
     * startFraction) * height, capped at R.dimen.trash_clean_list_margintop. For example, saved
     * 200, height 400, start 0 and fraction 0.5 give 400 before the cap.
     */
    private void hideListWithAnimation() {
        trashCleanLayout.updateListParams(null, true);
        final float startFraction = trashCleanLayout.isShrink() ? 0f : 1f;
        final int height = circleView.getHeight();
        if (expandableList.getVisibility() == View.VISIBLE) {
            // Saved only while the list is visible, so a hidden list keeps the last saved margin.
            savedListTopMargin = listParams.topMargin;
        }
        Animator animator = AnimUtils.animateView(context, headerView, 1000, null, 0, startFraction, 1,
                new AnimUtils.UpdateListener() {
            @Override
            public void onUpdate(float fraction) {
                if (expandableList.getVisibility() == View.VISIBLE) {
                    int topMargin = (int)((fraction - startFraction) * height);
                    float topMarginF = savedListTopMargin + topMargin;
                    float listMinMargin = (float) getResources().getDimensionPixelSize(R.dimen.trash_clean_list_margintop);
                    if (topMarginF >= listMinMargin) {
                        topMarginF = listMinMargin;
                    }
                    topMargin = listParams.topMargin = (int) (topMarginF);
                    expandableList.setLayoutParams(listParams);
                    listWrapperParams.topMargin = topMargin;
                    listWrapper.setLayoutParams(listWrapperParams);
                }
            }
            @Override
            public void onEnd() {

            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Runs at animation end, after onCleanButtonClick has passed the selection to
                // scanner.clean, so the rebuilt list drops what removeCleaned removes.
                refreshScanResult();
                trashCleanLayout.setIsShrink(false);
                expandableList.setVisibility(View.GONE);
                listWrapper.setVisibility(View.VISIBLE);
                ObjectAnimator fadeOut = ObjectAnimator.ofFloat(listWrapper, "alpha", 1f, 0f);
                fadeOut.setDuration(200);
                fadeOut.start();
                bottomButton.setClickable(true);
            }
        });
    }

    /**
     * Does nothing before a real scan has created a scanner. removeCleaned changes the scanner's
     * own result before it is converted again.
     */
    private void refreshScanResult() {
        if(scanner == null){
            return;
        }
        ScanResult rawResult = scanner.getScanResult();
        rawResult.removeCleaned();
        scanResult = TrashResult.from(rawResult);
        if(scanResult != null){
            adapter = buildAdapter(scanResult.getGroups());
            expandableList.setAdapter(adapter);
        }
    }

    /**
     * The index map is rebuilt from the new list so its positions match this adapter. The activity
     * is passed twice as a listener.
     */
    protected TrashListAdapter buildAdapter(List<TrashGroup> infoList) {
        groupIndexMap.clear();
        for (int i = 0; i < infoList.size(); ++i) {
            groupIndexMap.put(infoList.get(i).getClass().getSimpleName(), i);
        }
        return new TrashListAdapter(context, infoList, this, this, expandableList);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        final boolean scanningOrCleaning = state == ScanState.STATE_SCANNING || state == ScanState.STATE_CLEANING;
        if(!scanningOrCleaning){
            TrashListAdapter gAdapter = (TrashListAdapter) parent.getExpandableListAdapter();
            TrashGroup parentGroup = gAdapter.getGroups().get(groupPosition);
            List<TrashListItem> children = parentGroup.getChildren();
            TrashListItem child = children.get(childPosition);
            showItemDetailDialog(child);
        }
        return false;
    }

    /**
     * Builds a detail dialog for three kinds of item: APK items, residual items, and AppCacheItem
     * entries of type APP_TRASH_FILE. The first matching branch wins, and for any other item the
     * dialog is built but never shown. File.lastModified returns 0 for a missing file, so the
     * epoch day is shown then.
     */
    private void showItemDetailDialog(TrashListItem child) {
        CommonDialog dialog = new CommonDialog(context);
        View view = LayoutInflater.from(this).inflate(R.layout.common_dialog_message, null);
        dialog.setContentView(view);
        TextView tipsView = (TextView) view.findViewById(R.id.message);
        TextView pathTipsView = (TextView) view.findViewById(R.id.message_path);
        TextView sizeTipsView = (TextView) view.findViewById(R.id.message_size);
        TextView timeTipsView = (TextView) view.findViewById(R.id.message_time);
        if (child instanceof ApkTrashGroup.Item) {
            ApkTrashGroup.Item sChild = (ApkTrashGroup.Item) child;
            dialog.setTitle(R.string.useless_apk_trash_item);
            tipsView.setText(Html.fromHtml(getString(R.string.trash_clean_apk_dialog_message, sChild.getName())));
            pathTipsView.setText(Html.fromHtml(getString(R.string.trash_clean_path, sChild.apkItem.path)));
            sizeTipsView.setText(Html.fromHtml(getString(R.string.trash_clean_size, SizeFormatter.format(sChild.trashItem.size))));
            File file = new File(sChild.apkItem.path);
            timeTipsView.setText(Html.fromHtml(getString(R.string.trash_clean_date,
                    new SimpleDateFormat("yyyy-MM-dd").format(new Date(file.lastModified())))));
            dialog.show();
        } else if (child instanceof ResidualTrashGroup.Item) {
            ResidualTrashGroup.Item sChild = (ResidualTrashGroup.Item) child;
            dialog.setTitle(R.string.residual_uninstall_trash_item);
            tipsView.setText(Html.fromHtml(context.getString(R.string.trash_clean_app_residual_dialog_message, sChild.getName())));
            sizeTipsView.setText(Html.fromHtml(getString(R.string.trash_clean_size, SizeFormatter.format((sChild.getSize())))));
            pathTipsView.setText(Html.fromHtml(getString(R.string.trash_clean_path, sChild.trashItem.path)));
            File file = new File(sChild.trashItem.path);
            timeTipsView.setText(Html.fromHtml(getString(R.string.trash_clean_date,
                    new SimpleDateFormat("yyyy-MM-dd").format(new Date(file.lastModified())))));
            dialog.show();
        } else if (child instanceof TrashInfoItem) {
            TrashItem childInfo = ((TrashInfoItem) child).trashItem;
            if (childInfo.type == TrashType.APP_TRASH_FILE) {
                if (childInfo instanceof AppCacheItem) {
                    AppCacheItem sChild = (AppCacheItem) childInfo;
                    dialog.setTitle(R.string.cache_trash_item);
                    tipsView.setText(Html.fromHtml(getString(R.string.trash_clean_app_cache_dialog_content, sChild.cacheName, sChild.appName)));
                    sizeTipsView.setText(Html.fromHtml(getString(R.string.trash_clean_size, SizeFormatter.format(sChild.size))));
                    pathTipsView.setText(Html.fromHtml(getString(R.string.trash_clean_path, sChild.path)));
                    File file = new File(sChild.path);
                    timeTipsView.setText(Html.fromHtml(getString(R.string.trash_clean_date,
                            new SimpleDateFormat("yyyy-MM-dd").format(new Date(file.lastModified())))));

                    dialog.show();
                }
            }
        }
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        ImageView arrow = (ImageView) v.findViewById(R.id.expand_image);
        if (expandableList.isGroupExpanded(groupPosition)) {
            if (arrow != null) {
                arrow.setRotation(0f);
            }
            expandableList.collapseGroup(groupPosition);
        } else {
            expandableList.expandGroup(groupPosition);
            if (arrow != null) {
                arrow.setRotation(180f);
            }
        }
        return true;
    }

    @Override
    public void updateOneShotButton() {
        if (state != ScanState.STATE_SCANNING) {
            long totalSize = (scanResult != null) ? scanResult.getTotalSize() : 0;
            long selectedSize = (scanResult != null) ? scanResult.getSelectedSize() : 0;
            boolean enableCleanButton = selectedSize > 0;
            String selectedSizeText = SizeFormatter.format(selectedSize);
            trashCleanLayout.setTipsSize(totalSize);
            circleView.setTrashSize(totalSize);
            circleView.invalidate();
            bottomButton.setText(getString(R.string.trash_clean_oneshot, enableCleanButton ? selectedSizeText : ""));
            bottomButton.setEnabled(enableCleanButton);
        }
    }

    @Override
    public void onBackPressed(){
        // Outside scanning and cleaning, including a null state and a replay, back leaves the
        // screen at once.
        final boolean processing = state == ScanState.STATE_SCANNING || state == ScanState.STATE_CLEANING;
        if(!processing){
            exitToFirstPage();
            return;
        }
        // The dialog is built anew unless it is showing, so its title and text follow the state.
        if(stopDialog == null || !stopDialog.isShowing()){
            stopDialog = new CommonDialog(context);
            String title = "";
            String content = "";
            if(state == ScanState.STATE_CLEANING){
                title = getString(R.string.trash_clean_stopped_dialog_title);
                content = getString(R.string.trash_clean_stopped_dialog_content);
            } else if(state == ScanState.STATE_SCANNING){
                title = getString(R.string.trash_scan_stopped_dialog_title);
                content = getString(R.string.trash_scan_stopped_dialog_content);
            }
            stopDialog.setTitleText(title);
            stopDialog.setIconResource(R.drawable.common_residua);
            stopDialog.setMessage(content);
            stopDialog.setPositiveButton(0, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(stopDialog != null){
                        stopDialog.dismiss();
                    }
                    // Stopping a clean speeds the circle to 360 and finishes at once. Stopping a
                    // scan asks the scanner to stop and does not change the state here.
                    if(state == ScanState.STATE_CLEANING) {
                        circleView.setCleanSpeed(360);
                        onCleanFinished();
                    } else if(state == ScanState.STATE_SCANNING) {
                        logEvent("main", "cancel_scan_ok");
                        if(scanner != null){
                            scanner.stopScan(true);
                        }
                    }
                }
            });
            stopDialog.setNegativeButton(0, null);
        }
        if(state == ScanState.STATE_SCANNING) {
            try {
                JSONObject obj = new JSONObject();
                // Elapsed scan time in whole seconds, counted from scanStartTime.
                obj.put("time", (System.currentTimeMillis() - scanStartTime) / 1000);
                AnalyticsHelper.getInstance(DCApp.getInstance()).reportJson("scanning_exit_time", obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            logEvent("main", "cancel_scan_dialog");
        }
        if (stopDialog != null) {
            stopDialog.show();
        }
    }

    /**
     * Shared by back press and every finish path, which dismiss it so it doesn't outlive the work
     * it offered to stop.
     */
    private CommonDialog stopDialog;

    private void exitToFirstPage() {
        finish();
        Intent intent = new Intent(this, FirstPageActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Besides adding size to the stored running total, it fills the cleaned texts and logs that
     * the result was shown. A 10 MiB total plus 5 MiB becomes 15 MiB.
     */
    private void saveCleanedSize(Context context, long size) {
        showCleanResultTips();
        logEvent("result", "result_show");
        SettingsPrefs.setTotalCleanedSize(context, SettingsPrefs.getTotalCleanedSize(context) + size);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && fromSource <= 0) {
            fromSource = intent.getIntExtra("extra.cleanmaster.from", SRC_NORMAL);
        }
        reportEntrySource();
        if (fromSource == SRC_NOTIFICATION || fromSource == SRC_NOTIFICATION_HOME) {
            NotificationHelper.getInstance(DCApp.getInstance()).cancelNotification();
        }
    }

    @Override
    public void onDestroy() {
        // A dialog still showing when its activity is destroyed leaks its window, so it is
        // dismissed and the reference dropped.
        super.onDestroy();
        if (stopDialog != null) {
            if(stopDialog.isShowing()){
                stopDialog.dismiss();
            }
            stopDialog = null;
        }
    }

    @Override
    public void setupContent() {
        // What the last scan found minus what was cleaned: 8 MiB scanned and 5 MiB cleaned stores
        // 3 MiB. Both fields start at 0, so before any clean this stores 0.
        long remainingSize = scanTotalSize - trashSize;
        SettingsPrefs.setRemainingTrashSize(DCApp.getInstance(), remainingSize);
    }

    /**
     * The number and unit are filled only when a scan total was recorded. formatSplit returns the
     * number at index 0 and the unit at index 1.
     */
    protected void showCleanResultTips(){
        String title = getString(R.string.circle_view_no_need_cleaned);
        trashTextHelper.setTitle(title);
        if(scanTotalSize > 0) {
            String num = SizeFormatter.formatSplit(trashSize)[0];
            String unit = SizeFormatter.formatSplit(trashSize)[1];
            trashTextHelper.setNumber(num);
            trashTextHelper.setUnit(unit);
        }
    }

    @Override
    public String getResultTitlePrefix(){
        // A positive scan total means trash was found and cleaned; otherwise the no-trash title is
        // used.
        if(scanTotalSize > 0) {
            return getString(R.string.circle_view_no_need_cleaned);
        } else {
            return getString(R.string.scan_end_no_trash);
        }
    }

    @Override
    public String getResultSize(){
        // Shows "0" when no scan total was recorded, to match the no-trash title.
        if(scanTotalSize > 0) {
            return SizeFormatter.formatSplit(trashSize)[0];
        } else {
            return "0";
        }
    }

    @Override
    public String getResultUnit(){
        // The unit is always taken from trashSize, even when the size text is "0".
        return SizeFormatter.formatSplit(trashSize)[1];
    }

    private void initData(){

    }

    /**
     * Both are in milliseconds or bytes; scanTotalSize is set only in onCleanButtonClick.
     */
    private long scanStartTime;
    private long scanTotalSize;

    private void uploadSignInfo() {
        // Reads the signature on a ThreadPool thread and reports it only when the helper returns a
        // non-null value.
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                DCApp app = DCApp.getInstance();
                String sign = SignatureHelper.getSignature(app);
                if (sign != null) {
                    AnalyticsHelper.getInstance(app).reportValue("sign", sign, 1);
                }
            }
        });
    }

    static int dpToPx(Context context, float dp) {
        // Converts with the screen density and truncates toward zero: at density 2.0, -50 dp gives
        // -100 px.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    private LayoutAnimationController createListAnimation() {
        // The set shares one interpolator; children fade in one after another in list order.
        AnimationSet animationSet = new AnimationSet(true);
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(400);
        animationSet.addAnimation(animation);
        LayoutAnimationController layoutAnimationController = new LayoutAnimationController(animationSet);
        layoutAnimationController.setOrder(LayoutAnimationController.ORDER_NORMAL);
        return layoutAnimationController;
    }

    private LayoutAnimationController createCleanAnimation(){
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.trashitem_out_anim);
        // fillAfter keeps each row in the animation's end state instead of snapping back once it
        // ends.
        anim.setFillAfter(true);
        LayoutAnimationController layoutAnimationController = new LayoutAnimationController(anim);
        layoutAnimationController.setOrder(LayoutAnimationController.ORDER_NORMAL);
        return layoutAnimationController;
    }

    /**
     * Both axes use fromScale and toScale, so the scale is always uniform.
     */
    private void playEntranceAnimation(View v, int duration, float fromScale, float toScale,
                                       float fromAlpha, float toAlpha, float fromTransY, float toTransY,
                                       Interpolator interpolator) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(v, "scaleX", fromScale, toScale);
        animator.setDuration(duration);
        animator.setInterpolator(interpolator);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(v, "scaleY", fromScale, toScale);
        animator2.setDuration(duration);
        animator2.setInterpolator(interpolator);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(v, "alpha", fromAlpha, toAlpha);
        animator3.setDuration(duration);
        animator3.setInterpolator(interpolator);
        ObjectAnimator animator4 = ObjectAnimator.ofFloat(v, "translationY", fromTransY, toTransY);
        animator4.setDuration(duration);
        animator4.setInterpolator(interpolator);
        // All four properties run together with the same duration and interpolator.
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animator, animator2, animator3, animator4);
        set.start();
    }

    private void startScanRingRotation() {
        // The ring turns about its own centre, one turn per 1100 ms, forever.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1100);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setRepeatMode(Animation.RESTART);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setFillAfter(true);
        scanRingImage.startAnimation(rotate);
    }

    private void animateBottomButtonIn() {
        // Slides the button up from 60 dp below its place over 300 ms; as a view animation, it
        // does not move the button's touch area.
        TranslateAnimation animation = new TranslateAnimation(0, 0, dpToPx(this, 60),
                0);
        animation.setDuration(300);
        bottomButton.startAnimation(animation);

    }

    /**
     * The ring fades through its alpha property, so it stays at 0. The circle layout uses a view
     * animation with fillAfter false, so it returns to full opacity afterwards unless a listener
     * hides it, as onScanFinished does.
     */
    private void fadeOutScanViews(Animation.AnimationListener listener) {
        AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(600);
        anim.setFillAfter(false);
        anim.setAnimationListener(listener);
        scanRingImage.animate().alpha(0.0f).setDuration(600).start();
        scanCircleLayout.startAnimation(anim);
    }
}
