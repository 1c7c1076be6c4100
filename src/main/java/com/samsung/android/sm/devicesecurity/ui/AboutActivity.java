/*
 * About screen for the app, showing its version, an update check with a store link, terms and
 * privacy pages, and a security engine update button. onCreate gets an AboutPageViewModel, has
 * statusObserver watch its events, binds the views, starts an update check and fills the version
 * and engine rows. Update states arrive as UpdateEvent objects in applyButtonStatus, which shows
 * or hides the status text, loading spinner and update button. The static helpers take the
 * activity as an argument so code holding a reference can refresh its views. The terms and privacy
 * buttons are locked on tap and unlocked in onResume.
 */
package com.samsung.android.sm.devicesecurity.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SeslProgressBar;
import androidx.core.widget.NestedScrollView;
import androidx.core.widget.AboutCallbacks;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.viewmodel.CreationExtras;

import app.activity.DsAppCompatActivity;

import com.samsung.android.sm.devicesecurity.R;
import com.samsung.android.sm.devicesecurity.ui.view.RoundedCornerNestedScrollView;
import com.samsung.android.util.SemLog;

import devicesecurity.AnalyticsLogger;
import devicesecurity.PreferenceStore;

import listener.GlobalLayoutCallback;

import security.ui.AboutPresenter;
import security.ui.SecurityUpdateHelper;

import app.events.UpdateEvent;

import app.welmenix.AboutPageViewModel;

import devicesecurity.util.AppVersionUtils;
import devicesecurity.util.SecurityDbHelper;

public class AboutActivity extends DsAppCompatActivity implements View.OnClickListener {
    public static final int DEFAULT_VALUE = 0;
    private static final String TAG = "DS.AboutActivity";
    public Context appContext;
    /**
     * Registered on the content view's tree observer in onCreate, when that view exists.
     */
    public final GlobalLayoutCallback layoutListener = new GlobalLayoutCallback(1, this);
    public View rootView;
    public Button securityUpdateButton;

    /**
     * Reads stored values by key; here it decides whether the security engine row is shown.
     */
    public SecurityDbHelper settingsHelper;
    public RelativeLayout securityContainer;
    public SeslProgressBar securityProgress;
    public SecurityUpdateHelper updateController;
    public String screenId;
    public TextView versionStatusText;
    public ProgressBar versionLoading;
    public AboutPageViewModel viewModel;
    public final AboutCallbacks statusObserver = new AboutCallbacks(this);
    public Button updateButton;
    public Button termsButton;
    public Button privacyButton;
    public final AboutPresenter eventListener = new AboutPresenter(this);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.screenId = getString(R.string.screenID_AboutAppProtection);
        this.appContext = getApplicationContext();
        setAboutLayout();
        setTitle("");

        // Going through the activity's ViewModelStore returns the same AboutPageViewModel across
        // configuration changes instead of creating a new one.
        ViewModelStore viewModelStore = getViewModelStore();
        // The activity's saved-state factory, built with the launch intent's extras.
        ViewModelProvider.Factory factory = getDefaultViewModelProviderFactory();
        CreationExtras creationExtras = getDefaultViewModelCreationExtras();
        this.viewModel = new ViewModelProvider(viewModelStore, factory, creationExtras)
                .get(AboutPageViewModel.class);
        // Observing with this activity as lifecycle owner ties delivery of events to the
        // activity's lifecycle.
        this.viewModel.events.observe(this, this.statusObserver);
        this.settingsHelper = new SecurityDbHelper(this.appContext);
        this.versionStatusText = findViewById(R.id.about_version_status);
        this.updateButton = findViewById(R.id.about_update_button);
        this.termsButton = findViewById(R.id.about_btn_terms_and_conditions);
        this.privacyButton = findViewById(R.id.about_btn_privacy_notice);
        this.securityContainer = findViewById(R.id.about_btn_security_container);
        this.securityUpdateButton = findViewById(R.id.about_btn_security_engine_update);
        this.securityProgress = findViewById(R.id.about_security_progress);
        this.versionLoading = findViewById(R.id.about_version_loading);
        this.updateButton.setOnClickListener(this);
        this.termsButton.setOnClickListener(this);
        this.privacyButton.setOnClickListener(this);
        this.securityUpdateButton.setOnClickListener(this);
        this.updateController = new SecurityUpdateHelper(this, this.eventListener);
        // Started only after all buttons and views are bound. Its boolean result is ignored here,
        // but onClick uses it to decide whether to show a no-network toast.
        this.viewModel.checkForUpdate();
        this.rootView = findViewById(R.id.content);
        if (this.rootView != null) {
            this.rootView.getViewTreeObserver().addOnGlobalLayoutListener(this.layoutListener);
        }
        // The layout view must really be a RoundedCornerNestedScrollView, or this cast throws.
        NestedScrollView nestedScrollView = (RoundedCornerNestedScrollView) findViewById(R.id.about_scrollview);
        nestedScrollView.setVerticalFadingEdgeEnabled(true);
        // floatingToolbarLayout comes from the base class and can be null.
        if (floatingToolbarLayout != null) {
            floatingToolbarLayout.setNestedScrollView(nestedScrollView);
        }
        showAppVersion();
        updateSecurityEngineButton();
    }

    public static void refreshVersionInfo(AboutActivity activity) {
        activity.showAppVersion();
    }

    public final void showAppVersion() {
        TextView aboutVersion = findViewById(R.id.about_app_version);
        Object[] objArr = new Object[1];
        // Version name of this app's own package, shown through the R.string.version format with
        // the name as its single argument.
        String securityVersion = AppVersionUtils.getVersionName(this, getPackageName());
        SemLog.d(TAG, "securityVersion : " + securityVersion);
        objArr[0] = securityVersion;
        aboutVersion.setText(getString(R.string.version, objArr));
    }

    public static void refreshSecurityEngine(AboutActivity activity) {
        activity.updateSecurityEngineButton();
    }

    public static SeslProgressBar getSecurityProgress(AboutActivity activity) {
        return activity.securityProgress;
    }

    /**
     * Resets the engine button from the loading look set in onClick (empty text, not clickable)
     * back to its labelled, enabled, fully opaque state, then re-decides whether the whole engine
     * row is shown.
     */
    public final void updateSecurityEngineButton() {
        this.securityUpdateButton.setText(this.appContext.getString(R.string.security_engine_update));
        this.securityUpdateButton.setEnabled(true);
        this.securityUpdateButton.setClickable(true);
        this.securityUpdateButton.setAlpha(1.0f);
        // VISIBLE only when the stored "permission_function_usage" value parses as true and the
        // region is not China; otherwise GONE. A missing value or anything but "true" (any case)
        // counts as false.
        this.securityContainer
                .setVisibility(Boolean.parseBoolean(this.settingsHelper
                        .queryValue("permission_function_usage")) && !PreferenceStore.isChinaRegion()
                                ? View.VISIBLE : View.GONE);
    }

    /**
     * Maps an update state string, matched ignoring case, onto the version views. A null event or
     * an unknown state changes nothing.
     */
    public static void applyButtonStatus(AboutActivity activity, UpdateEvent buttonStatus) {
        if (buttonStatus != null) {
            String buttonState = buttonStatus.state;
            SemLog.i(TAG, "button status : ".concat(buttonState));
            if ("network_disabled".equalsIgnoreCase(buttonState)
                    || "no_galaxy_apps".equalsIgnoreCase(buttonState)) {
                activity.versionStatusText.setText(R.string.guide_latest_version);
                activity.updateButton.setVisibility(View.GONE);
            } else if ("network_unconnected".equalsIgnoreCase(buttonState)) {
                activity.versionStatusText.setText(R.string.about_network_fail);
                activity.updateButton.setText(R.string.about_network_retry);
                activity.updateButton.setVisibility(View.VISIBLE);
            } else if ("update_check_started".equalsIgnoreCase(buttonState)) {
                activity.versionStatusText.setVisibility(View.GONE);
                activity.versionLoading.setVisibility(View.VISIBLE);
                activity.updateButton.setVisibility(View.GONE);
            } else if ("update_check_completed".equalsIgnoreCase(buttonState)) {
                String update_result = buttonStatus.result;
                SemLog.i(TAG, "updateResult : " + update_result);
                // Only the exact result string "2" counts as an update being available; any other
                // value, including null, shows the latest-version text.
                boolean updateAvailable = "2".equals(update_result);
                if (updateAvailable) {
                    activity.versionStatusText.setText(R.string.guide_update_available);
                    activity.updateButton.setVisibility(View.VISIBLE);
                    // This label also serves as a mode marker: onClick compares the button text
                    // with it to choose between opening the store and re-checking.
                    activity.updateButton.setText(R.string.device_security_update);
                } else {
                    activity.versionStatusText.setText(R.string.guide_latest_version);
                    activity.updateButton.setVisibility(View.GONE);
                }
                activity.versionLoading.setVisibility(View.GONE);
                activity.versionStatusText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Opens the terms or privacy page either from local storage or in a browser. The local
     * EulaActivity is used when no activity handles MAIN with the APP_BROWSER category, or when
     * the view model reports no network. Otherwise the URL is opened with ACTION_VIEW. If the URL
     * is null in that case, nothing happens.
     */
    public final void openEula(String url, String key) {
        Intent viewEulaIntent = new Intent("android.intent.action.MAIN");
        viewEulaIntent.addCategory("android.intent.category.APP_BROWSER");
        if (getPackageManager().queryIntentActivities(viewEulaIntent, 0).isEmpty()
                || !this.viewModel.isNetworkConnected()) {
            Intent intent = new Intent();
            intent.setClass(this, EulaActivity.class);
            // EulaActivity uses this key both to pick its title and to look up the HTML it
            // displays.
            intent.putExtra("key", key);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                SemLog.e(TAG, "startViewLocalEulaInWebView : " + e);
            }
        } else if (url != null) {
            Intent viewEulaIntent2 = new Intent();
            viewEulaIntent2.setAction("android.intent.action.VIEW");
            viewEulaIntent2.setData(Uri.parse(url));
            try {
                startActivity(viewEulaIntent2);
            } catch (ActivityNotFoundException e1) {
                SemLog.e(TAG, "startViewEulaInBrowser : " + e1);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Built on each click; it only supplies the terms and privacy URLs.
        PreferenceStore mParams = new PreferenceStore(this);
        switch (viewId) {
            case R.id.about_btn_privacy_notice:
                // Locked so repeated taps can't launch several pages; onResume makes it clickable
                // again.
                this.privacyButton.setClickable(false);
                AnalyticsLogger.insertEventLog(this.screenId, getString(R.string.eventID_privacy_notice_button));
                Log.i(TAG, "Call about_privacy_notice");
                openEula(mParams.getPrivacyNoticeUrl(), "security_engine_privacy_notice");
                return;
            case R.id.about_btn_security_engine_update:
                AnalyticsLogger.insertEventLog(this.screenId, getString(R.string.eventID_update_security_engine_button));
                // Puts the button into a loading look with the progress bar in place of the text;
                // updateSecurityEngineButton restores it.
                this.securityUpdateButton.setText("");
                this.securityUpdateButton.setClickable(false);
                this.securityProgress.setVisibility(View.VISIBLE);
                this.updateController.startUpdate();
                return;
            case R.id.about_btn_terms_and_conditions:
                this.termsButton.setClickable(false);
                AnalyticsLogger.insertEventLog(this.screenId, getString(R.string.eventID_terms_and_conditions_button));
                Log.i(TAG, "Call about_terms_and_conditions");
                openEula(mParams.getTermAndConditionUrl(), "security_engine_term_and_condition");
                return;
            case R.id.about_update_button:
                // The button text tells the mode. With the update label set by applyButtonStatus,
                // it opens the store. With any other text, such as the retry label, it runs
                // another check.
                if (this.updateButton.getText()
                        .equals(getResources().getString(R.string.device_security_update))) {
                    SemLog.d(TAG, "startGalaxyAppStore");
                    Intent galaxyStoreIntent = this.viewModel.createGalaxyStoreIntent();
                    galaxyStoreIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    try {
                        startActivity(galaxyStoreIntent);
                    } catch (ActivityNotFoundException e) {
                        SemLog.e(TAG, "startGalaxyAppStore : " + e);
                    }
                    AnalyticsLogger.insertEventLog(this.screenId, getString(R.string.eventID_update_button));
                } else if (!this.viewModel.checkForUpdate()) {
                    Toast.makeText(this.appContext,
                            getResources().getText(R.string.about_no_network_connection), Toast.LENGTH_SHORT).show();
                }
                return;
            default:
                SemLog.e(TAG, "onClick Wrong case!!");
                return;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsLogger.insertScreenFlowLog(this.screenId);
        // Re-enables the two link buttons locked in onClick once the user returns to this screen.
        this.termsButton.setClickable(true);
        this.privacyButton.setClickable(true);
    }

    @Override
    public final void installInsetsListener(int color) {
        // When embedded, the caller's color is used; otherwise the about page background color is
        // always used instead.
        if (isActivityEmbedded()) {
            super.installInsetsListener(color);
        } else {
            super.installInsetsListener(getResources().getColor(R.color.winset_about_page_background_color));
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_app_info, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem appInfo = menu.findItem(R.id.menu_app_info);
        // Returning true keeps the menu shown with the app info icon always in the action bar.
        appInfo.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        appInfo.setContentDescription(getResources().getString(R.string.app_info_icon));
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_app_info:
                AnalyticsLogger.insertEventLog(this.screenId, getString(R.string.eventID_app_info_button));
                // Opens the system app details page for this package in a new task that clears any
                // existing one.
                Intent info = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                info.addCategory("android.intent.category.DEFAULT");
                info.setData(Uri.fromParts("package", getPackageName(), null));
                info.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(info);
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
