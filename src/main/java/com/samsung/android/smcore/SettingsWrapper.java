/*
 * Reads and writes integer power-saving and related keys in Settings.System, with side effects for
 * two modes. Getters go through getInt, which falls back to the caller's default only when the key
 * cannot be read as an integer; setters go through putInt. Turning ultra power saving on also
 * broadcasts an order to start emergency mode, and the grey-scale setter also pushes a
 * colour-blind filter to the accessibility service.
 */
package com.samsung.android.smcore;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.UserHandle;
import android.provider.Settings;
import android.view.accessibility.IAccessibilityManager;

import com.sec.android.emergencymode.EmergencyConstants;

public class SettingsWrapper {
    /**
     * The methods below spell these keys as literals, so editing a constant here does not change
     * what they read or write.
     */
    public static final String GREY_SCALE_MODE = "blackgrey_powersaving_mode";
    public static final String LOCK_SCREEN_ALLOW_PRIVATE_NOTIFICATIONS = "lock_screen_allow_private_notifications";
    public static final String LOCK_SCREEN_SHOW_NOTIFICATIONS = "lock_screen_show_notifications";
    public static final String POWER_SAVING_SWITCH = "powersaving_switch";
    public static final String RESTRICT_BG_DATA = "data_powersaving_mode";
    public static final String RESTRICT_PERFORMANCE = "psm_switch";
    public static final String SPAM_MANAGER_ENABLE = "spam_call_enable";
    public static final String ULTRA_POWER_SAVING_SWITCH = "ultra_powersaving_mode";
    private final String ULTRA_POWER_SAVING_ACTION = "android.intent.action.EMERGENCY_START_SERVICE_BY_ORDER";
    private final String ULTRA_POWER_SAVING_ENABLE_EXTRA = "enabled";
    private final String ULTRA_POWER_SAVING_FLAG_EXTRA = "flag";
    private final String ULTRA_POWER_SAVING_SKIP_DIALOG_EXTRA = "skipdialog";

    public void setPowerSavingMode(ContentResolver cr, int value) {
        putInt(cr, "powersaving_switch", value);
    }

    public int getPowerSavingMode(ContentResolver cr, int defaultValue) {
        return getInt(cr, "powersaving_switch", defaultValue);
    }

    public void setUltraPowerSavingMode(Context context, int value, boolean skipDialog) {
        ContentResolver cr = context.getContentResolver();
        // The setting is written before the broadcast; zero or negative values only write the
        // setting and send nothing.
        putInt(cr, "ultra_powersaving_mode", value);
        if (value > 0) {
            Intent intent = new Intent("android.intent.action.EMERGENCY_START_SERVICE_BY_ORDER");
            intent.putExtra("enabled", true);
            intent.putExtra("flag", 512);
            intent.putExtra("skipdialog", skipDialog);
            context.sendBroadcastAsUser(intent, UserHandle.OWNER);
        }
    }

    public int getUltraPowerSavingMode(Context context, int defaultValue) {
        ContentResolver cr = context.getContentResolver();
        return getInt(cr, "ultra_powersaving_mode", defaultValue);
    }

    public void setRestrictPerformanceMode(ContentResolver cr, int value) {
        putInt(cr, "psm_switch", value);
    }

    public int getRestrictPerformanceMode(ContentResolver cr, int defaultValue) {
        return getInt(cr, "psm_switch", defaultValue);
    }

    public void setGreyScaleMode(ContentResolver cr, int value) {
        boolean isColorBlind;
        putInt(cr, "blackgrey_powersaving_mode", value);
        IAccessibilityManager mIa = IAccessibilityManager.Stub.asInterface(ServiceManager.getService("accessibility"));
        // isLowLevel defaults to 1 when absent, so the filter is pushed unless the key holds
        // another value.
        int level = Settings.System.getInt(cr, "isLowLevel", 1);
        // Any nonzero value, negatives included, turns the filter on.
        if (value == 0) {
            isColorBlind = false;
        } else {
            isColorBlind = true;
        }
        if (level == 1) {
            try {
                // A RemoteException here is only printed; the setting written above stays in
                // place.
                mIa.setmDNIeColorBlind(isColorBlind, EmergencyConstants.RGBCMYArray);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public int getGreyScaleMode(ContentResolver cr, int defaultValue) {
        return getInt(cr, "blackgrey_powersaving_mode", defaultValue);
    }

    public void setRestrictBgDataMode(ContentResolver cr, int value) {
        putInt(cr, "data_powersaving_mode", value);
    }

    public int getRestrictBgDataMode(ContentResolver cr, int defaultValue) {
        return getInt(cr, "data_powersaving_mode", defaultValue);
    }

    /**
     * Returns the stored adaptive_fast_charging value, or defaultValue when the key is absent or
     * unparsable.
     */
    public int getFastChargingMode(ContentResolver cr, int defaultValue) {
        int result = defaultValue;
        try {
            return Settings.System.getInt(cr, "adaptive_fast_charging");
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            return result;
        }
    }

    public int getFotaMode(ContentResolver cr, int defaultValue) {
        int result = defaultValue;
        try {
            return Settings.System.getInt(cr, "adaptive_fast_charging");
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            return result;
        }
    }

    /**
     * Settings.System.getInt throws SettingNotFoundException for a missing or non-integer key; for
     * example, with the key absent and defaultValue 0, the trace is printed and 0 returned.
     */
    private int getInt(ContentResolver cr, String name, int defaultValue) {
        int result = defaultValue;
        try {
            return Settings.System.getInt(cr, name);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            return result;
        }
    }

    private void putInt(ContentResolver cr, String name, int value) {
        Settings.System.putInt(cr, name, value);
    }

    /**
     * Gives the content URI of a key so callers can register a ContentObserver for its changes.
     */
    public Uri getUriFor(String name) {
        return Settings.System.getUriFor(name);
    }
}
