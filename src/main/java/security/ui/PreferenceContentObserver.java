/*
 * Keeps the protection fragment's auto-scan switches in step with stored agreement values. The
 * mode picks what is watched: 0 watches the background auto-scan agreement, and any other value
 * watches the install auto-scan agreement. On each change, the observer re-reads the stored
 * string, parses it as a boolean and updates the matching preference only when it differs. In the
 * install case it also closes the settings activity's EULA dialog once agreement is true.
 */
package security.ui;

import android.app.Dialog;
import android.database.ContentObserver;
import android.os.Handler;

import androidx.preference.TwoStatePreference;

import com.samsung.android.sm.devicesecurity.ui.SettingsActivity;

public final class PreferenceContentObserver extends ContentObserver {
    /**
     * Only 0 selects the background branch; every other value, such as 1, takes the install
     * branch.
     */
    public final int mode;
    public final ProtectionFragment preferenceFragment;

    public PreferenceContentObserver(ProtectionFragment preferenceFragment, Handler handler, int mode) {
        super(handler);
        this.mode = mode;
        this.preferenceFragment = preferenceFragment;
    }

    @Override
    public final void onChange(boolean selfChange) {
        switch (mode) {
            case 0:
                super.onChange(selfChange);
                ProtectionFragment fragment = preferenceFragment;
                boolean backgroundAutoScanAgreed = Boolean.parseBoolean(fragment.securityDbHelper.queryValue("permission_function_background_auto_scan_agreed"));
                TwoStatePreference backgroundAutoScan = fragment.backgroundAutoScanPreference;
                // Comparing first avoids calling setChecked when the shown state already matches.
                if (backgroundAutoScanAgreed != backgroundAutoScan.isChecked()) {
                    backgroundAutoScan.setChecked(backgroundAutoScanAgreed);
                    return;
                }
                return;
            default:
                super.onChange(selfChange);
                ProtectionFragment fragment2 = preferenceFragment;
                boolean installAutoScanAgreed = Boolean.parseBoolean(fragment2.securityDbHelper.queryValue("permission_function_install_auto_scan_agreed"));
                TwoStatePreference installAutoScan = fragment2.installAutoScanPreference;
                if (installAutoScanAgreed != installAutoScan.isChecked()) {
                    installAutoScan.setChecked(installAutoScanAgreed);
                }
                // The listener is cast to SettingsActivity, so it must be one whenever it is set.
                // A null listener skips the dialog check entirely.
                if (fragment2.listener != null) {
                    SettingsActivity activity = (SettingsActivity) fragment2.listener;
                    // A false or missing value leaves any showing EULA dialog open.
                    if (installAutoScanAgreed) {
                        Dialog dialog = activity.eulaDialog;
                        if (dialog != null && dialog.isShowing()) {
                            activity.eulaDialog.dismiss();
                        }
                    }
                }
        }
    }
}
