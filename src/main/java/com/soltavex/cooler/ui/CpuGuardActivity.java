package com.soltavex.cooler.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.duapps.resultcard.ui.ResultPage;
import com.soltavex.cleaner.R;
import com.soltavex.cleanmaster.DCApp;
import com.soltavex.cleanmaster.FirstPageActivity;

import java.util.ArrayList;
import java.util.List;

import gallalix.AppListLoader;
import gallalix.PageType;
import gallalix.ProcessItem;
import gallalix.ResultCardManager;
import gallalix.SingleInstanceActivity;
import gallalix.SizeFormatter;

/**
 * The CPU cooler: lists the running apps that heat the CPU; its button closes them all and
 * then shows the result page.
 */
public class CpuGuardActivity extends SingleInstanceActivity implements AppListLoader.Callback, View.OnClickListener {

    private TextView hintText;
    private ListView appList;
    private Button coolButton;
    private List<ProcessItem> apps = new ArrayList<>();
    /** Held here: the loader's task keeps only a weak reference to it. */
    private AppListLoader loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cpu_guard_activity);
        hintText = (TextView) findViewById(R.id.cooler_hint);
        appList = (ListView) findViewById(R.id.cooler_list);
        coolButton = (Button) findViewById(R.id.cooler_button);
        coolButton.setOnClickListener(this);
        coolButton.setEnabled(false);
        hintText.setText(R.string.cooler_scanning);
        loader = new AppListLoader(this);
        loader.startLoad();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onListLoaded(List<ProcessItem> list) {
        apps = list;
        List<String> rows = new ArrayList<>();
        for (ProcessItem item : list) {
            rows.add(item.appName + "  " + SizeFormatter.format(item.memory));
        }
        appList.setAdapter(new ArrayAdapter<>(this, R.layout.cooler_app_item, R.id.cooler_app_name, rows));
        hintText.setText(getString(R.string.cooler_apps_found, list.size()));
        coolButton.setEnabled(true);
    }

    /** Closes every listed app, then shows the result page. */
    @Override
    public void onClick(View v) {
        coolButton.setEnabled(false);
        ResultCardManager.refreshAd(DCApp.getInstance(), PageType.OUTER_FUNC);
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ProcessItem item : apps) {
            am.killBackgroundProcesses(item.packageName);
        }
        ResultPage.newBuilder(this).setContainerId(R.id.group_parent)
                .setStyle(new ResultPage.StyleBuilder()
                        .setTitle(getString(R.string.cooler_done))
                        .setDescription(getString(R.string.cooler_apps_closed, apps.size()))
                        .setBackground(new ColorDrawable(getResources().getColor(R.color.cup_bg_grey))).build())
                .setProvider(new ResultPage.MetaDataProvider("m_func_cool", PageType.OUTER_FUNC)).show();
        ResultPage.show(this);
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, FirstPageActivity.class));
        finish();
    }
}
