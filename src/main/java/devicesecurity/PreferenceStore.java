/*
 * Stores string key/value settings through the preference content provider, with one URI per key
 * under ProviderUris.preferenceUri. When the provider fails, it falls back to the "preference"
 * SQLite table through DeviceSecurityDatabaseHelper. The typed getters and putLong all go through
 * getString and putString, so every value is kept as a string. The class also holds region and
 * secure-settings checks. It also holds KEY_ABBREVIATIONS, which gives short labels for keys in
 * log lines.
 */
package devicesecurity;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.Settings;

import java.util.HashMap;

import app.seatbelt.CscFeatures;
import app.seatbelt.SeatbeltDsLog;
import app.seatbelt.SeatbeltLog;
import app.seatbelt.SystemProperties;
import settings.SettingsCache;

public final class PreferenceStore {
    /**
     * Maps full keys to short log labels. PolicySyncer reads it, and a key missing from it gets no
     * label.
     */
    public static final HashMap KEY_ABBREVIATIONS;
    public static final String[] PROJECTION;
    public static final Object LOCK = new Object();
    public final Context context;

    static {
        String[] strArr = {"value"};
        PROJECTION = strArr;
        HashMap hashMap = new HashMap();
        KEY_ABBREVIATIONS = hashMap;
        hashMap.put("initialization_completed_time", "ict");
        hashMap.put("last_scanned_time", "lst");
        hashMap.put("last_updated_time", "lut");
        hashMap.put("local_database_version", "ldv");
        hashMap.put("permission_function_usage", "eua");
        hashMap.put("permission_function_agree_or_disagree", "eud");
        hashMap.put("permission_wifi_usage", "pwu");
        hashMap.put("assa_full_list_received_time", "afr");
        hashMap.put("eula_notification_time", "eun");
        hashMap.put("eula_notification_enable", "ene");
        hashMap.put("eula_notification_userdecided", "end");
        hashMap.put("eula_notification_done", "enn");
        hashMap.put("eula_notification_periodtime", "enp");
        hashMap.put("local_database_update_interval", "lui");
        hashMap.put("skip_samsung_signed_app", "ssa");
        hashMap.put("upsm_enabled", "upsm");
        hashMap.put("enable_scloud_scan", "esc");
        hashMap.put("scloud_scanned_time", "lsst");
        hashMap.put("scloud_scan_interval", "ssi");
        hashMap.put("scloud_scan_policy_timestamp", "sspt");
        hashMap.put("scloud_scan_db_version", "ssdv");
        hashMap.put("scloud_term_and_condition_version", "stcv");
        hashMap.put("security_engine_term_and_condition_version", "etcv");
        hashMap.put("permission_scloud_function_usage", "seua");
        hashMap.put("permission_scloud_usage_user_decided", "seud");
        hashMap.put("security_engine_term_and_condition_url_version", "wetv");
        hashMap.put("security_engine_privacy_notice_url_version", "wepv");
        hashMap.put("auto_scan_updated", "asu");
        hashMap.put("permission_function_auto_scan_agreed", "asa");
        hashMap.put("dual_auto_scan_support", "dass");
        hashMap.put("permission_function_background_auto_scan_agreed", "basa");
        hashMap.put("permission_function_install_auto_scan_agreed", "iasa");
    }

    public PreferenceStore(Context context) {
        this.context = context;
    }

    public static boolean isChinaRegion() {
        return "CN".equals(SystemProperties.getCountryIso());
    }

    public static boolean isSupportedRegion() {
        CscFeatures.INSTANCE.getClass();
        return !CscFeatures.isAntiMalwareDisabled();
    }

    /**
     * A missing key gives null, which Boolean.parseBoolean treats as false. Only "true", in any
     * letter case, gives true.
     */
    public final Boolean getBoolean(String key) {
        return Boolean.parseBoolean(getString(key));
    }

    /**
     * Missing and non-numeric values both return 0, because Long.parseLong throws
     * NumberFormatException for null too.
     */
    public final long getLong(String key) {
        try {
            return Long.parseLong(getString(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Queries the key's URI and returns the "value" column of the first row. It returns null when
     * there is no row or the cursor is null. Only an exception from the provider switches to the
     * direct table read, which also yields null for a missing key or a failed read.
     */
    public final String getString(String key) {
        Context context = this.context;
        String dbValue = null;
        try {
            Cursor query = context.getContentResolver().query(Uri.withAppendedPath(ProviderUris.preferenceUri, key), null, null, null, null);
            String string = null;
            if (query != null) {
                try {
                    if (query.moveToFirst()) {
                        string = query.getString(query.getColumnIndex("value"));
                    }
                } catch (Throwable failure) {
                    try {
                        query.close();
                    } catch (Throwable closeFailure) {
                        failure.addSuppressed(closeFailure);
                    }
                    throw failure;
                }
            }
            if (query != null) {
                query.close();
            }
            return string;
        } catch (Exception e) {
            SeatbeltDsLog.warn(e.getMessage());
            SeatbeltDsLog.warn("Provider is disabled. use direct database access");
            // A new helper is built for each fallback read and closed after it.
            SQLiteOpenHelper databaseHelper = new DeviceSecurityDatabaseHelper(context);
            String[] selectionArgs = {key};
            try {
                SQLiteDatabase readableDatabase = databaseHelper.getReadableDatabase();
                try {
                    Cursor cursor = readableDatabase.query("preference", PROJECTION, "key = ?", selectionArgs, null, null, null);
                    if (cursor != null) {
                        try {
                            if (cursor.moveToFirst()) {
                                dbValue = cursor.getString(cursor.getColumnIndex("value"));
                            }
                        } catch (Throwable failure) {
                            try {
                                cursor.close();
                            } catch (Throwable closeFailure) {
                                failure.addSuppressed(closeFailure);
                            }
                            throw failure;
                        }
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                } catch (Throwable dbFailure) {
                    if (readableDatabase != null) {
                        try {
                            readableDatabase.close();
                        } catch (Throwable dbCloseFailure) {
                            dbFailure.addSuppressed(dbCloseFailure);
                        }
                    }
                    throw dbFailure;
                }
                readableDatabase.close();
            } catch (Exception e2) {
                // Keep whatever value was read before the failure.
            }
            databaseHelper.close();
            return dbValue;
        }
    }

    public final String getPrivacyNoticeUrl() {
        return getString("security_engine_privacy_notice_url");
    }

    public final String getTermAndConditionUrl() {
        return getString("security_engine_term_and_condition_url");
    }

    public final boolean isUpsmEnabled() {
        synchronized (LOCK) {
            String string = getString("upsm_enabled");
            if (string == null) {
                return false;
            }
            return Boolean.parseBoolean(string);
        }
    }

    /**
     * An unset setting defaults to 0. Only exactly 1 counts as enabled.
     */
    public final boolean isDeviceProtectionEnabled() {
        return Settings.Secure.getInt(this.context.getContentResolver(), "rampart_enabled_device_protection", 0) == 1;
    }

    public final boolean isFunctionUsageAllowed() {
        String key = "permission_function_usage";
        return getBoolean(key).booleanValue();
    }

    public final boolean isInstallAutoScanAgreed() {
        String key = "permission_function_install_auto_scan_agreed";
        return getBoolean(key).booleanValue();
    }

    /**
     * Always true unless the country ISO is "CN". There, the stored permission_wifi_usage flag
     * must be "true".
     */
    public final boolean isWifiUsageAllowed() {
        return !isChinaRegion() || getBoolean("permission_wifi_usage").booleanValue();
    }

    public final void putLong(String key, long value) {
        putString(key, Long.toString(value));
    }

    /**
     * Writes through the provider as update-then-insert. The key URI is updated first, and a row
     * with the key added is inserted only when no row changed. The direct path runs only when both
     * steps fail: the update changed nothing or threw, and no insert URI came back.
     */
    public final void putString(String key, String value) {
        int updatedRows;
        Context context = this.context;
        ContentValues contentValues = new ContentValues();
        contentValues.put("value", value);
        Uri uri = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            Uri uri2 = ProviderUris.preferenceUri;
            updatedRows = contentResolver.update(Uri.withAppendedPath(uri2, key), contentValues, null, null);
            if (updatedRows <= 0) {
                contentValues.put("key", key);
                uri = context.getContentResolver().insert(uri2, contentValues);
            }
        } catch (Exception e) {
            // -1 marks a provider failure, so the fallback condition below holds even though no
            // insert was tried.
            updatedRows = -1;
        }
        if (updatedRows <= 0 && uri == null) {
            SeatbeltDsLog.warn("Provider is disabled. use direct database access");
            // Keys listed in SettingsCache.SUPPORTED_KEYS are also written to that cache before
            // the table write.
            SettingsCache fallbackPreferenceStore = new SettingsCache(context);
            if (SettingsCache.SUPPORTED_KEYS.containsKey(key)) {
                fallbackPreferenceStore.update(key, value);
            }
            SQLiteOpenHelper databaseHelper = new DeviceSecurityDatabaseHelper(context);
            String[] selectionArgs = new String[1];
            selectionArgs[0] = key;
            ContentValues contentValues2 = new ContentValues();
            contentValues2.put("key", key);
            contentValues2.put("value", value);
            try {
                SQLiteDatabase writableDatabase = databaseHelper.getWritableDatabase();
                try {
                    // Uses the same update-then-insert order as the provider path, so an existing
                    // key row is updated in place instead of gaining a second row.
                    int rows = writableDatabase.update("preference", contentValues2, "key = ?", selectionArgs);
                    if (rows <= 0) {
                        writableDatabase.insert("preference", null, contentValues2);
                    }
                } catch (Throwable failure) {
                    if (writableDatabase != null) {
                        try {
                            writableDatabase.close();
                        } catch (Throwable closeFailure) {
                            failure.addSuppressed(closeFailure);
                        }
                    }
                    throw failure;
                }
                writableDatabase.close();
            } catch (Exception e2) {
                SeatbeltDsLog.warn(e2.getMessage());
            }
            databaseHelper.close();
        }
    }

    /**
     * Logs the stored database version and this package's version code and name. A missing package
     * record is only logged.
     */
    public final void logVersionInfo() {
        Context context = this.context;
        SeatbeltLog.info("Local DataBase version : " + getString("local_database_version"));
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            SeatbeltLog.info("versionCode: " + packageInfo.getLongVersionCode());
            SeatbeltLog.info("versionName: " + packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            SeatbeltDsLog.logException(e);
        }
    }
}
