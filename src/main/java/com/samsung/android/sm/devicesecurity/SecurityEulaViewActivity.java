/*
 * Shows the document at the launching intent's data URI in a WebView that does not respond to
 * clicks, long presses or focus, with JavaScript off and pinch zoom on. The title comes from
 * EXTRA_TITLE. The activity finishes at once unless the intent carries from_sm set to true.
 */
package com.samsung.android.sm.devicesecurity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class SecurityEulaViewActivity extends Activity{

    private WebView mWebView;
    private Intent mIntent;
    private boolean isFromSM = false;
    private String FROM_SM = "from_sm";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIntent = getIntent();
        isFromSM = mIntent.getBooleanExtra(FROM_SM, false);
        // Without the from_sm extra set to true, the activity finishes before any view or page
        // load is set up.
        if (!isFromSM) {
            finish();
            return;
        }

        mWebView = new WebView(this);
        mWebView.setLongClickable(false);
        mWebView.setClickable(false);
        mWebView.setFocusable(false);
        mWebView.setFocusableInTouchMode(false);
        setContentView(mWebView);

        ActionBar actionbar = this.getActionBar();
        actionbar.setDisplayHomeAsUpEnabled(true);
        this.setTitle(mIntent.getStringExtra(Intent.EXTRA_TITLE));

        mWebView.getSettings().setJavaScriptEnabled(false);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDisplayZoomControls(false);

        // Returning true consumes every long press, so no selection or context menu appears.
        mWebView.setOnLongClickListener(new View.OnLongClickListener(){
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // redraw the WebView once the page has loaded
                mWebView.invalidate();
            }
        });
        mWebView.loadUrl(String.valueOf(mIntent.getData()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result=false;
        switch (item.getItemId()) {
            // The action bar's up arrow just closes this activity and returns to whatever screen
            // started it.
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

}
