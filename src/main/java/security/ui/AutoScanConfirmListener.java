/*
 * Handles the confirm button of an auto-scan dialog. If the user had not agreed, it calls
 * savePermissionUsage(true, false) on the settings activity. Otherwise it stores the install
 * auto-scan agreement as "true" through the protection fragment's database helper.
 */
package security.ui;

import android.content.DialogInterface;

import com.samsung.android.sm.devicesecurity.ui.SettingsActivity;

public final class AutoScanConfirmListener implements DialogInterface.OnClickListener {
    public final SettingsActivity activity;
    public final boolean autoScanAgreed;

    public AutoScanConfirmListener(SettingsActivity activity, boolean autoScanAgreed) {
        this.activity = activity;
        this.autoScanAgreed = autoScanAgreed;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (!autoScanAgreed) {
            int unused = SettingsActivity.INITIAL_STATE;
            activity.savePermissionUsage(true, false);
        } else {
            ProtectionFragment fragment = activity.protectionFragment;
            // With no protection fragment yet, the agreement is not written anywhere.
            if (fragment != null) {
                fragment.securityDbHelper.saveValue("permission_function_install_auto_scan_agreed", String.valueOf(true));
            }
        }
    }
}
