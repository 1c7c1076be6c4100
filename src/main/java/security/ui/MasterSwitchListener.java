/*
 * Reacts to the settings master switch. It first sets the permission switch back to the opposite
 * of the new value. If the user has already agreed, it saves the new usage; otherwise it shows the
 * auto-scan dialog. In both cases it logs an analytics event with detail 1 or 0.
 */
package security.ui;

import androidx.appcompat.widget.SeslSwitchBar;
import androidx.appcompat.widget.SwitchCompat;

import com.samsung.android.sm.devicesecurity.R;
import com.samsung.android.sm.devicesecurity.ui.SettingsActivity;

import devicesecurity.AnalyticsLogger;

public final class MasterSwitchListener implements SeslSwitchBar.OnSwitchChangeListener {
    public final SettingsActivity activity;

    public MasterSwitchListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSwitchChanged(SwitchCompat switchView, boolean isChecked) {
        SettingsActivity activity = this.activity;
        // setCheckedInternal(!isChecked) puts the switch back to its state before the toggle. The
        // new value only flows into savePermissionUsage or the dialog path.
        activity.binding.permissionSwitch.setCheckedInternal(!isChecked);
        // A missing stored value parses as false, so with nothing stored the dialog is shown.
        if (Boolean.parseBoolean(activity.permissionStore.queryValue("permission_function_agree_or_disagree"))) {
            activity.savePermissionUsage(isChecked, true);
        } else {
            activity.showAutoScanDialog(false);
        }
        AnalyticsLogger.insertEventLogWithDetail(activity.screenId, activity.getString(R.string.eventID_Device_Protection_Master),
                isChecked ? "1" : "0");
    }
}
