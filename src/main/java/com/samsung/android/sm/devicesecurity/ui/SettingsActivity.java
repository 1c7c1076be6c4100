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
import androidx.appcompat.app.AlertController;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.y_2;

import com.samsung.android.util.SemLog;

import com.samsung.android.sm.devicesecurity.R;
import com.samsung.android.sm.devicesecurity.ResultLog;
import devicesecurity.ScanPolicyObserver;
import com.samsung.android.sm.layout.EngineUtils;
import com.samsung.android.sm.features.FeatureFlags;
import com.samsung.android.sm.provider.SecurityProvider;
import devicesecurity.util.SecurityDbHelper;
import devicesecurity.util.UiUtils;

import databinding.SettingsActivityBinding;

import java.util.ArrayList;

import widget.UpdateJobTask;

import state.ScrollState;

import app.activity.DsAppCompatActivity;

import permission.PermissionStore;

/**
 * Device-protection settings screen. The permission switch is disabled while the
 * "rampart_enabled_device_protection" secure setting is on, and it is refreshed whenever that
 * setting, dual auto scan support or scan policy changes.
 */
public class SettingsActivity extends DsAppCompatActivity implements SettingsCallbacks {
    public AlertDialog eulaDialog;
    public ProtectionFragment protectionFragment;
    public SettingsActivityBinding binding;
    public String screenId;
    public ScrollState settingsController;
    public PermissionStore permissionStore;
    public SettingsContentObserver protectedModeObserver;
    public SettingsContentObserver settingsFragmentObserver;
    public final MasterSwitchListener masterSwitchListener = new MasterSwitchListener(this);

    public static final int INITIAL_STATE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.settings_activity, null, false);
        binding = (SettingsActivityBinding) DataBindingUtil.a.b(view, R.layout.settings_activity);
        setDsContentView(binding.e);

        permissionStore = new PermissionStore(this);
        // A missing secure setting reads as 0, which leaves the switch enabled.
        int rampartStatus = Settings.Secure.getInt(getContentResolver(), "rampart_enabled_device_protection", 0);
        binding.permissionSwitch.setEnabled(rampartStatus == 0);
        boolean permissionFunctionUse = Boolean.parseBoolean(
                ((SecurityDbHelper) permissionStore.dbHelper).queryValue("permission_function_usage"));
        binding.permissionSwitch.setCheckedInternal(permissionFunctionUse);

        boolean showWarning = false;
        // The warning toast is shown at most once per screen instance. On recreation,
        // onSaveInstanceState has stored true, so it is not shown again.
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

        // The listener is attached only after the initial checked state is set, so loading the
        // stored value does not fire it.
        binding.permissionSwitch.c(masterSwitchListener);
        if (FeatureFlags.isEnabled("screen.res.tablet")) binding.summaryText.setText(R.string.daily_scans_description_tablet);

        // Without dual auto scan support, the fragment is not added yet. Its URI is observed
        // instead, and the summary and extra views stay hidden.
        if (Boolean.parseBoolean(new SecurityDbHelper(this).queryValue("dual_auto_scan_support"))) {
            addProtectionFragment();
        } else {
            if (settingsFragmentObserver == null) {
                settingsFragmentObserver = new SettingsContentObserver(this, new Handler(Looper.getMainLooper()), 1);
            }
            this.getContentResolver().registerContentObserver(SecurityProvider.dualAutoScanUri, true, settingsFragmentObserver);
            binding.summaryText.setVisibility(View.GONE);
            binding.extraView.setVisibility(View.GONE);
        }
        // The controller and its observer reference each other. The observer is registered only
        // after the controller's context and callbacks are set.
        ScrollState tempController = new ScrollState(15);
        ScanPolicyObserver scanPolicyObserver = new ScanPolicyObserver(tempController, new Handler(Looper.getMainLooper()), 4);
        tempController.observer = scanPolicyObserver;
        tempController.context = this;
        settingsController = tempController;
        tempController.callbacks = this;
        getContentResolver().registerContentObserver(SecurityProvider.scanPolicyUri, true, scanPolicyObserver);

        // The null checks keep a single observer instance, so onDestroy can unregister exactly
        // what was registered.
        if (protectedModeObserver == null) {
            protectedModeObserver = new SettingsContentObserver(this, new Handler(Looper.getMainLooper()), 0);
        }
        getContentResolver().registerContentObserver(Settings.Secure.getUriFor("rampart_enabled_device_protection"), true, protectedModeObserver);
        screenId = getString(R.string.screenID_SecuritySetting);
        int fadingEdgeColor = EngineUtils.getFadingEdgeColor(this);
        NestedScrollView scrollView = binding.scrollView;
        scrollView.seslSetFadingEdgeEnabled(true);
        scrollView.seslSetFadingEdgeColor(fadingEdgeColor);
        UpdateJobTask updateJobTask = this.updateJobTask;
        if (updateJobTask != null) {
            updateJobTask.setNestedScrollView(scrollView);
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_app_about, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void onDestroy() {
        // The controller is released before the observers are unregistered. An
        // IllegalArgumentException from an unregister is only logged, so destruction always
        // reaches super.onDestroy.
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
        // This is always true, so a recreated instance skips the protected-mode warning shown in
        // onCreate.
        outState.putBoolean("protected_mode_warning", true);
        super.onSaveInstanceState(outState);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId != android.R.id.home) {
            if (itemId != R.id.menu_about_app_protection) {
                return super.onOptionsItemSelected(item);
            }
            Intent intentTemp = new Intent("com.samsung.android.sm.devicesecurity.ACTION_ABOUT_ACTIVITY");
            intentTemp.setPackage(getPackageName());
            ResultLog.insertEventLog(screenId, getString(R.string.eventID_about_app_protection));
            startActivity(intentTemp);
            return true;
        }
        // Up navigation opens the security screen, in its dashboard variant when that flag is on,
        // and closes this one.
        UiUtils.launchAction(this, FeatureFlags.isEnabled("ind.security.dashboard") ?
                "com.samsung.android.sm.ACTION_SECURITY_SWA" : "com.samsung.android.sm.ACTION_SECURITY");
        finish();
        return true;
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.menu_about_app_protection);
        item.setTitle(getString(R.string.about, getString(R.string.app_name)));
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public final void onResume() {
        super.onResume();
        ResultLog.insertScreenFlowLog(screenId);
    }

    /**
     * Re-reads both stored states and applies them to the UI. The switch listener must currently
     * be attached. If it is not, this throws IllegalStateException and nothing is updated.
     */
    public final void refreshProtectionState() {
        boolean permissionFunctionUse = Boolean.parseBoolean(
                ((SecurityDbHelper) permissionStore.dbHelper).queryValue("permission_function_usage"));
        int rampartStatus = Settings.Secure.getInt(getContentResolver(), "rampart_enabled_device_protection", 0);
        // Detach the listener so that restoring the checked state does not trigger it
        ArrayList arrayList = binding.permissionSwitch.a;
        MasterSwitchListener masterSwitchListener = this.masterSwitchListener;
        if (arrayList.contains(masterSwitchListener)) {
            arrayList.remove(masterSwitchListener);
            binding.permissionSwitch.setCheckedInternal(permissionFunctionUse);
            binding.permissionSwitch.c(masterSwitchListener);

            // The fragment is updated only once the fragment manager can find it by the tag used
            // in addProtectionFragment.
            if (protectionFragment != null) {
                FragmentManager manager = ((y_2) w.a).d;
                if (manager.D(ProtectionFragment.class.getSimpleName()) != null) {
                    protectionFragment.updateProtectionState(rampartStatus, permissionFunctionUse);
                }
            }
            binding.permissionSwitch.setEnabled(rampartStatus == 0);
            // An open EULA dialog is dismissed, because the state it asked about may have changed
            // underneath it.
            if (eulaDialog != null && eulaDialog.isShowing()) {
                eulaDialog.dismiss();
            }
            return;
        }
        throw new IllegalStateException("Cannot remove OnSwitchChangeListener");
    }

    /**
     * Cases: disabling stores "false". Enabling with dual support stores "true". Enabling without
     * dual support also records agreement as "true".
     */
    public final void savePermissionUsage(boolean isProtectionEnabled, boolean dualAutoScanSupported) {
        if (!isProtectionEnabled || dualAutoScanSupported) {
            ((SecurityDbHelper) permissionStore.dbHelper).putValue("permission_function_usage",
                    String.valueOf(isProtectionEnabled));
        } else {
            SecurityDbHelper dbHelper = (SecurityDbHelper) permissionStore.dbHelper;
            dbHelper.putValue("permission_function_usage", String.valueOf(true));
            dbHelper.putValue("permission_function_agree_or_disagree", "true");
        }
    }

    /**
     * The dialog is kept in eulaDialog so refreshProtectionState can dismiss it. Touches outside
     * do not cancel it.
     */
    public final void showAutoScanDialog(boolean isEnable) {
        AlertDialog.Builder builderTemp = new AlertDialog.Builder(this);
        AlertController.AlertParams params = builderTemp.b;
        params.f = getString(R.string.turn_on_auto_scan);
        builderTemp.d(R.string.cancel, new SettingsDismissListener(this));
        AutoScanConfirmListener listener = new AutoScanConfirmListener(this, isEnable);
        CharSequence string = params.a.getText(R.string.security_eula_activate);
        params.g = string;
        params.h = listener;
        SettingsCancelListener settingsCancelListener = new SettingsCancelListener();
        params.k = settingsCancelListener;
        eulaDialog = builderTemp.b();
        eulaDialog.setCanceledOnTouchOutside(false);
        eulaDialog.show();
    }

    public final void addProtectionFragment() {
        protectionFragment = new ProtectionFragment();
        FragmentManager manager = ((y_2) w.a).d;
        BackStackRecord transaction = new BackStackRecord(manager);
        ProtectionFragment protectionFragment = this.protectionFragment;
        // The fragment's simple class name is the tag that refreshProtectionState looks up.
        transaction.g(R.id.settings_use_protection, protectionFragment, ProtectionFragment.class.getSimpleName());
        transaction.d(false, true);
    }
}
