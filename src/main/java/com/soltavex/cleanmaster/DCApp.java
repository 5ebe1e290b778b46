package com.soltavex.cleanmaster;

import android.app.Application;

import gallalix.AppConfig;
import gallalix.AppContext;
import gallalix.ImageLoader;
import gallalix.LanguageHelper;
import gallalix.PageType;
import gallalix.PrivacyDialog;
import gallalix.ResultCardManager;

/**
 * The application: sets up AppContext, the image loader and the result pages' ad slot ids.
 */
public class DCApp extends Application {

    private static DCApp instance;

    public static DCApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppContext.init(this);
        ImageLoader.getInstance(this);
        LanguageHelper.applySaved(this);
        // Three ad slots per result page type: result cards, unlock ad, full-screen page.
        for (PageType page : PageType.values()) {
            int base = 160100 + page.ordinal() * 10;
            page.setResultSid(base);
            page.setAdUnlockSid(base + 1);
            page.setAdProcFullSid(base + 2);
        }
        refreshAdsIfReady();
    }

    /**
     * Refills the ads of the function result page, once the privacy notice is agreed (or off):
     * no ad is requested before.
     */
    public void refreshAdsIfReady() {
        if (!AppConfig.isPrivacyNoticeEnabled(this) || PrivacyDialog.isAgreed(this)) {
            ResultCardManager.refreshAd(this, PageType.OUTER_FUNC);
        }
    }
}
