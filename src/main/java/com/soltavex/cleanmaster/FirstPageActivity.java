/*
 * Home screen that shows a memory-usage gauge and three entries leading to the cleaner, the
 * booster and the CPU cooler. onCreate inflates the layout, wires every click listener and may pop
 * a promotion dialog, while onResume recomputes the memory figures each time the screen returns.
 * Each entry logs an analytics event, starts its target activity and finishes this one. The
 * settings view opens a one-entry popup menu, guarded by the menuShowing flag and a short cooldown
 * after each dismissal.
 */
package com.soltavex.cleanmaster;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.baidu.crabsdk.CrabSDK;
import com.duapps.ad.base.Utils;
import com.soltavex.boost.memorybooster.main.BoosterMainActivity;
import com.soltavex.cleaner.R;
import com.soltavex.cleanmaster.view.MemoryUsageProgressBar;
import com.soltavex.cooler.ui.CpuGuardActivity;

import gallalix.AnalyticsHelper;
import gallalix.AppInstallChecker;
import gallalix.MemoryUtils;
import gallalix.MenuEntry;
import gallalix.MenuPopup;
import gallalix.PromoConfig;
import gallalix.PromoDialog;
import gallalix.ResultGate;

/**
 * FirstPageActivity is the one we can see when we open the app and it contains
 * the entries to the cleaner, the booster and the CPU cooler.
 */
public class FirstPageActivity extends Activity implements View.OnClickListener {

    private LinearLayout                boostLayout, coolerLayout;
    private MemoryUsageProgressBar      memoryBar;
    private Button                      cleanButton;
    /**
     * All three are recomputed in onResume, so the gauge reflects memory at the moment the screen
     * is shown rather than when it was created.
     */
    private float                       totalMemory, usedMemory = 0, progressAngle;
    private View                        settingsView;
    private PromoDialog                 promoPopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainpage_activity_layout);
        initViews();
        refreshPromo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Crab statistics
        CrabSDK.onResume(this);
        // Element 1 of the array returned by getMemoryInfo is taken as the total.
        totalMemory = MemoryUtils.getMemoryInfo()[1];
        usedMemory = MemoryUtils.getUsedMemory();
        // The gauge is driven by an angle rather than a percentage; for example 1.5 used of 3.0
        // total gives 0.5 * 360 = 180 degrees.
        progressAngle = usedMemory / totalMemory * 360;
        memoryBar.setTotalMemory(MemoryUtils.formatMemory(totalMemory));
        memoryBar.setUsedMemory(MemoryUtils.formatMemory(usedMemory));
        memoryBar.setProgress(progressAngle);

        AnalyticsHelper.getInstance(DCApp.getInstance()).logEvent("hpk", "hps");
        AnalyticsHelper.getInstance(DCApp.getInstance()).logStep(1);
    }

    /**
     * Must run after setContentView, because every lookup here resolves against the inflated
     * layout.
     */
    private void initViews() {
        cleanButton = (Button) findViewById(R.id.mainpage_clean);
        cleanButton.setOnClickListener(this);
        memoryBar = (MemoryUsageProgressBar) findViewById(R.id.bar);
        memoryBar.setOnClickListener(this);
        boostLayout = (LinearLayout) findViewById(R.id.mainpage_boost);
        boostLayout.setOnClickListener(this);
        coolerLayout = (LinearLayout) findViewById(R.id.mainpage_cooler);
        coolerLayout.setOnClickListener(this);

        settingsView = findViewById(R.id.mg_settings);
        settingsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu(settingsView);
            }
        });
    }

    // Open Clean
    private void openCleaner() {
        AnalyticsHelper.getInstance(DCApp.getInstance()).logEvent("hpk", "hpc");
        startActivity(new Intent(DCApp.getInstance(), CleanerMainActivity.class));
        // Finishing removes the home screen from the back stack, so going back from the target
        // activity does not land here again.
        finish();
    }

    // Open Boost
    private void openBooster() {
        AnalyticsHelper.getInstance(DCApp.getInstance()).logEvent("hpk", "hpb");
        startActivity(new Intent(DCApp.getInstance(), BoosterMainActivity.class));
        finish();
    }

    // Open CPU Guard
    private void openCpuGuard() {
        AnalyticsHelper.getInstance(DCApp.getInstance()).logEvent("hpk", "hpcl");
        startActivity(new Intent(DCApp.getInstance(), CpuGuardActivity.class));
        finish();
    }

    @Override
    public void onClick(View v) {
        // The clean button and the memory gauge both lead to the cleaner, and any other id is
        // ignored.
        switch (v.getId()) {
        case R.id.mainpage_clean:
            openCleaner();
            break;
        case R.id.bar:
            openCleaner();
            break;
        case R.id.mainpage_boost:
            openBooster();
            break;
        case R.id.mainpage_cooler:
            openCpuGuard();
            break;
        default:
            break;
        }
    }

    /**
     * Starting at -1 makes the first cooldown check in showMenu pass.
     */
    private long lastMenuDismissTime = -1;
    protected MenuPopup menuPopup = null;
    protected boolean menuShowing = false;

    private void showMenu(View anchor) {
        // Requests arriving within 350 ms of the last dismissal are dropped; dismissed at t=1000,
        // a tap at t=1200 returns here, one at t=1400 goes on.
        if (System.currentTimeMillis() - lastMenuDismissTime < 350) {
            return;
        }

        if (menuShowing) {
            return;
        }
        // A fresh popup is built on every opening, so entries never accumulate across openings.
        menuPopup = new MenuPopup(anchor);

        // Add the about menu entry
        MenuEntry entry = new MenuEntry();
        entry.setTitle(getString(R.string.opda_global_about));
        entry.setType(3);
        entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first fires the dismiss listener, which clears menuShowing and stamps
                // the cooldown time before the About screen starts.
                menuPopup.dismiss();
                startActivity(new Intent(FirstPageActivity.this, AboutActivity.class));
            }
        });
        menuPopup.addEntry(entry);

        menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                menuShowing = false;
                lastMenuDismissTime = System.currentTimeMillis();
            }
        });

        // The flag is set before show so that a second call arriving meanwhile returns early.
        menuShowing = true;
        menuPopup.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        CrabSDK.onPause(this);
    }

    private void refreshPromo() {
        // Any dialog still on screen is closed before the reference is dropped, so a replacement
        // never stacks on top of it.
        if (promoPopup != null && promoPopup.isShowing()) {
            promoPopup.dismiss();
        }
        promoPopup = null;
        if (shouldShowPromo()) {
            promoPopup = new PromoDialog(FirstPageActivity.this);
            promoPopup.show();
        }
    }

    /**
     * Check if should show promotion dialog to user
     * @return true if so
     */
    private boolean shouldShowPromo() {
        // Each check below can veto the dialog, and the first failing one returns false.
        if (ResultGate.isPromoBlockedByFlag()) {
            return false;
        }
        if (ResultGate.isPromoBlockedByUser()) {
            return false;
        }
        // The Play Store package must be installed.
        if (!AppInstallChecker.isInstalled(getApplicationContext(), "com.android.vending")) {
            return false;
        }
        if (!Utils.checkNetWork(getApplicationContext())) {
            return false;
        }
        if (!PromoConfig.isPromoEnabled()) {
            return false;
        }
        long lastPromoTime = ResultGate.getLastPromoTime();
        final int promoIntervalHours = PromoConfig.getPromoIntervalHours();
        // For example, with an interval of 24 hours (86,400,000 ms) and a last showing 10 hours
        // ago this returns false. A stored time of zero or less skips the check, and the long
        // constant keeps the multiplication in long arithmetic.
        if (lastPromoTime > 0 && System.currentTimeMillis() - lastPromoTime < promoIntervalHours * 3600000L) {
            return false;
        }
        int promoShowCount = ResultGate.getPromoShowCount();
        // Stops once the dialog has been shown as many times as the configured maximum.
        if (promoShowCount >= PromoConfig.getPromoMaxCount()) {
            return false;
        }
        return true;
    }
}
