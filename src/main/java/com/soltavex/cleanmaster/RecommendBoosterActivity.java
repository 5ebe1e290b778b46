/*
 * Shows a recommendation page for either the booster or the battery feature, chosen by the "type"
 * intent extra. Types 2 and 4 select the battery title, button text, image and message, and every
 * other value selects the booster ones. The bottom button launches the matching feature. Both that
 * click and every resume report an analytics event whose label depends on type.
 */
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

public class RecommendBoosterActivity extends SingleInstanceActivity implements View.OnClickListener {

    private Button bottomButton;
    /**
     * Stays 1 when there is no intent or the extra is absent, which selects the booster content.
     */
    private int type = 1;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
    }

    private void setupViews() {
        setContentView(R.layout.recommend_booster);
        Intent intent = getIntent();
        if (intent != null) {
            type = intent.getIntExtra("type", 1);
        }
        int titleRes;
        int buttonTextRes;
        int imageRes;
        // types 2 and 4 recommend the battery feature, the others the booster
        if ((type != 2) && (type != 4)) {
            titleRes = R.string.speed_booster;
            buttonTextRes = R.string.recommend_button_text;
            imageRes = R.drawable.booster_recommend;
        } else {
            titleRes = R.string.battery_detail_title;
            buttonTextRes = R.string.battery_bottom_big_button;
            imageRes = R.drawable.battery_recommend;
        }
        TitleBarHelper.attach(this, R.id.booster_main_title, titleRes, this).build();
        TextView messageView = (TextView) findViewById(R.id.recommend_message);
        TextView titleView = (TextView) findViewById(R.id.content_title);
        bottomButton = ((Button) findViewById(R.id.recommend_bottom_button));
        ImageView imageView = (ImageView) findViewById(R.id.recommend_image);
        titleView.setText(titleRes);
        bottomButton.setText(buttonTextRes);
        bottomButton.setOnClickListener(this);
        imageView.setBackgroundResource(imageRes);
        if ((type != 2) && (type != 4)) {
            // The booster message takes "60%" as its format argument, and the result is parsed as
            // HTML.
            messageView.setText(Html.fromHtml(getResources().getString(R.string.booster_recommend_message, "60%")));
        } else {
            messageView.setText(Html.fromHtml(getResources().getString(R.string.battery_guide_bottom_tip_two)));
        }
    }

    /**
     * Maps type to an analytics label: 1 and 3 are booster labels, 2 and 4 battery labels. Any
     * other value matches no case and reports nothing.
     */
    private void reportCardEvent(String eventKey) {
        switch (type) {
            case 1:
                AnalyticsHelper.getInstance(DCApp.getInstance()).reportEvent(eventKey, "recommend_card_booster", 1);
                break;
            case 2:
                AnalyticsHelper.getInstance(DCApp.getInstance()).reportEvent(eventKey, "recommend_card_battery", 1);
                break;
            case 3:
                AnalyticsHelper.getInstance(DCApp.getInstance()).reportEvent(eventKey, "recommend_booster", 1);
                break;
            case 4:
                AnalyticsHelper.getInstance(DCApp.getInstance()).reportEvent(eventKey, "deep_battery", 1);
                break;
        }
    }

    public void onClick(View view) {
        // Only the bottom button acts; other views that deliver clicks here are ignored.
        if (bottomButton == view) {
            if ((type != 2) && (type != 4)) {
                FeatureLauncher.launchBooster(getApplicationContext(), "menu");
            } else {
                FeatureLauncher.launchBattery(getApplicationContext(), null);
            }
            // The click is reported after the launch call.
            reportCardEvent("recommend_click");
        }
    }

    public void onResume() {
        super.onResume();
        // Runs on each resume, so returning to the page counts as another show.
        reportCardEvent("recommend_show");
    }
}
