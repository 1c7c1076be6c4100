package security.ui;

import androidx.appcompat.widget.l3;

import com.samsung.android.sm.devicesecurity.R;
import com.samsung.android.sm.devicesecurity.ui.SettingsActivity;

import devicesecurity.AnalyticsLogger;
import devicesecurity.util.SecurityDbHelper;

public final class MasterSwitchListener implements l3 {
    public final SettingsActivity activity;

    public MasterSwitchListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a(boolean isChecked) {
        SettingsActivity activity = this.activity;
        // Puts the switch back to its previous state. This listener never applies the new value to
        // the switch itself.
        activity.binding.masterSwitch.setCheckedInternal(!isChecked);
        // Without a stored agreement, shows the dialog instead of saving.
        if (Boolean.parseBoolean(((SecurityDbHelper) activity.permissionStore.dbHelper).queryValue("permission_function_agree_or_disagree"))) {
            activity.savePermissionUsage(isChecked, true);
        } else {
            activity.showAutoScanDialog(false);
        }
        // Logs the requested state as 1 or 0, even when only the dialog was shown.
        AnalyticsLogger.insertEventLogWithDetail(activity.screenId, activity.getString(R.string.eventID_Device_Protection_Master),
                isChecked ? "1" : "0");
    }
}
