package com.soltavex.cleanmaster;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltavex.cleaner.R;

import gallalix.AnalyticsHelper;
import gallalix.FeatureLauncher;
import gallalix.SingleInstanceActivity;
import gallalix.TitleBarHelper;

/**
 * Shows one recommendation card chosen by the "type" extra. Types 2 and 4 show battery; every
 * other value shows the booster.
 */
public class RecommendBoosterActivity extends SingleInstanceActivity implements View.OnClickListener {

    private Button bottomButton;
    private int type = 1;

    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setupViews();
    }

    private void setupViews() {
        setContentView(R.layout.recommend_booster);
        Intent localIntent = getIntent();
        if (localIntent != null) {
            // A missing extra keeps type 1. Unknown values fall into the booster branch.
            type = localIntent.getIntExtra("type", 1);
        }
        int i;
        int j;
        int k;
        // types 2 and 4 recommend the battery feature, the others the booster
        if ((type != 2) && (type != 4)) {
            i = R.string.speed_booster;
            j = R.string.recommend_button_text;
            k = R.drawable.booster_recommend;
        } else {
            i = R.string.battery_detail_title;
            j = R.string.battery_bottom_big_button;
            k = R.drawable.battery_recommend;
        }
        TitleBarHelper.attach(this, R.id.booster_main_title, i, this).build();
        TextView messageView = (TextView) findViewById(R.id.recommend_message);
        TextView titleView = (TextView) findViewById(R.id.content_title);
        bottomButton = ((Button) findViewById(R.id.recommend_bottom_button));
        ImageView imageView = (ImageView) findViewById(R.id.recommend_image);
        titleView.setText(i);
        bottomButton.setText(j);
        bottomButton.setOnClickListener(this);
        imageView.setBackgroundResource(k);
        if ((type != 2) && (type != 4)) {
            // "60%" fills the placeholder in the message string.
            messageView.setText(Html.fromHtml(getResources().getString(R.string.booster_recommend_message, new Object[]{"60%"})));
        } else {
            messageView.setText(Html.fromHtml(getResources().getString(R.string.battery_guide_bottom_tip_two)));
        }
    }

    /**
     * Reports the event under a key chosen by type. Types outside 1–4 report nothing, even though
     * their card is still shown.
     */
    private void findInstance(String paramString) {
        switch (type) {
            case 1:
                AnalyticsHelper.getInstance(DCApp.getInstance()).reportEvent(paramString, "recommend_card_booster", Integer.valueOf(1));
                break;
            case 2:
                AnalyticsHelper.getInstance(DCApp.getInstance()).reportEvent(paramString, "recommend_card_battery", Integer.valueOf(1));
                break;
            case 3:
                AnalyticsHelper.getInstance(DCApp.getInstance()).reportEvent(paramString, "recommend_booster", Integer.valueOf(1));
                break;
            case 4:
                AnalyticsHelper.getInstance(DCApp.getInstance()).reportEvent(paramString, "deep_battery", Integer.valueOf(1));
                break;
        }
    }

    public void onClick(View paramView) {
        if (bottomButton == paramView) {
            if ((type != 2) && (type != 4)) {
                FeatureLauncher.launchBooster(getApplicationContext(), "menu");
            } else {
                FeatureLauncher.launchBattery(getApplicationContext(), null);
            }
            findInstance("recommend_click");
        }
    }

    public void onResume() {
        super.onResume();
        // Counted on every resume, so returning to the card reports another show.
        findInstance("recommend_show");
    }
}
