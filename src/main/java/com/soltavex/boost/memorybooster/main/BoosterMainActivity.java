package com.soltavex.boost.memorybooster.main;

import android.content.Intent;
import android.os.Bundle;

import com.soltavex.cleaner.R;
import com.soltavex.cleanmaster.FirstPageActivity;

import gallalix.AnalyticsHelper;
import gallalix.BaseBoostFragment;
import gallalix.BoostFragment;
import gallalix.SingleInstanceActivity;
import gallalix.TransactionWrapper;

/**
 * The memory booster: hosts BoostFragment in its container; when the boost ends BoostFragment
 * adds the ResultFragment on top.
 */
public class BoosterMainActivity extends SingleInstanceActivity {

    /** The page on top: BoostFragment, then ResultFragment. */
    public BaseBoostFragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.booster_main_activity);
        // A recreated activity keeps its restored pages; the one on top is the current one.
        if (savedInstanceState != null) {
            currentFragment = (BaseBoostFragment) getFragmentManager().findFragmentById(R.id.container);
            return;
        }
        BoostFragment boostFragment = new BoostFragment();
        currentFragment = boostFragment;
        getFragmentManager().beginTransaction().replace(R.id.container, boostFragment).commit();
    }

    public TransactionWrapper.Manager getBoostFragmentManager() {
        return new TransactionWrapper.Manager(getFragmentManager());
    }

    /** Called by BoostFragment as the result page opens. */
    public void onBoostFinished() {
        AnalyticsHelper.getInstance(this).logEvent("bfk", "bf");
    }

    /** Ignored while the apps are being boosted; otherwise back leads to the home page. */
    @Override
    public void onBackPressed() {
        if (currentFragment instanceof BoostFragment && ((BoostFragment) currentFragment).isBoosting()) {
            return;
        }
        startActivity(new Intent(this, FirstPageActivity.class));
        finish();
    }
}
