/*
 * Works out the device security status shown to the user and stores the Wi-Fi usage choice, all
 * through the content provider addressed by the contract's URIs. getSecurityStatus checks a
 * SemCscFeature flag first, then the EULA row, then whether the threat table has any rows, and
 * last how long ago the previous scan (or, failing that, initialization) happened; the first check
 * that decides returns. Each query helper closes its cursor and falls back to a default when the
 * cursor is null or has no row.
 */
package com.samsung.android.sm.devicesecurity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.samsung.android.feature.SemCscFeature;

import java.util.ArrayList;
import java.util.List;

public class DeviceSecurity {
    /**
     * Seven days in milliseconds: 7 × 24 × 60 × 60 × 1000 = 604,800,000, which still fits in int
     * arithmetic before it widens to long.
     */
    public static final long NO_SCANNING_WARNING_PERIOD = 7 * 24 * 60 * 60 * 1000;

    public enum State {
        STATE_DISABLED,
        STATE_EULA_UNCONFIRMED,
        STATE_EULA_INACTIVATED,
        STATE_SAFE,
        STATE_AT_RISK,
        STATE_THREAT_DETECTED
    }

    /**
     * Order matters: a disabled feature hides every other state, and an unconfirmed or declined
     * EULA hides both threats and scan age.
     */
    public static State getSecurityStatus(Context context) {

        if (isFunctionDisabled())
            return State.STATE_DISABLED;

        // getEulaStatus returns STATE_SAFE to mean "agreed", so anything other than the two EULA
        // states falls through to the threat check.
        State state = getEulaStatus(context);

        if (state == State.STATE_EULA_UNCONFIRMED)
            return State.STATE_EULA_UNCONFIRMED;

        if (state == State.STATE_EULA_INACTIVATED)
            return State.STATE_EULA_INACTIVATED;

        if (getThreatCount(context) > 0)
            return State.STATE_THREAT_DETECTED;

        // Zero means the key is absent or unparsable; the initialization time is then used, and if
        // both are zero the device is reported safe.
        long timestamp = getLongPreference(context, DeviceSecurityContract.Preference.KEY_LAST_SCANNED_TIME);
        if (timestamp == 0)
            timestamp = getLongPreference(context, DeviceSecurityContract.Preference.KEY_INITIALIZATION_COMPLETED_TIME);

        // Example: a last scan 8 days ago gives 691,200,000 ms, above 604,800,000, so
        // STATE_AT_RISK; exactly 7 days is not strictly greater and stays safe.
        if (timestamp > 0 && (System.currentTimeMillis() - timestamp) > NO_SCANNING_WARNING_PERIOD)
            return State.STATE_AT_RISK;

        return State.STATE_SAFE;
    }

    private static boolean isFunctionDisabled() {
        return SemCscFeature.getInstance().getBoolean("CscFeature_SmartManager_DisableAntiMalware", false);
    }

    private static State getEulaStatus(Context context) {
        // Stays unconfirmed when the provider returns a null cursor or no row for the key.
        State state = State.STATE_EULA_UNCONFIRMED;
        Cursor cursor = context.getContentResolver().query(
                Uri.withAppendedPath(DeviceSecurityContract.PREFERENCE_URI,
                        DeviceSecurityContract.Preference.KEY_EULA_AGREED),
                null, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Boolean.parseBoolean gives true only for "true" in any case; null or any other
                // text counts as declined.
                boolean isEULAAgreed = Boolean.parseBoolean(
                        cursor.getString(cursor.getColumnIndex(DeviceSecurityContract.Preference.COLUMN_VALUE)));

                if (isEULAAgreed) {
                    state = State.STATE_SAFE;
                } else {
                    state = State.STATE_EULA_INACTIVATED;
                }
            }
            cursor.close();
        }

        return state;
    }

    private static int getThreatCount(Context context) {

        int threatCount = 0;
        Cursor cursor = context.getContentResolver().query(DeviceSecurityContract.THREAT_URI, null, null, null, null);

        if (cursor != null) {
            // Each row of the threat table counts once; a null cursor counts as zero threats.
            threatCount = cursor.getCount();
            cursor.close();
        }

        return threatCount;
    }

    private static long getLongPreference(Context context, String key) {

        long value = 0;
        Cursor cursor = context.getContentResolver().query(
                Uri.withAppendedPath(DeviceSecurityContract.PREFERENCE_URI, key),
                null, null, null, null);

        if (cursor != null) {

            if (cursor.moveToFirst()) {
                String timestamp = cursor.getString(cursor.getColumnIndex(DeviceSecurityContract.Preference.COLUMN_VALUE));

                try {
                    // Long.parseLong throws NumberFormatException for null or non-numeric text,
                    // which is caught so the method returns 0.
                    value = Long.parseLong(timestamp);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            cursor.close();
        }

        return value;
    }

    public static void setWiFiUsage(Context context, boolean accepted) {

        ContentValues values = new ContentValues();
        values.put(DeviceSecurityContract.Preference.COLUMN_VALUE, Boolean.toString(accepted));

        // Update first: the key appended to the URI selects the row, and the returned count shows
        // whether that row exists.
        int numberOfRecords = context.getContentResolver().update(
                Uri.withAppendedPath(DeviceSecurityContract.PREFERENCE_URI,
                        DeviceSecurityContract.Preference.KEY_PERMISSION_WIFI_USAGE),
                values, null, null);

        if (numberOfRecords <= 0) {
            // The same ContentValues already holds the value, so adding the key column is enough
            // to create the missing row.
            values.put(DeviceSecurityContract.Preference.COLUMN_KEY, DeviceSecurityContract.Preference.KEY_PERMISSION_WIFI_USAGE);
            context.getContentResolver().insert(DeviceSecurityContract.PREFERENCE_URI, values);
        }
    }
    public static List<String> getThreatPackageNames(Context context) {
        List<String> pkgList = new ArrayList<>();

        Cursor cursor = context.getContentResolver().query(DeviceSecurityContract.THREAT_URI, null, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {

                    // One entry per threat row in cursor order; duplicates are kept, and a null or
                    // empty cursor gives an empty list.
                    pkgList.add(cursor.getString(cursor.getColumnIndex(DeviceSecurityContract.Threat.COLUMN_PACKAGE_NAME)));
                } while (cursor.moveToNext());
            }

            cursor.close();
        }

        return pkgList;
    }
}
