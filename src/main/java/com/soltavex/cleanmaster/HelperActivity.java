/*
 * Shows a packaged HTML asset, named by the "user_experience" extra, in a WebView with JavaScript
 * enabled. Page scripts can call back through a bridge object registered as "Android" to read the
 * package name and app version.
 */
package com.soltavex.cleanmaster;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.soltavex.cleaner.R;

import gallalix.AppConstants;
import gallalix.AppUtils;
import gallalix.DeviceUtils;
import gallalix.SingleInstanceActivity;

public class HelperActivity extends SingleInstanceActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help);
        Intent intent = getIntent();
        String url = "";
        if(intent != null) {
            url = intent.getStringExtra("user_experience");
        }

        WebView webView = (WebView) findViewById(R.id.webview);
        webView.setVerticalScrollbarOverlay(true);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // On devices that DeviceUtils reports as old, these three built-in script interfaces are
        // removed from the WebView.
        if (DeviceUtils.isOldDevice()) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }
        webSettings.setSaveFormData(false);
        webSettings.setSavePassword(false);
        webSettings.setSupportZoom(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Page scripts reach the bridge as Android.getVersion().
        webView.addJavascriptInterface(new VersionBridge(), "Android");
        webView.setBackgroundColor(Color.BLACK);
        webView.loadUrl("file:///android_asset/" + url);
    }

    public class VersionBridge {

        @JavascriptInterface
        public String getVersion() {
            // Package name and version are joined with no separator between them.
            return AppConstants.PACKAGE_NAME + AppUtils.getAppVersion(HelperActivity.this, AppConstants.PACKAGE_NAME);
        }
    }


}
