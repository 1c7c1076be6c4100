/*
 * Cancel listener for a settings dialog; cancelling causes no state change or callback.
 */
package security.ui;

import android.content.DialogInterface;

import com.samsung.android.sm.devicesecurity.ui.SettingsActivity;

public final class SettingsCancelListener implements DialogInterface.OnCancelListener {
    @Override
    public final void onCancel(DialogInterface dialog) {
        int unused = SettingsActivity.INITIAL_STATE;
    }
}
