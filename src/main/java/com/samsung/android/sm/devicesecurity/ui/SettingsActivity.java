/*
 * Shows the device-protection settings screen, whose master switch mirrors the stored
 * "permission_function_usage" value and is enabled only while the secure setting
 * "rampart_enabled_device_protection" is 0. onCreate reads both values, may start ShowCustomToast,
 * and then either adds ProtectionFragment (when dual auto scan is supported) or hides the summary
 * and extra views. It also registers content observers on the preference URI and on that secure
 * setting, delivering on the main looper. refreshProtectionState re-reads both values and brings
 * the switch, the fragment and any open dialog into line. onDestroy releases the scroll state and
 * unregisters the two SettingsContentObserver fields.
 */
package com.samsung.android.sm.devicesecurity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.samsung.android.util.SemLog;

import com.samsung.android.sm.devicesecurity.R;
import devicesecurity.AnalyticsLogger;
import devicesecurity.ScanPolicyObserver;
import features.FeatureFlags;
import devicesecurity.ProviderUris;
import devicesecurity.util.SecurityDbHelper;
import devicesecurity.util.UiUtils;

import databinding.SettingsActivityBinding;

import com.google.android.material.oneui.floatingactioncontainer.FloatingToolbarLayout;

import state.ScrollState;

import app.activity.DsAppCompatActivity;

import security.ui.*;

public class SettingsActivity extends DsAppCompatActivity implements SettingsCallbacks {
    /**
     * Holds the dialog built by showAutoScanDialog, so that refreshProtectionState can dismiss it
     * if it is still showing.
     */
    public AlertDialog eulaDialog;
    /**
     * Set only by addProtectionFragment, so it stays null when dual auto scan is unsupported, and
     * refreshProtectionState then skips the fragment update.
     */
    public ProtectionFragment protectionFragment;
    public SettingsActivityBinding binding;
    /**
     * Screen key passed to AnalyticsLogger, both for the screen-flow log in onResume and for the
     * about-menu event.
     */
    public String screenId;
    public ScrollState settingsController;
    public SecurityDbHelper permissionStore;
    public SettingsContentObserver protectedModeObserver;
    public SettingsContentObserver settingsFragmentObserver;
    /**
     * A single instance is kept so that refreshProtectionState can remove and re-add exactly the
     * listener that onCreate attached.
     */
    public final MasterSwitchListener masterSwitchListener = new MasterSwitchListener(this);

    public static final int INITIAL_STATE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.settings_activity, null, false);
        binding = SettingsActivityBinding.bind(view);
        setContentViewFromView(binding.getRoot());

        permissionStore = new SecurityDbHelper(this);
        // Defaults to 0 when the setting is absent; any nonzero value, such as 1, disables the
        // switch so the user cannot toggle it.
        int rampartStatus = Settings.Secure.getInt(getContentResolver(), "rampart_enabled_device_protection", 0);
        binding.permissionSwitch.setEnabled(rampartStatus == 0);
        // Boolean.parseBoolean yields true only for "true" (ignoring case), so a missing or null
        // stored value shows the switch unchecked.
        boolean permissionFunctionUse = Boolean.parseBoolean(
                permissionStore.queryValue("permission_function_usage"));
        binding.permissionSwitch.setCheckedInternal(permissionFunctionUse);

        boolean showWarning = false;
        // The warning activity starts only when the status is exactly 1 and usage is on.
        // onSaveInstanceState always stores true, so after a rotation the recreated activity reads
        // true and skips the warning; it therefore appears once per fresh launch.
        if (rampartStatus == 1 && permissionFunctionUse) {
            if (savedInstanceState == null) {
                showWarning = true;
            } else {
                showWarning = !savedInstanceState.getBoolean("protected_mode_warning");
            }
            if (showWarning) {
                Intent ii = new Intent(this, ShowCustomToast.class);
                startActivity(ii);
            }
        }

        binding.permissionSwitch.addOnSwitchChangeListener(masterSwitchListener);
        if (FeatureFlags.isEnabled("screen.res.tablet")) binding.summaryText.setText(R.string.daily_scans_description_tablet);

        // Without dual auto scan support, a mode-1 observer watches the preference URI and its
        // descendants, and the summary and extra views are hidden.
        if (Boolean.parseBoolean(new SecurityDbHelper(this).queryValue("dual_auto_scan_support"))) {
            addProtectionFragment();
        } else {
            if (settingsFragmentObserver == null) {
                settingsFragmentObserver = new SettingsContentObserver(this, new Handler(Looper.getMainLooper()), 1);
            }
            this.getContentResolver().registerContentObserver(ProviderUris.preferenceUri, true, settingsFragmentObserver);
            binding.summaryText.setVisibility(View.GONE);
            binding.extraView.setVisibility(View.GONE);
        }
        // The ScrollState is wired to its observer and to this activity before being stored; the
        // observer is then registered on the same preference URI, descendants included.
        ScrollState tempController = new ScrollState(15);
        ScanPolicyObserver scanPolicyObserver = new ScanPolicyObserver(tempController, new Handler(Looper.getMainLooper()), 4);
        tempController.observer = scanPolicyObserver;
        tempController.activity = this;
        settingsController = tempController;
        getContentResolver().registerContentObserver(ProviderUris.preferenceUri, true, scanPolicyObserver);

        if (protectedModeObserver == null) {
            protectedModeObserver = new SettingsContentObserver(this, new Handler(Looper.getMainLooper()), 0);
        }
        getContentResolver().registerContentObserver(Settings.Secure.getUriFor("rampart_enabled_device_protection"), true, protectedModeObserver);
        screenId = getString(R.string.screenID_SecuritySetting);
        NestedScrollView scrollView = binding.scrollView;
        scrollView.setVerticalFadingEdgeEnabled(true);
        // floatingToolbarLayout is an inherited field and may be null, so the scroll view is
        // linked to it only when it is present.
        FloatingToolbarLayout floatingToolbarLayout = this.floatingToolbarLayout;
        if (floatingToolbarLayout != null) {
            floatingToolbarLayout.setNestedScrollView(scrollView);
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_app_about, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void onDestroy() {
        // Teardown releases the scroll state first and then unregisters each observer. An
        // IllegalArgumentException is only logged, so the remaining steps and super.onDestroy
        // still run; each field is nulled afterwards.
        ScrollState scrollState = settingsController;
        if (scrollState != null) {
            scrollState.release();
        }
        if (protectedModeObserver != null) {
            try {
                getContentResolver().unregisterContentObserver(protectedModeObserver);
            } catch (IllegalArgumentException e) {
                SemLog.e("DS.DeviceProtectionSettingsActivity", "IllegalArgumentException when unregister mProtectedModeContentObserver: " + e);
            }
            protectedModeObserver = null;
        }
        if (settingsFragmentObserver != null) {
            try {
                getContentResolver().unregisterContentObserver(settingsFragmentObserver);
            } catch (IllegalArgumentException e) {
                SemLog.e("DS.DeviceProtectionSettingsActivity", "IllegalArgumentException when unregister mSettingsFragmentObserver: " + e);
            }
            settingsFragmentObserver = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Always true: any saved state means the warning has already had its chance, and onCreate
        // reads this flag to suppress it.
        outState.putBoolean("protected_mode_warning", true);
        super.onSaveInstanceState(outState);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Home launches the security dashboard action (the SWA variant when its feature flag is
        // on) and finishes this screen. The about item sends an intent limited to this package and
        // logs an event. Any other item goes to the superclass.
        int itemId = item.getItemId();
        if (itemId != android.R.id.home) {
            if (itemId != R.id.menu_about_app_protection) {
                return super.onOptionsItemSelected(item);
            }
            Intent intentTemp = new Intent("com.samsung.android.sm.devicesecurity.ACTION_ABOUT_ACTIVITY");
            intentTemp.setPackage(getPackageName());
            AnalyticsLogger.insertEventLog(screenId, getString(R.string.eventID_about_app_protection));
            startActivity(intentTemp);
            return true;
        }
        UiUtils.launchAction(this, FeatureFlags.isEnabled("ind.security.dashboard") ?
                "com.samsung.android.sm.ACTION_SECURITY_SWA" : "com.samsung.android.sm.ACTION_SECURITY");
        finish();
        return true;
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        // Relies on onCreateOptionsMenu having inflated the menu that holds this item; the title
        // is the about string formatted with the app name.
        MenuItem item = menu.findItem(R.id.menu_about_app_protection);
        item.setTitle(getString(R.string.about, getString(R.string.app_name)));
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsLogger.insertScreenFlowLog(screenId);
    }

    /**
     * Re-syncs the UI from storage. The switch is updated with its listener detached, the fragment
     * is updated only if it is attached, the switch's enabled state follows the status, and an
     * open auto-scan dialog is closed.
     */
    public final void refreshProtectionState() {
        boolean permissionFunctionUse = Boolean.parseBoolean(
                permissionStore.queryValue("permission_function_usage"));
        int rampartStatus = Settings.Secure.getInt(getContentResolver(), "rampart_enabled_device_protection", 0);
        // Detach the listener so that restoring the checked state does not trigger it
        MasterSwitchListener masterSwitchListener = this.masterSwitchListener;
        binding.permissionSwitch.removeOnSwitchChangeListener(masterSwitchListener);
        binding.permissionSwitch.setCheckedInternal(permissionFunctionUse);
        binding.permissionSwitch.addOnSwitchChangeListener(masterSwitchListener);

        if (protectionFragment != null) {
            FragmentManager manager = getSupportFragmentManager();
            // The field alone is set before the transaction runs; looking up the tag confirms the
            // fragment is actually in the manager.
            if (manager.findFragmentByTag(ProtectionFragment.class.getSimpleName()) != null) {
                protectionFragment.updateProtectionState(rampartStatus, permissionFunctionUse);
            }
        }
        binding.permissionSwitch.setEnabled(rampartStatus == 0);
        if (eulaDialog != null && eulaDialog.isShowing()) {
            eulaDialog.dismiss();
        }
    }

    /**
     * Outcomes: with protection off, "false" is stored; with it on and dual support, "true" is
     * stored; with it on and no dual support, both usage and the agree flag are set to "true".
     */
    public final void savePermissionUsage(boolean isProtectionEnabled, boolean dualAutoScanSupported) {
        if (!isProtectionEnabled || dualAutoScanSupported) {
            permissionStore.saveValue("permission_function_usage",
                    String.valueOf(isProtectionEnabled));
        } else {
            SecurityDbHelper dbHelper = permissionStore;
            dbHelper.saveValue("permission_function_usage", String.valueOf(true));
            dbHelper.saveValue("permission_function_agree_or_disagree", "true");
        }
    }

    /**
     * Cancel goes to SettingsDismissListener, the positive button to AutoScanConfirmListener
     * carrying isEnable, and back-key cancel to SettingsCancelListener. Touches outside the dialog
     * do not cancel it.
     */
    public final void showAutoScanDialog(boolean isEnable) {
        AlertDialog.Builder builderTemp = new AlertDialog.Builder(this);
        builderTemp.setMessage(getString(R.string.turn_on_auto_scan));
        builderTemp.setNegativeButton(R.string.cancel, new SettingsDismissListener(this));
        AutoScanConfirmListener listener = new AutoScanConfirmListener(this, isEnable);
        builderTemp.setPositiveButton(R.string.security_eula_activate, listener);
        SettingsCancelListener settingsCancelListener = new SettingsCancelListener();
        builderTemp.setOnCancelListener(settingsCancelListener);
        eulaDialog = builderTemp.create();
        eulaDialog.setCanceledOnTouchOutside(false);
        eulaDialog.show();
    }

    public final void addProtectionFragment() {
        // Each call creates a fresh fragment and overwrites the field. commit only schedules the
        // transaction, so a tag lookup may find nothing until it executes.
        protectionFragment = new ProtectionFragment();
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        ProtectionFragment protectionFragment = this.protectionFragment;
        // The fragment's simple class name is the tag that refreshProtectionState looks up;
        // replace, since the dual auto scan observer adds it again on each preference change.
        transaction.replace(R.id.settings_use_protection, protectionFragment, ProtectionFragment.class.getSimpleName());
        transaction.commit();
    }
}
