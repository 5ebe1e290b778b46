/*
 * Fills the about screen with a title bar, the app's label read from its application info, and its
 * version inserted into a string template.
 */
package com.soltavex.cleanmaster;

import android.os.Bundle;
import android.widget.TextView;

import com.soltavex.cleaner.R;

import gallalix.AppUtils;
import gallalix.BaseActivity;
import gallalix.TitleBarHelper;

/**
 * Shows the app's name and version.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_activity);
        // The title bar is built and shown before the name and version fields are filled.
        TitleBarHelper.attach(this, R.id.titlebar, R.string.opda_global_about, this).build().show();
        ((TextView) findViewById(R.id.about_app_name)).setText(getApplicationInfo().loadLabel(getPackageManager()));
        ((TextView) findViewById(R.id.about_version)).setText(getString(R.string.about_version,
                AppUtils.getAppVersion(this, getPackageName())));
    }
}
