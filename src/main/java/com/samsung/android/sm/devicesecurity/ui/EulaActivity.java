/*
 * Shows a terms or privacy document stored under the launch intent's "key" extra in a WebView. The
 * activity finishes at once when the intent, the extra or the key is missing or empty. Known keys
 * set a matching title and other keys leave it blank. The HTML comes from SecurityDbHelper under
 * the same key. onDestroy releases the WebView when one was set up.
 */
package com.samsung.android.sm.devicesecurity.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.activity.DsAppCompatActivity;

import com.samsung.android.sm.devicesecurity.R;
import com.samsung.android.util.SemLog;

import security.ui.EulaWebViewClient;

import devicesecurity.util.SecurityDbHelper;

public class EulaActivity extends DsAppCompatActivity {
    private static final String TAG = "DS.EulaActivity";
    public SecurityDbHelper dbHelper;
    public WebView webView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eula_activity);
        SemLog.d(TAG, "onCreate");
        Intent intent = getIntent();
        if (intent == null || !intent.hasExtra("key")) {
            SemLog.e(TAG, "intent is not valid");
            finish();
            return;
        }
        String key = intent.getStringExtra("key");
        if (key == null || key.isEmpty()) {
            SemLog.e(TAG, "key is not valid");
            finish();
            return;
        }
        this.dbHelper = new SecurityDbHelper(this);
        // Only the two keys sent by AboutActivity get a title.
        setTitle(key.equals("security_engine_term_and_condition") ? getString(R.string.security_eula_title)
                : key.equals("security_engine_privacy_notice") ? getString(R.string.security_privacy_notice_title)
                        : "");
        this.webView = findViewById(R.id.wv_content);
        // A transparent background lets the activity's own background show behind the page.
        this.webView.setBackgroundColor(Color.TRANSPARENT);
        WebSettings webSettings = this.webView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        // Keeps pinch zoom from the built-in controls but hides the on-screen zoom buttons.
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        this.webView.setWebViewClient(new EulaWebViewClient(this));
        // The HTML is Base64-encoded so characters like '#' or '%' are not read as URL syntax by
        // loadData.
        this.webView.loadData(
                Base64.encodeToString(this.dbHelper.queryValue(key).getBytes(), Base64.NO_PADDING),
                "text/html", "base64");
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        SemLog.e(TAG, "onDestroy");
        // webView stays null when onCreate returned early, so there is nothing to destroy then.
        if (this.webView != null) {
            SemLog.e(TAG, "Destroy WebView");
            this.webView.destroy();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes this screen, and the item still goes on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
