/*
 * Loads two switches from a preferences XML, sets them from string values read through
 * SecurityDbHelper and writes user changes back through it. Both switches are enabled only when a
 * secure setting reads 0 and the usage flag is true. Two content observers on the provider's
 * preference URI run while the fragment exists: they are registered in onCreatePreferences and
 * removed in onDestroy.
 */
package security.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.TwoStatePreference;

import com.samsung.android.sm.devicesecurity.R;

import devicesecurity.ProviderUris;
import devicesecurity.util.SecurityDbHelper;

/**
 * The settings screen's auto-scan switches: scan apps when they are installed, and scan in the
 * background. Both are stored through the provider and follow its changes; turning the install
 * scan on first asks the host for the agreement.
 */
public class ProtectionFragment extends PreferenceFragmentCompat {
    public SecurityDbHelper securityDbHelper;
    public TwoStatePreference backgroundAutoScanPreference;
    public TwoStatePreference installAutoScanPreference;
    public SettingsCallbacks listener;
    private PreferenceContentObserver backgroundObserver;
    private PreferenceContentObserver installObserver;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host does not implement SettingsCallbacks,
        // which opens the agreement dialog.
        listener = (SettingsCallbacks) context;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.protection_preferences, rootKey);
        securityDbHelper = new SecurityDbHelper(requireContext());
        backgroundAutoScanPreference = findPreference("permission_function_background_auto_scan_agreed");
        installAutoScanPreference = findPreference("permission_function_install_auto_scan_agreed");
        // Boolean.parseBoolean gives false for null or anything but "true" in any case, so a
        // missing key shows the switch off.
        backgroundAutoScanPreference.setChecked(Boolean.parseBoolean(securityDbHelper.queryValue("permission_function_background_auto_scan_agreed")));
        installAutoScanPreference.setChecked(Boolean.parseBoolean(securityDbHelper.queryValue("permission_function_install_auto_scan_agreed")));
        backgroundAutoScanPreference.setOnPreferenceChangeListener((preference, value) -> {
            securityDbHelper.saveValue(preference.getKey(), String.valueOf(value));
            return true;
        });
        // Turning the install scan on waits for the agreement dialog, whose confirm stores it.
        installAutoScanPreference.setOnPreferenceChangeListener((preference, value) -> {
            if ((Boolean) value) {
                listener.showAutoScanDialog(true);
                // Returning false rejects the change, so the switch stays off until the dialog's
                // outcome.
                return false;
            }
            securityDbHelper.saveValue(preference.getKey(), String.valueOf(false));
            return true;
        });
        // An absent secure setting reads as 0, so the switches then depend only on
        // permission_function_usage.
        updateProtectionState(Settings.Secure.getInt(requireContext().getContentResolver(), "rampart_enabled_device_protection", 0),
                Boolean.parseBoolean(securityDbHelper.queryValue("permission_function_usage")));
        // The observers' onChange calls are posted to the main looper, so they run on the UI
        // thread.
        Handler handler = new Handler(Looper.getMainLooper());
        backgroundObserver = new PreferenceContentObserver(this, handler, 0);
        installObserver = new PreferenceContentObserver(this, handler, 1);
        // notifyForDescendants true makes changes to any URI under preferenceUri reach both
        // observers.
        requireContext().getContentResolver().registerContentObserver(ProviderUris.preferenceUri, true, backgroundObserver);
        requireContext().getContentResolver().registerContentObserver(ProviderUris.preferenceUri, true, installObserver);
    }

    @Override
    public void onDestroy() {
        requireContext().getContentResolver().unregisterContentObserver(backgroundObserver);
        requireContext().getContentResolver().unregisterContentObserver(installObserver);
        super.onDestroy();
    }

    /**
     * The switches can be changed only while protection is on and not held by the enhanced
     * protection setting.
     */
    public final void updateProtectionState(int rampartStatus, boolean permissionFunctionUsage) {
        // Example: status 0 with usage true enables both switches; status 1 or usage false
        // disables both, whatever their checked state.
        boolean enabled = rampartStatus == 0 && permissionFunctionUsage;
        backgroundAutoScanPreference.setEnabled(enabled);
        installAutoScanPreference.setEnabled(enabled);
    }
}
