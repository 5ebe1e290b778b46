/*
 * Resolves the LandingPage from the EXTRA_PAGE key and finishes at once when the key is unknown.
 * It fills the texts and sets up the result page with the same title and message plus the intent
 * extras under the page key, then reports the show. onResume and onPause bracket each visible span
 * to report the time spent.
 */
package gallalix;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.duapps.resultcard.ui.ResultPage;
import com.soltavex.cleaner.R;

/**
 * The landing page of a scene: its title and message, the result cards (INNER_MULTI) and a bottom
 * button that starts the function answering the scene. Reports show, clicks and stay time.
 */
public class LandingPageActivity extends BaseActivity {

    /**
     * Carries the LandingPage key; LandingScene.show sets it.
     */
    static final String EXTRA_PAGE = "landing_page";

    private LandingPage page;
    private long resumeTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        page = LandingPage.getTypeByKey(getIntent().getStringExtra(EXTRA_PAGE));
        // With a missing or unknown key the rest of onCreate is skipped: no layout, no reports,
        // and page stays null, which onPause checks.
        if (page == null) {
            finish();
            return;
        }
        setContentView(R.layout.landing_page);
        String title = getString(page.titleRes);
        String message = getString(page.messageRes);
        ((TextView) findViewById(R.id.landing_title)).setText(title);
        ((TextView) findViewById(R.id.landing_message)).setText(message);
        Button button = (Button) findViewById(R.id.landing_button);
        button.setText(page.buttonRes);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LandingPageStats.reportBottomClick(getApplicationContext(), page);
                // The activity itself is the context, which the CPU cooler intent needs because it
                // adds no FLAG_ACTIVITY_NEW_TASK; finish then closes the landing page.
                page.launchFunction(LandingPageActivity.this);
                finish();
            }
        });

        ResultPage.newBuilder(this).setContainerId(R.id.landing_result_container)
                .setStyle(new ResultPage.StyleBuilder().setTitle(title).setDescription(message)
                        .setExtras(getIntent().getExtras()).build())
                .setProvider(new ResultPage.MetaDataProvider(page.key, PageType.INNER_MULTI)).show();
        ResultPage.show(this);
        LandingPageStats.reportShow(getApplicationContext(), page);
        // Fills the result ads for the pages to come.
        ResultCardManager.refreshCardAd(getApplicationContext(), PageType.INNER_MULTI, page);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A resumeTime of 0 marks a span already reported, so a pause without a matching resume
        // reports nothing; e.g. resumed at 10000 ms and paused at 13500 ms reports 3500.
        if (page != null && resumeTime > 0) {
            LandingPageStats.reportSceneLiveTime(getApplicationContext(), page, System.currentTimeMillis() - resumeTime);
            resumeTime = 0;
        }
    }

    @Override
    public void onBackPressed() {
        // Reported before the default handling finishes the activity.
        LandingPageStats.reportBackClick(getApplicationContext(), page);
        super.onBackPressed();
    }
}
