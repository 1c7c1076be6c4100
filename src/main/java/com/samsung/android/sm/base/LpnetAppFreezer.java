/*
 * Static helpers that read and write app-freezer rows through a ContentResolver, keyed by the
 * package_name column of SmContract.AppFreezer and its white-list table, and that format
 * low-power-context logs into lines of text. Writers build a ContentValues and a package_name
 * selection, then pass them to update, insert, bulkInsert or delete. Readers walk a cursor and
 * close it in finally. The two log readers share getMinTimeString to turn minute counts into
 * HH:MM, and each returns a header, result lines and a closing empty string. No state is kept
 * between calls.
 */
package com.samsung.android.sm.base;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.secutil.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LpnetAppFreezer {
    private final static String TAG="SMART-LpnetAppFreezer";
    /**
     * Upserts the row for packageName with every flag cleared, extras and versionMgmt emptied and
     * lastUsedTime set to lastUse. An update is tried first, and an insert follows only when the
     * update touched no rows, so an existing package is overwritten rather than added again.
     */
    public static void updateAppFreezerDefaultData(Context mContext, String packageName, long lastUse) {
        Log.secD(TAG,"insertAppFreezerDefaultData packageName : "+packageName);
        ContentResolver cr = mContext.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("package_name", packageName);
        values.put("isDefaultFreezed", 0);
        values.put("isSMFreezed", 0);
        values.put("isUserForceStopped", 0);
        values.put("lastUsedTime", lastUse);
        values.put("versionMgmt", "");
        values.put("extras", "");
        int updated = cr.update(SmContract.AppFreezer.CONTENT_URI, values,
                    "package_name" + "=?",  new String[]{packageName});
        if (updated <= 0) {
            cr.insert(SmContract.AppFreezer.CONTENT_URI, values);
        }
    }

    /**
     * Same as the four-argument form with ignoreNotify false, so the URI carries no query
     * parameter.
     */
    public static void updateAppFreezerSetExtras(Context mContext, String packageName, String extras) {
        updateAppFreezerSetExtras(mContext, packageName, extras, false);
    }

    /**
     * Sets only the extras column on rows matching packageName; other columns stay as they are,
     * and nothing is inserted when no row matches.
     */
    public static void updateAppFreezerSetExtras(Context mContext, String packageName, String extras,
                                                boolean ignoreNotify) {
        ContentResolver cr = mContext.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("extras", extras);
        Uri uri = SmContract.AppFreezer.CONTENT_URI;
        // The flag reaches the provider only as the query parameter ignore_notify=true; the values
        // and the selection are the same either way.
        if (ignoreNotify) {
            uri = uri.buildUpon().appendQueryParameter("ignore_notify", "true")
            .build();
        }
        cr.update(uri, values, "package_name" + "=?", new String[]{packageName});
    }

    public static void updateListAppFreezerSetExtras(Context context,
                                                     List<String> packageNameList, String extras, boolean ignoreNotify) {
        int packageSize;
        // Returns early on a null or empty list. The guard is needed because the placeholder
        // string below allocates packageSize - 1 chars, which would be negative for an empty list.
        if (packageNameList == null || (packageSize = packageNameList.size()) <= 0) return;
        ContentResolver cr = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("extras", extras);

        Uri uri = SmContract.AppFreezer.CONTENT_URI;
        if (ignoreNotify) {
            uri = uri.buildUpon().appendQueryParameter("ignore_notify", "true")
            .build();
        }

        StringBuilder sb = new StringBuilder();
        // Builds one placeholder per package: each of the packageSize - 1 NUL chars becomes "?,",
        // then a final "?)" closes the list. For three packages this gives package_name IN
        // (?,?,?), and whereArgs binds them in list order.
        sb.append("package_name").append(" IN (")
                .append(new String(new char[packageSize - 1]).replace("\0", "?,")).append("?)");

        String[] whereArgs = packageNameList.toArray(new String[packageSize]);
        cr.update(uri, values, sb.toString(), whereArgs);
    }

    /**
     * Writes the same value to both isSMFreezed and isUserForceStopped, so the two columns are
     * equal after this call; a package with no row is not added.
     */
    public static void updateAppFreezerSetIsSMFreezed(Context mContext, String packageName, int isFreezed){
        ContentResolver cr = mContext.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("isSMFreezed", isFreezed);
        values.put("isUserForceStopped", isFreezed);
        cr.update(SmContract.AppFreezer.CONTENT_URI, values,
                "package_name" + "=?", new String[]{packageName});
    }

    /**
     * List form of the method above. It uses the same IN (?,…) selection and the same early return
     * on null or empty input as updateListAppFreezerSetExtras, but always on the plain URI without
     * ignore_notify.
     */
    public static void updateListAppFreezerSetIsSMFreezed(Context context,
                                                          List<String> packageNameList, int isFreezed) {
        int packageSize;
        if (packageNameList == null || (packageSize = packageNameList.size()) <= 0) return;
        ContentResolver cr = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("isSMFreezed", isFreezed);
        values.put("isUserForceStopped", isFreezed);

        StringBuilder sb = new StringBuilder();
        sb.append("package_name").append(" IN (")
                .append(new String(new char[packageSize - 1]).replace("\0", "?,")).append("?)");

        String[] whereArgs = packageNameList.toArray(new String[packageSize]);
        cr.update(SmContract.AppFreezer.CONTENT_URI, values, sb.toString(), whereArgs);
    }


    /**
     * Returns isSMFreezed from the first row matching packageName, or 0 when the cursor is null or
     * empty, so a missing row and a stored 0 look the same to the caller.
     */
    public static int getAppFreezerSetIsSMFreezed(Context mContext, String packageName) {
        int freezed = 0;
        ContentResolver cr = mContext.getContentResolver();
        Cursor c = null;
        try {
            c = cr.query(SmContract.AppFreezer.CONTENT_URI, null,
                    "package_name" + "=?", new String[]{packageName}, null);
            if (c != null && c.moveToFirst()) {
                freezed = c.getInt(c.getColumnIndex("isSMFreezed"));
            }
        } finally {
            if (c != null) c.close();
        }
        return freezed;
    }

    /**
     * Collects package_name from every row in cursor order, projecting only that column; returns
     * an empty list when the query gives no rows or a null cursor.
     */
    public static ArrayList<String> getAppFreezerList(Context mContext) {
        Cursor c = null;
        ArrayList<String> packageList = new ArrayList<String>();
        try {
            ContentResolver cr = mContext.getContentResolver();
            c = cr.query(SmContract.AppFreezer.CONTENT_URI,
                    new String[]{"package_name"},
                    null, null, null);

            if (c != null && c.moveToFirst()) {
                do {
                    String pkgName = c.getString(c.getColumnIndex("package_name"));
                    packageList.add(pkgName);
                } while (c.moveToNext());
            }
        }finally {
            if (c != null) {
                c.close();
            }
        }
        return packageList;
    }

    /**
     * Same walk as getAppFreezerList, but over the white-list table with all columns projected,
     * logging each name as it is added.
     */
    public static ArrayList<String> getAppFreezerWhiteList(Context mContext) {
        Cursor c = null;
        ArrayList<String> packageList = new ArrayList<String>();
        try {
            ContentResolver cr = mContext.getContentResolver();
            c = cr.query(SmContract.AppFreezerWhiteList.CONTENT_URI,
                    null,
                    null, null, null);

            if (c != null && c.moveToFirst()) {
                do {
                    String pkgName = c.getString(c.getColumnIndex("package_name"));
                    Log.secD("feelpass","getAppFreezerWhiteList : "+pkgName);
                    packageList.add(pkgName);
                } while (c.moveToNext());
            }
        }finally {
            if (c != null) {
                c.close();
            }
        }
        return packageList;
    }

    /**
     * Passes no selection, so the delete request covers the whole white-list table.
     */
    public static void deleteAppFreezerWhiteList(Context context) {
        ContentResolver cr = context.getContentResolver();
        cr.delete(SmContract.AppFreezerWhiteList.CONTENT_URI, null, null);
    }

    public static void deleteAppFreezerData(Context context, String packageName) {
        ContentResolver cr = context.getContentResolver();
        Log.secD(TAG,"deleteAppFreezerData "+packageName);
        cr.delete(SmContract.AppFreezer.CONTENT_URI,
                "package_name" + "=?", new String[]{packageName});
    }

    /**
     * Each ContentValues element becomes one row; getAppFreezerWhiteList reads package_name back
     * from these rows.
     */
    public static void addAppFreezerWhiteList(Context mContext, ContentValues[] packageList) {
        ContentResolver cr = mContext.getContentResolver();
        cr.bulkInsert(SmContract.AppFreezerWhiteList.CONTENT_URI, packageList);
    }

    /**
     * Turns a count of minutes into HH:MM by integer division and remainder by 60, so 125 gives
     * "02:05". Values of 1440 or more are not wrapped, so 1500 gives "25:00". Negative input gives
     * "invalid", including the -1 the log readers keep when a column is absent.
     */
    private static String getMinTimeString(long val) {
        if (val < 0) {
            return "invalid";
        }

        long nHour = val / 60;
        long nMin = val % 60;

        return String.format("%02d:%02d", nHour, nMin);
    }

    /**
     * Reads away-from-phone log rows for dayType and returns text lines. These are a header, then
     * one "[start ~ end]" line per row whose afpType is 1, or "None" when the cursor is null or
     * empty, then an empty string. A null resolver yields an empty list; an exception is logged
     * and the lines gathered so far are returned.
     */
    public static ArrayList<String> getLPCAwayFromPhoneResult(Context ctx, int dayType) {
        Cursor cursor = null;
        ArrayList<String> resultArray = new ArrayList<String>();

        ContentResolver cr = ctx.getContentResolver();
        if (cr == null) return resultArray;

        try {
            StringBuilder sb = new StringBuilder();
            switch (dayType){
                case 1001:  // WEEKDAY
                    sb.append("Weekday AFP:");
                    break;
                case 1002:  // WEEKEND
                    sb.append("Weekend AFP:");
                    break;
                default:
                    // Codes other than 1001 and 1002 are printed as the number with no space, so
                    // dayType 7 gives "7AFP:".
                    sb.append(dayType).append("AFP:");
                    break;
            }
            resultArray.add(sb.toString());

            Uri mUri = Uri.parse("content://com.samsung.android.sm.lowpowercontext/log/afp/result");
            // The day type is appended as a path id, so 1001 gives .../log/afp/result/1001.
            mUri = ContentUris.withAppendedId(mUri, (long) dayType);

            cursor = cr.query(mUri, new String[] {}, "", new String[] {}, "");

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int actIdx, startTime, endTime, afpType;
                    // Each field starts at -1, so a time column missing from the cursor prints as
                    // "invalid" and a missing afpType leaves the row out.
                    startTime = endTime = afpType = -1;
                    actIdx = cursor.getColumnIndex("dayType");
                    if (actIdx >= 0) {
                        cursor.getInt(actIdx);
                    }

                    actIdx = cursor.getColumnIndex("startTime");
                    if (actIdx >= 0) {
                        startTime = cursor.getInt(actIdx);
                    }

                    actIdx = cursor.getColumnIndex("endTime");
                    if (actIdx >= 0) {
                        endTime = cursor.getInt(actIdx);
                    }

                    actIdx = cursor.getColumnIndex("afpType");
                    if (actIdx >= 0) {
                        afpType = cursor.getInt(actIdx);
                    }

                    actIdx = cursor.getColumnIndex("prob");
                    if (actIdx >= 0) {
                        cursor.getInt(actIdx);
                    }

                    // Rows with any other afpType add nothing, so a cursor whose rows all fail
                    // this test yields only the header and the trailing empty string, not "None".
                    if ( afpType == 1 ) {
                        sb = new StringBuilder();
                        sb.append("[").append(getMinTimeString(startTime)).append(" ~ ").append(getMinTimeString(endTime)).append("]");
                        resultArray.add(sb.toString());
                    }
                }while (cursor.moveToNext());
            } else {
                sb = new StringBuilder();
                sb.append("None");
                resultArray.add(sb.toString());
            }
            // Reached on both branches, so every call that raises no exception ends its list with
            // one empty entry.
            resultArray.add("");
        } catch (Exception e) {
            Log.secE(TAG, e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return resultArray;
    }


    /**
     * Same layout as getLPCAwayFromPhoneResult, for sleep-detection rows, using path id 1 for
     * weekend and 0 for weekday. Here every row produces a line indented with two tabs, and the
     * times are read as longs before being formatted by getMinTimeString.
     */
    public static ArrayList<String> getLPCSleepDetectionResult(Context ctx, boolean isWeekend) {
        Cursor cursor = null;
        ArrayList<String> resultArray = new ArrayList<String>();

        ContentResolver cr = ctx.getContentResolver();
        if (cr == null) return resultArray;

        try {
            StringBuilder sb = new StringBuilder();
            sb.append((isWeekend) ? "Weekend :" : "Weekday :");
            resultArray.add(sb.toString());

            Uri mUri = Uri.parse("content://com.samsung.android.sm.lowpowercontext/log/sleepdetection/result");
            mUri = ContentUris.withAppendedId(mUri, (isWeekend) ? 1 : 0);

            cursor = cr.query(mUri, new String[] {}, "", new String[] {}, "");
            if (cursor != null && cursor.moveToFirst()) {

                do {
                    int actIdx;
                    long startTime, endTime;
                    startTime = endTime = -1;

                    actIdx = cursor.getColumnIndex("isWeekend");
                    if (actIdx >= 0) {
                        cursor.getInt(actIdx);
                    }

                    actIdx = cursor.getColumnIndex("startTime");
                    if (actIdx >= 0) {
                        startTime = cursor.getLong(actIdx);
                    }

                    actIdx = cursor.getColumnIndex("endTime");
                    if (actIdx >= 0) {
                        endTime = cursor.getLong(actIdx);
                    }
                    actIdx = cursor.getColumnIndex("analyzedTime");
                    if (actIdx >= 0) {
                        new Date(cursor.getLong(actIdx));
                    }
                    sb = new StringBuilder();
                    sb.append("\t\t[").append(getMinTimeString(startTime)).append(" ~ ").append(getMinTimeString(endTime)).append("]");
                    resultArray.add(sb.toString());
                } while (cursor.moveToNext());

            } else {
            sb = new StringBuilder();
            sb.append("\tNone");
            resultArray.add(sb.toString());

            }

            resultArray.add("");
        } catch (Exception e) {
            Log.secE(TAG, e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return resultArray;
    }
}
