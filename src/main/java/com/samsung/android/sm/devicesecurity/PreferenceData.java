/*
 * Stores device-security settings as key/value rows behind DeviceSecurityContract.PREFERENCE_URI,
 * reading and writing them through the ContentResolver. It also answers feature and network
 * questions by combining those rows with SemCscFeature flags. Timestamps are stored as decimal
 * strings of System.currentTimeMillis() and read back as longs, giving 0 when a value is absent or
 * can't be parsed. importPreferences copies values from older SharedPreferences files straight
 * into a given SQLiteDatabase table and then deletes those files. removeAllSharedPreferences
 * deletes the same three files without copying anything.
 */
package com.samsung.android.sm.devicesecurity;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.samsung.android.feature.SemCscFeature;

import java.io.File;

public class PreferenceData {
    /**
     * Holds the old Wi-Fi and EULA flags read by the private getters below; it is read during
     * import, but none of the removeSharedPreference calls here delete it.
     */
    private static final String PREF_NAME = "pref_sm_security";

    /**
     * Names of legacy SharedPreferences files; each is deleted as a whole XML file under
     * dataDir/shared_prefs once its value has been read.
     */
    private static final String SHARED_PREF_THREAT_DATABASE = "com.samsung.android.sm.sharedPref.threat_database";
    private static final String KEY_LAST_UPDATED = "last_updated";

    private static final String SHARED_PREF_KEY_MALWARE = "com.samsung.android.sm.sharedPref.malware";
    private static final String KEY_LAST_SCAN_TIME = "lastScanTime";

    private static final String SHARED_PREF_FIRST_LAUNCH = "com.samsung.android.sm.sharedPref.first_launch";
    private static final String KEY_FIRST_LAUNCH = "first_launch";

    private static final String KEY_USE_WLAN_ACCEPTED = "key_use_wlan_accepted";

    private static final String KEY_EULA_ACTIVATED = "key_eula_activated";
    private static final String KEY_EULA_CONFIRMED = "key_eula_confirmed";

    private Context mContext;

    public PreferenceData(Context context) {
        mContext = context;
    }

    /**
     * Enabled unless the CSC flag disables anti-malware; a missing flag defaults to enabled.
     */
    public boolean isDeviceSecurityEnabled() {
        return !SemCscFeature.getInstance().getBoolean("CscFeature_SmartManager_DisableAntiMalware", false);
    }

    public boolean isNetworkWiFiRestricted() {
        return isChina();
    }

    /**
     * Network is refused only when the Wi-Fi restriction applies and the stored
     * "permission_wifi_usage" value is not "true". A missing row parses as false, so a restricted
     * device is denied until the permission is stored.
     */
    public boolean isNetworkAllowed() {
        if (isNetworkWiFiRestricted() && !getBooleanPreference("permission_wifi_usage")) {
            return false;
        }
        return true;
    }

    /**
     * A missing row, or any value other than "true" (ignoring case), means not allowed.
     */
    public boolean isDeviceSecurityAllowed() {
        return getBooleanPreference("permission_function_usage");
    }

    public void setLastScannedTime() {
        setPreference("last_scanned_time", System.currentTimeMillis());
    }

    public long getLastScannedTime() {
        return getLongPreference("last_scanned_time");
    }

    public void setLastUpdatedTime() {
        setPreference("last_updated_time", System.currentTimeMillis());
    }

    public long getLastUpdatedTime() {
        return getLongPreference("last_updated_time");
    }

    public long getInitializationCompletedTime() {
        return getLongPreference("initialization_completed_time");
    }

    public void setInitializationCompletedTime() {
        setPreference("initialization_completed_time", System.currentTimeMillis());
    }

    public String getLocalDatabaseVersion() {
        return getPreference("local_database_version");
    }

    public void setLocalDatabaseVersion(String version) {
        setPreference("local_database_version", version);
    }

    /**
     * Works as an upsert: it first tries an update on the key-specific URI and inserts into the
     * base URI only when the provider reports no updated rows (count <= 0). Setting an existing
     * key therefore updates that row instead of adding another.
     */
    private void setPreference(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);
        Uri uri = Uri.withAppendedPath(DeviceSecurityContract.PREFERENCE_URI, key);

        if (mContext.getContentResolver().update(uri, values, null, null) <= 0) {
            values.put("key", key);
            mContext.getContentResolver().insert(DeviceSecurityContract.PREFERENCE_URI, values);
        }
    }

    private void setPreference(String key, long value) {
        setPreference(key, Long.toString(value));
    }

    /**
     * Queries the key-specific URI and returns the "value" column of the first row. Returns null
     * when the cursor is null or empty; any non-null cursor is closed before returning.
     */
    private String getPreference(String key) {
        String value = null;
        Cursor cursor = mContext.getContentResolver().query(Uri.withAppendedPath(DeviceSecurityContract.PREFERENCE_URI, key), null,
                null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                value = cursor.getString(cursor.getColumnIndex("value"));
            }
            cursor.close();
        }

        return value;
    }

    /**
     * A missing key yields 0 because Long.parseLong(null) throws NumberFormatException, which is
     * swallowed here. For example, a stored "1700" gives 1700, while a stored "abc" or no row
     * gives 0.
     */
    private long getLongPreference(String key) {
        long value = 0;
        try {
            if (key != null) {
                value = Long.parseLong(getPreference(key));
            }
        } catch (NumberFormatException e) {
        }
        return value;
    }

    /**
     * Boolean.parseBoolean(null) is false, so a missing row reads as false; callers unbox the
     * returned Boolean.
     */
    private Boolean getBooleanPreference(String key) {
        Boolean value = false;
        if (key != null) {
            value = Boolean.parseBoolean(getPreference(key));
        }
        return value;
    }

    /**
     * Writes rows straight into db rather than going through the ContentResolver. The Wi-Fi row is
     * always inserted. The function-usage row is inserted only when the EULA was activated (true)
     * or only confirmed (false), and activation wins when both are set. Timestamps are copied only
     * when the old value is positive. Each old file is deleted after its value is read, whether or
     * not a row was written.
     */
    public void importPreferences(SQLiteDatabase db, String table) {
        ContentValues values = new ContentValues();

        values.put("key", "permission_wifi_usage");
        values.put("value", Boolean.toString(getUseWlanAccepted()));
        db.insert(table, null, values);

        // Gates the initialization timestamp further down: a first-launch time is carried over
        // only when the EULA had been activated.
        boolean eulaDone = false;
        if (isEulaActivated()) {
            eulaDone = true;
            values.clear();

            values.put("key", "permission_function_usage");
            values.put("value", Boolean.toString(true));

            db.insert("preference", null, values);
        } else if (isEulaConfirmed()) {
            values.clear();

            values.put("key", "permission_function_usage");
            values.put("value", Boolean.toString(false));

            db.insert("preference", null, values);
        }

        SharedPreferences preferences = mContext.getSharedPreferences(SHARED_PREF_THREAT_DATABASE,
                Context.MODE_PRIVATE);
        // An old value of 0 means the database was never updated, so no row is written and the new
        // store will also read 0.
        if (preferences.getLong(KEY_LAST_UPDATED, 0) > 0) {
            values.clear();
            values.put("key", "last_updated_time");
            values.put("value", Long.toString(preferences.getLong(KEY_LAST_UPDATED, 0)));
            db.insert(table, null, values);
        }

        removeSharedPreference(SHARED_PREF_THREAT_DATABASE);

        preferences = mContext.getSharedPreferences(SHARED_PREF_KEY_MALWARE, Context.MODE_PRIVATE);
        if (preferences.getLong(KEY_LAST_SCAN_TIME, 0) > 0) {
            values.clear();
            values.put("key", "last_scanned_time");
            values.put("value", Long.toString(preferences.getLong(KEY_LAST_SCAN_TIME, 0)));
            db.insert(table, null, values);
        }
        removeSharedPreference(SHARED_PREF_KEY_MALWARE);

        preferences = mContext.getSharedPreferences(SHARED_PREF_FIRST_LAUNCH, Context.MODE_PRIVATE);
        // For example, with first_launch 1500 and the EULA only confirmed, eulaDone is false, so
        // no initialization_completed_time row is written.
        if (eulaDone && preferences.getLong(KEY_FIRST_LAUNCH, 0) > 0) {
            values.clear();
            values.put("key",
                    "initialization_completed_time");
            values.put("value", Long.toString(preferences.getLong(KEY_FIRST_LAUNCH, 0)));
            db.insert(table, null, values);
        }
        removeSharedPreference(SHARED_PREF_FIRST_LAUNCH);
    }

    /**
     * Deletes the XML backing file directly by path. Returns true when the file doesn't exist,
     * otherwise the result of File.delete(); the callers here ignore that result.
     */
    private boolean removeSharedPreference(String preferenceName) {
        boolean ret = true;
        final File preferenceFile = new File(mContext.getApplicationInfo().dataDir + "/shared_prefs/" + preferenceName + ".xml");

        if (preferenceFile.exists() && preferenceFile.isFile()) {
            Log.d("PreferenceDatabase: Removing old preference file = " + preferenceFile.getPath());
            ret = preferenceFile.delete();
        }
        return ret;
    }

    /**
     * Deletes the same three legacy files that importPreferences migrates, without copying their
     * values first.
     */
    public void removeAllSharedPreferences() {
        removeSharedPreference(SHARED_PREF_FIRST_LAUNCH);

        removeSharedPreference(SHARED_PREF_KEY_MALWARE);

        removeSharedPreference(SHARED_PREF_THREAT_DATABASE);
    }

    /*
     * get the value of the Wifi access of user
     */
    private boolean getUseWlanAccepted() {
        // Returns false when the old file or key is missing, which becomes "false" in the migrated
        // Wi-Fi row.
        SharedPreferences preferences = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean(KEY_USE_WLAN_ACCEPTED, false);
    }

    private boolean isEulaActivated() {
        SharedPreferences preferences = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean(KEY_EULA_ACTIVATED, false);
    }

    private boolean isEulaConfirmed() {
        SharedPreferences preferences = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean(KEY_EULA_CONFIRMED, false);
    }

    private boolean isChina() {
        // True only on an exact match of the policy string; a null feature value gives false.
        if ("ChinaNalSecurity".equals(SemCscFeature.getInstance().getString("CscFeature_Common_ConfigLocalSecurityPolicy"))) {
            return true;
        }
        return false;
    }

    private boolean isJapan() {
        // True for any of the three listed values; null or any other value gives false.
        String telNumber = SemCscFeature.getInstance().getString("CscFeature_Contact_ConfigTelNumType");
        if ("DCM".equals(telNumber) || "KDDI".equals(telNumber) || "SBM".equals(telNumber)) {
            return true;
        }
        return false;
    }
}
