/*
 * Keeps settings in two SharedPreferences files. Static methods read and write two timestamps in
 * the com.samsung.android.sm.sharedPref.storage file and save with apply(), which writes to disk
 * in the background. The other methods go through a lazily created singleton over the
 * pref_sm_security file, which reuses one Editor and saves each change with commit(), which writes
 * before returning. Getters return a fixed default when a key has never been written.
 */
package com.samsung.android.sm.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateFormat;

import java.util.Calendar;

public final class PrefManager {
    private static final String PREF_NAME = "pref_sm_security";

    public static final String PREF_KEY_LAST_UPDATE_CHECK = "lastUpdateCheckTime";
    public static final String PREF_KEY_LAST_UPDATE_SUCCESS_TIME = "lastUpdateSuccessTime";
    public static final String SHARED_PREF_KEY_STORAGE = "com.samsung.android.sm.sharedPref.storage";

    /**
     * Returns 0 when no check time has been stored; the success-time getter below behaves the same
     * way.
     */
    public static long getLastUpdateCMCheckTimePref(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(SHARED_PREF_KEY_STORAGE, Context.MODE_PRIVATE);
        return sharedPref.getLong(PREF_KEY_LAST_UPDATE_CHECK, 0);
    }

    public static void setLastUpdateCMCheckTimePref(Context context, long time) {
        SharedPreferences sharedPref = context.getSharedPreferences(SHARED_PREF_KEY_STORAGE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putLong(PREF_KEY_LAST_UPDATE_CHECK, time);
        editor.apply();
    }

    public static long getLastCMUpdateSuccessTimePref(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(SHARED_PREF_KEY_STORAGE, Context.MODE_PRIVATE);
        return sharedPref.getLong(PREF_KEY_LAST_UPDATE_SUCCESS_TIME, 0);
    }

    public static void setLastCMUpdateSuccessTimePref(Context context, long time) {
        SharedPreferences sharedPref = context.getSharedPreferences(SHARED_PREF_KEY_STORAGE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putLong(PREF_KEY_LAST_UPDATE_SUCCESS_TIME, time);
        editor.apply();
    }

    private static final String KEY_USE_WLAN_ACCEPTED = "key_use_wlan_accepted";
    private static final String KEY_EULA_CONFIRMED = "key_eula_confirmed";
    private static final String KEY_EULA_ACTIVATED = "key_eula_activated";
    private static final String KEY_WLAN_DO_NOT_SHOW = "key_app_first_launch";

    /**
     * Created once in the constructor and shared by every setter; each setter puts its values and
     * commits them in the same call.
     */
    private SharedPreferences.Editor mEdit;
    private SharedPreferences mPref;

    private Context mContext;
    private static volatile PrefManager sInstance;

    /**
     * Double-checked locking: the volatile field lets the unsynchronized first check see a fully
     * built instance, and the lock makes sure only one instance is created. The context from the
     * first call is the one kept; contexts passed in later calls are ignored.
     */
    public static PrefManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (PrefManager.class) {
                if (sInstance == null) {
                    sInstance = new PrefManager(context);
                }
            }
        }
        return sInstance;
    }

    private PrefManager(Context context) {
        mContext = context;
        mPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        mEdit = mPref.edit();
    }

    public void setUseWlanAccepted(boolean value) {
        mEdit.putBoolean(KEY_USE_WLAN_ACCEPTED, value);
        mEdit.commit();
    }

    public boolean isWLANDoNotShow() {
        return mPref.getBoolean(KEY_WLAN_DO_NOT_SHOW, false);
    }

    public void setWLANDoNotShow() {
        mEdit.putBoolean(KEY_WLAN_DO_NOT_SHOW, true);
        mEdit.commit();
    }

    public boolean getUseWlanAccepted() {
        return mPref.getBoolean(KEY_USE_WLAN_ACCEPTED, false);
    }

    //confirm eula
    public boolean isEulaConfirmed() {
        return mPref.getBoolean(KEY_EULA_CONFIRMED, false);
    }

    public void setEulaConfirmed() {
        mEdit.putBoolean(KEY_EULA_CONFIRMED, true);
        mEdit.commit();
    }

    public boolean isEulaActivated() {
        return mPref.getBoolean(KEY_EULA_ACTIVATED, false);
    }

    public void setEulaActivated() {
        mEdit.putBoolean(KEY_EULA_ACTIVATED, true);
        mEdit.commit();
    }

    //Position of dashboard card
    public void setDashboardCardPosition(String preference, int position) {
        // The caller's string is used directly as the key in pref_sm_security, so it must differ
        // from this class's fixed keys, or it would overwrite that setting.
        mEdit.putInt(preference, position);
        mEdit.commit();
    }

    /**
     * Returns -1 when no position has been stored for that key.
     */
    public int getDashboardCardPosition(String preference) {
        return mPref.getInt(preference, -1);
    }

    private static final String KEY_AUTO_RESET_TIME_SET = "key_auto_reset_time_set";
    public boolean getAutoResetTimeSet() {
        return mPref.getBoolean(KEY_AUTO_RESET_TIME_SET, false);
    }

    private static final String KEY_AUTO_RESET_TIME_H = "key_auto_reset_time_hour";
    private static final String KEY_AUTO_RESET_TIME_M = "key_auto_reset_time_min";
    /**
     * Also sets the key_auto_reset_time_set flag, so getAutoResetTimeSet can tell a chosen time
     * apart from the 03:00 default.
     */
    public void setAutoResetTime(int hour, int min) {
        mEdit.putBoolean(KEY_AUTO_RESET_TIME_SET, true);
        mEdit.putInt(KEY_AUTO_RESET_TIME_H, hour);
        mEdit.putInt(KEY_AUTO_RESET_TIME_M, min);
        mEdit.commit();
    }

    public int getAutoResetTimeH() {
        return mPref.getInt(KEY_AUTO_RESET_TIME_H, 3);
    }
    public int getAutoResetTimeM() {
        return mPref.getInt(KEY_AUTO_RESET_TIME_M, 0);
    }

    /**
     * Takes today's date, replaces its hour and minute with the stored or default values, and
     * formats the result with the device's time format for context, so one setting may show as
     * 15:00 or as 3:00 PM.
     */
    public String getAutoResetTimeStr(Context context) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        c.set(Calendar.HOUR_OF_DAY, getAutoResetTimeH());
        c.set(Calendar.MINUTE, getAutoResetTimeM());
        java.text.DateFormat formatter = DateFormat.getTimeFormat(context);
        return formatter.format(c.getTime());
    }

    private static final String KEY_AUTO_RESET_DAY = "key_auto_reset_day";
    public void setAutoResetDay(int value) {
        mEdit.putInt(KEY_AUTO_RESET_DAY, value);
        mEdit.commit();
    }
    public int getAutoResetDay() {
        return mPref.getInt(KEY_AUTO_RESET_DAY, 2);
    }

    /**
     * Offsets the stored day (default 2) from firstDay and wraps a negative result by adding 7. A
     * stored 2 with firstDay 3 gives -1 + 7 = 6, and with firstDay 1 it gives 1.
     */
    public int getAutoResetIndex(int firstDay) {
        int day = mPref.getInt(KEY_AUTO_RESET_DAY, 2) - firstDay;
        day = (day < 0) ? day + 7 : day;
        return day;
    }

    /**
     * Defaults to 0 until setAutoResetNotiVolume stores a value; the vibration getter below works
     * the same way.
     */
    public int getAutoResetNotiVolume() {
        return mPref.getInt(KEY_AUTO_RESET_NOTI_VOLUME, 0);
    }

    private static final String KEY_AUTO_RESET_NOTI_VOLUME = "key_auto_reset_noti_volume";
    public void setAutoResetNotiVolume(int val) {
        mEdit.putInt(KEY_AUTO_RESET_NOTI_VOLUME, val);
        mEdit.commit();
    }
    public int getAutoResetNotiVibration() {
        return mPref.getInt(KEY_AUTO_RESET_NOTI_VIBRATION, 0);
    }

    private static final String KEY_AUTO_RESET_NOTI_VIBRATION = "key_auto_reset_noti_vibration";
    public void setAutoResetNotiVibration(int val) {
        mEdit.putInt(KEY_AUTO_RESET_NOTI_VIBRATION, val);
        mEdit.commit();
    }
}
