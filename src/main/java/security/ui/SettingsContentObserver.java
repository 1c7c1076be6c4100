/*
 * Updates the settings activity when watched content changes, in one of two modes. Mode 0
 * refreshes the protection state on every change. Any other mode reads the dual auto-scan support
 * flag through a new SecurityDbHelper. When that flag is true, it adds the protection fragment and
 * shows the summary text and extra view.
 */
package security.ui;

import android.database.ContentObserver;
import android.os.Handler;
import android.view.View;

import com.samsung.android.sm.devicesecurity.ui.SettingsActivity;

import devicesecurity.util.SecurityDbHelper;

public final class SettingsContentObserver extends ContentObserver {
    public final int mode;
    public final SettingsActivity activity;

    public SettingsContentObserver(SettingsActivity activity, Handler handler, int mode) {
        super(handler);
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onChange(boolean selfChange) {
        switch (mode) {
            case 0: {
                super.onChange(selfChange);
                int unused = SettingsActivity.INITIAL_STATE;
                activity.refreshProtectionState();
                return;
            }
            default:
                super.onChange(selfChange);
                // A missing flag parses as false, so nothing is added or shown.
                if (Boolean.parseBoolean(new SecurityDbHelper(activity).queryValue("dual_auto_scan_support"))) {
                    int unused = SettingsActivity.INITIAL_STATE;
                    activity.addProtectionFragment();
                    activity.binding.summaryText.setVisibility(View.VISIBLE);
                    activity.binding.extraView.setVisibility(View.VISIBLE);
                }
        }
    }
}
