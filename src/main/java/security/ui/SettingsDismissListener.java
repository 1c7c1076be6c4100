/*
 * Dismisses the settings activity's EULA dialog for any click. eulaDialog must be non-null
 * whenever this fires.
 */
package security.ui;

import android.content.DialogInterface;

import com.samsung.android.sm.devicesecurity.ui.SettingsActivity;

public final class SettingsDismissListener implements DialogInterface.OnClickListener {
    public final SettingsActivity activity;

    public SettingsDismissListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.eulaDialog.dismiss();
    }
}
