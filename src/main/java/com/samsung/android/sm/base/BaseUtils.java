/*
 * Gathers helpers for power-consuming package records, usage access, usage-log broadcasts and
 * device capability checks. Power records are read either from the framework's BatteryStatsRawDB
 * table, with the stopped flag taken from a caller list, or from
 * SmContract.PowerConsumingPackages. That table is first pruned of rows older than ONE_DAY and is
 * kept current by the upsert and delete methods. Log methods broadcast ContentValues to
 * SFLOATING_PKG only when the SFLOATING_MODE floating feature is on. The remaining methods read
 * system properties, floating features, connectivity, telephony and PackageManager data, or manage
 * the LPC marker file, and no state is kept between calls.
 */
package com.samsung.android.sm.base;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.SystemProperties;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.secutil.Log;

import com.samsung.android.feature.SemFloatingFeature;
import com.samsung.android.sdk.dualscreen.SDualScreenActivity;
import com.samsung.android.sm.base.compat.GoogleCompat;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class BaseUtils {

    /**
     * Sent as app_id in every log record.
     */
    public static final String APP_PKG = "com.samsung.android.sm";
    public static final String SFLOATING_PKG = "com.samsung.android.providers.context";
    /**
     * Action for single-record logs; SFLOATING_MULTI_ACTION carries an array of records instead.
     */
    public static final String SFLOATING_ACTION = "com.samsung.android.providers.context.log.action.USE_APP_FEATURE_SURVEY";
    public static final String SFLOATING_MULTI_ACTION = "com.samsung.android.providers.context.log.action.USE_MULTI_APP_FEATURE_SURVEY";
    /**
     * Keys inside each log ContentValues; SFLOATING_DATA is the intent extra that holds the
     * values.
     */
    public static final String SFLOATING_FEATURE = "feature";
    public static final String SFLOATING_EXTRA = "extra";
    public static final String SFLOATING_APPID = "app_id";
    public static final String SFLOATING_DATA = "data";
    public static final String SFLOATING_VALUE = "value";
    /**
     * Floating feature that gates every log broadcast in this class; when it is false the log
     * methods return without sending.
     */
    public static final String SFLOATING_MODE = "SEC_FLOATING_FEATURE_CONTEXTSERVICE_ENABLE_SURVEY_MODE";

    public static final String KEY_BATT_DRAIN_INFO = "battery_drain_info";

    /**
     * 86,400,000 ms, used as the age limit when pruning power-consuming rows.
     */
    public static final long ONE_DAY = 1000 * 86400; // 24 hours

    public static final String DEFAULT_ACTIVITY_NAME = "com.samsung.android.sm.app.dashboard.SmartManagerDashBoardActivity";

    /**
     * Floating feature names read by isSupportFastCableCharging and isSupportFastWirelessCharging.
     */
    public static final String SEC_FLOATING_FEATURE_BATTERY_SUPPORT_HV = "SEC_FLOATING_FEATURE_BATTERY_SUPPORT_HV";
    public static final String SEC_FLOATING_FEATURE_BATTERY_SUPPORT_WIRELESS_HV = "SEC_FLOATING_FEATURE_BATTERY_SUPPORT_WIRELESS_HV";

    private static final String TAG = BaseUtils.class.getSimpleName();

    /**
     * Reads every row of the framework's power-consuming table into PowerConsumingInfo objects
     * with read set to 0. stopped is 1 only for names found in stopState, and a null stopState
     * leaves every entry at 0. Any exception makes the method return null rather than a partial
     * list, so callers must handle null as well as an empty list.
     */
    public static ArrayList<PowerConsumingInfo> getPowerConsumingInfosFromFW(Context context, ArrayList<String> stopState){
        ContentResolver resolver = context.getContentResolver();
        ArrayList<PowerConsumingInfo> finalList = new ArrayList<>();

        Cursor cursor = null;
        try {
            cursor = resolver.query(BatteryStatsRawDB.PowerConsumingPackagesInFramework.CONTENT_URI,
                    null, null, null, null);

            // A null cursor or an empty table yields an empty list.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String packageName = cursor.getString(cursor.getColumnIndex("packageName"));
                    double battery = cursor.getDouble(cursor.getColumnIndex("percentage"));
                    long time = cursor.getLong(cursor.getColumnIndex("time"));
                    long notitime = cursor.getLong(cursor.getColumnIndex("notified_time"));
                    int stopped = 0;
                    if(stopState!=null){
                        if(stopState.contains(packageName)){
                            stopped =1;
                        }
                    }
                    Log.secD(TAG, "getPowerConsumingInfos packageName : " + packageName);
                    final PowerConsumingInfo info = new PowerConsumingInfo(packageName, battery, time, notitime, 0, stopped);
                    finalList.add(info);
                } while (cursor.moveToNext());
            }

        } catch (Exception e){
            e.printStackTrace();
            Log.secD(TAG, "db pool has been closed from other side");
            finalList = null;
        } finally{
            // The cursor is closed on both the success and the failure paths.
            if (cursor !=null) {
                cursor.close();
            }
        }
        return finalList;
    }
    /**
     * Prunes rows older than ONE_DAY before reading, so entries older than a day are removed
     * before the query runs. Unlike the framework variant, read and stopped come from the table,
     * and exceptions are not caught, though the cursor is still closed.
     */
    public static ArrayList<PowerConsumingInfo> getPowerConsumingInfos(Context context){
        deletePowerConsumingPackageOutOfTime(context, ONE_DAY);

        ContentResolver resolver = context.getContentResolver();
        ArrayList<PowerConsumingInfo> finalList = new ArrayList<>();

        Cursor cursor = null;
        try {
            cursor = resolver.query(SmContract.PowerConsumingPackages.CONTENT_URI, null, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String packageName = cursor.getString(cursor.getColumnIndex("package_name"));
                    double battery = cursor.getDouble(cursor.getColumnIndex("battery"));
                    long time = cursor.getLong(cursor.getColumnIndex("time"));
                    long notitime = cursor.getLong(cursor.getColumnIndex("noti_time"));
                    int read = cursor.getInt(cursor.getColumnIndex("read"));
                    int stopped = cursor.getInt(cursor.getColumnIndex("stopped"));

                    Log.secD(TAG, "getPowerConsumingInfos packageName : " + packageName);
                    final PowerConsumingInfo info = new PowerConsumingInfo(packageName, battery, time, notitime, read, stopped);
                    finalList.add(info);
                } while (cursor.moveToNext());
            }

        } finally{
            if (cursor !=null) {
                cursor.close();
            }
        }
        return finalList;
    }


    /**
     * Deletes rows whose time is earlier than now minus outOfTime, in milliseconds. With outOfTime
     * ONE_DAY and a current time of 100,000,000, the cutoff is 13,600,000.
     */
    public static void deletePowerConsumingPackageOutOfTime(Context context, long outOfTime){
        ContentResolver resolver = context.getContentResolver();
        resolver.delete(SmContract.PowerConsumingPackages.CONTENT_URI, "time" + "<?",
                new String[]{String.valueOf(System.currentTimeMillis() - outOfTime)});
    }

    /**
     * Updates the row matching packageName and inserts instead when no row matched. The match and
     * the stored battery use the arguments, while time, package_name, noti_time and stopped come
     * from info; read is not written.
     */
    public static void updatePowerConsumingPackage(Context context, PowerConsumingInfo info, String packageName, double battery) {
        ContentResolver resolver = context.getContentResolver();
        final ContentValues values = new ContentValues();
        values.put("time", info.getTime());
        values.put("package_name", info.getPackageName());
        values.put("battery", battery);
        values.put("noti_time", info.getNotiTime());
        values.put("stopped", info.getStop());


        int row = resolver.update(SmContract.PowerConsumingPackages.CONTENT_URI,values,
                "package_name"+"=?", new String[]{packageName});

        if(row<=0){
            resolver.insert(SmContract.PowerConsumingPackages.CONTENT_URI, values);
            Log.secD(TAG, "updatePowerConsumingPackage insert : " + packageName);
        } else{
            Log.secD(TAG, "updatePowerConsumingPackage update : " + packageName);
        }
    }

    /**
     * Removes the single row whose package_name equals the argument; no row matching is not an
     * error.
     */
    public static void deletePowerConsumingPackage(Context context, String packageName){
        Log.secD(TAG, "deletePowerConsumingPackage packageName : " + packageName);
        ContentResolver resolver = context.getContentResolver();
        resolver.delete(SmContract.PowerConsumingPackages.CONTENT_URI,
                "package_name"+"=?", new String[]{packageName});
    }

    /**
     * Deletes all rows whose package_name is in selectionArgs, using one IN clause built the same
     * way as in forceStopListPackage; two names give "(?,?)". An empty array skips the delete.
     */
    public static void deleteListPowerConsumingPackages(Context context, String[] selectionArgs){
        if(selectionArgs.length>0){
            ContentResolver resolver = context.getContentResolver();
            String where = "package_name" + " IN " ;
            int size = selectionArgs.length -1;
            where +=  "(" + new String(new char[size]).replace("\0", "?,") + "?)";
            resolver.delete(SmContract.PowerConsumingPackages.CONTENT_URI, where, selectionArgs);
        }
    }

    /**
     * A null selection removes every row in the table.
     */
    public static void deletePowerConsumingPackageAll(Context context){
        ContentResolver resolver = context.getContentResolver();
        resolver.delete(SmContract.PowerConsumingPackages.CONTENT_URI, null, null);
    }

    /**
     * Returns true only when the GET_USAGE_STATS app op for this app is MODE_ALLOWED; a failed
     * package lookup or a null service leaves it false.
     */
    public static boolean getUsageAccessEnable(Context context) {
        ApplicationInfo applicationInfo;
        boolean grantedStateForHeavyUseApps = false;

        try {
            PackageManager packageManager = context.getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    applicationInfo.uid, applicationInfo.packageName);
            grantedStateForHeavyUseApps = (mode == AppOpsManager.MODE_ALLOWED);
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
        }

        return grantedStateForHeavyUseApps;
    }

    /**
     * Sets this app's usage-stats op to MODE_ALLOWED or MODE_IGNORED through GoogleCompat. Nothing
     * happens when the package lookup fails or the op code reported by GoogleCompat is negative.
     */
    public static void setUsageAccessEnable(Context context, boolean enabled) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
        } catch (Exception e) {
            Log.secE(TAG, "setUsageAccessEnable", e);
        }

        if (packageInfo != null) {
            if (GoogleCompat.getAppOpsManager_OP_GET_USAGE_STATS() >= 0) {
                GoogleCompat.getAppOpsManager_setMode(context,
                        GoogleCompat.getAppOpsManager_OP_GET_USAGE_STATS(),
                        packageInfo.applicationInfo.uid, packageInfo.packageName,
                        enabled ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED);
            }
        }
    }

    public static void insertLog(Context context, String featureName) {
        insertLog(context, featureName, 0);
    }
    /**
     * Only positive values are added, so a value of 0, as passed by the two-argument overload,
     * sends the feature name alone.
     */
    public static void insertLog(Context context, String featureName, long value) {
        if (context == null)
            return;

        if (SemFloatingFeature.getInstance().getBoolean(SFLOATING_MODE)) {
            ContentValues cv = new ContentValues();
            cv.put(SFLOATING_APPID, APP_PKG);
            cv.put(SFLOATING_FEATURE, featureName);
            if (value > 0) {
                cv.put(SFLOATING_VALUE, value);
            }
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction(SFLOATING_ACTION);
            broadcastIntent.putExtra(SFLOATING_DATA, cv);
            broadcastIntent.setPackage(SFLOATING_PKG);
            context.sendBroadcast(broadcastIntent);
        }
    }

    public static void insertLog(Context context, String featureName, String extra) {
        insertLog(context, featureName, extra, 0);
    }

    /**
     * Like the long overload but also carries extra; a null feature, a null extra and a
     * non-positive value are each left out of the record.
     */
    public static void insertLog(Context context, String featureName, String extra, long value) {
        if (context == null)
            return;

        if (SemFloatingFeature.getInstance().getBoolean(SFLOATING_MODE)) {
            ContentValues cv = new ContentValues();
            cv.put(SFLOATING_APPID, APP_PKG);
            if (featureName != null) {
                cv.put(SFLOATING_FEATURE, featureName);
            }
            if (extra != null) {
                cv.put(SFLOATING_EXTRA, extra);
            }
            if (value > 0) {
                cv.put(SFLOATING_VALUE, value);
            }
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction(SFLOATING_ACTION);
            broadcastIntent.putExtra(SFLOATING_DATA, cv);
            broadcastIntent.setPackage(SFLOATING_PKG);
            context.sendBroadcast(broadcastIntent);
        }
    }

    /**
     * String-valued variant: value is added whenever it is non-null.
     */
    public static void insertLog(Context context, String featureName, String extra, String value) {
        if (context == null)
            return;

        if (SemFloatingFeature.getInstance().getBoolean(SFLOATING_MODE)) {
            ContentValues cv = new ContentValues();
            cv.put(SFLOATING_APPID, APP_PKG);
            if (featureName != null) {
                cv.put(SFLOATING_FEATURE, featureName);
            }
            if (extra != null) {
                cv.put(SFLOATING_EXTRA, extra);
            }
            if (value != null) {
                cv.put(SFLOATING_VALUE, value);
            }

            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction(SFLOATING_ACTION);
            broadcastIntent.putExtra(SFLOATING_DATA, cv);
            broadcastIntent.setPackage(SFLOATING_PKG);
            context.sendBroadcast(broadcastIntent);
        }
    }

    /**
     * Builds one ContentValues per entry of fArray and sends them all in a single broadcast under
     * SFLOATING_MULTI_ACTION. extraArray and valueArray must have at least fArray.length entries,
     * and every record gets all three keys even when an extra is null.
     */
    public static void insertMultipleStatusLog(Context context, String[] fArray, String [] extraArray, long [] valueArray) {
        if (context == null)
            return;

        if (SemFloatingFeature.getInstance().getBoolean(SFLOATING_MODE)) {
            ContentValues[] cvs = new ContentValues[fArray.length];
            Log.secD(TAG, "Feature size " + fArray.length);
            for(int i=0; i < fArray.length; i++){
                cvs[i] = new ContentValues();
                cvs[i].put(SFLOATING_APPID, APP_PKG);
                cvs[i].put(SFLOATING_FEATURE, fArray[i]);
                cvs[i].put(SFLOATING_EXTRA, extraArray[i]);
                cvs[i].put(SFLOATING_VALUE, valueArray[i]);
                Log.secD(TAG, "Log for multiple cvs : " + fArray[i] + " / "
                         + extraArray[i] + " / " + valueArray[i]);
            }

            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction(SFLOATING_MULTI_ACTION);
            broadcastIntent.putExtra(SFLOATING_DATA, cvs);
            broadcastIntent.setPackage(SFLOATING_PKG);
            context.sendBroadcast(broadcastIntent);
        }
    }

    /**
     * Treats a non-empty dev.ssrm.lpc_ver system property as the sign that the LPC system is
     * running.
     */
    public static boolean isLPCSystemRunning() {
        String lpcVer = SystemProperties.get("dev.ssrm.lpc_ver");
        Log.secI(TAG, "LPC System Version : " + lpcVer);
        if (TextUtils.isEmpty(lpcVer)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns true only when this call created the marker file; an existing file or an IOException
     * gives false.
     */
    public static boolean createLPCFile() {
        File dummy = new File("/data/data/com.samsung.android.sm/force_enable_lpc");

        if (!dummy.exists()) {
            try {
                dummy.createNewFile();
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Removes the marker file only if it exists and is writable; failures are logged, not thrown.
     */
    public static void deleteForceLPCFileIfExists() {
        File dummy = new File("/data/data/com.samsung.android.sm/force_enable_lpc");
        if (dummy != null) {
            if (dummy.exists() && dummy.canWrite()) {
                try {
                    dummy.delete();
                } catch (Exception e) {
                    Log.secE(TAG, "/data/data/com.samsung.android.sm/force_enable_lpc" + "delete fail", e);
                }
            }
        }
    }

    private static final String THEME_MASTER = "com.samsung.android.permission.SAMSUNG_OVERLAY_THEME";
    private static final String THEME_OVERLAY = "com.samsung.android.permission.SAMSUNG_OVERLAY_COMPONENT";
    /**
     * A package counts as a theme app if it holds either of the two overlay permissions.
     */
    public static boolean isThemeApp(PackageManager packageManager, String packageName) {
        return hasPermission(packageManager, THEME_MASTER, packageName)
                || hasPermission(packageManager, THEME_OVERLAY, packageName);
    }

    public static boolean hasPermission(PackageManager packageManager, String permission, String packageName) {
       return packageManager.checkPermission(permission, packageName) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Marks the intent for the main screen through SDualScreenActivity before starting it. Only
     * ActivityNotFoundException is caught, so other failures reach the caller.
     */
    public static void startActivityForDualModelMainScreen(Intent intent, Activity activity) {
        try {
              new SDualScreenActivity(activity);
              SDualScreenActivity.makeIntent(activity, intent, SDualScreenActivity.DualScreen.MAIN,0);
              activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
              e.printStackTrace();
        }
    }

    /**
     * @return true if the "Fast cable charging" feature is activated
     */
    public static boolean isSupportFastCableCharging() {
        // Both charging checks mirror one boolean floating feature and log when it is off.
        if (SemFloatingFeature.getInstance().getBoolean(SEC_FLOATING_FEATURE_BATTERY_SUPPORT_HV)) {
            return true;
        }

        Log.secD(TAG, "Fast cable charging not exist");
        return false;
    }

    /**
     * @return true if the "Fast wireless charging" feature is activated
     */
    public static boolean isSupportFastWirelessCharging() {
        if (SemFloatingFeature.getInstance().getBoolean(SEC_FLOATING_FEATURE_BATTERY_SUPPORT_WIRELESS_HV)) {
            return true;
        }

        Log.secD(TAG, "Fast wireless charging not exist");
        return false;
    }

    /**
     * @return true if the "Sim lock" feature is activated
     */
    public static boolean isSupportSimLock(Context context) {
        // Sim lock is supported only when the embedded-SIM settings feature is off, the device
        // supports the mobile network type, and the sales code is none of the six listed codes.
        return !SemFloatingFeature.getInstance().getBoolean("SEC_FLOATING_FEATURE_SETTINGS_SUPPORT_SECURITY_EMBEDEDSIMCARD")
                && !isWifiOnly(context)
                && !"USC".equals(readSalesCode())
                && !"SPR".equals(readSalesCode())
                && !"VMU".equals(readSalesCode())
                && !"BST".equals(readSalesCode())
                && !"XAS".equals(readSalesCode())
                && !"TFN".equals(readSalesCode());
    }

    /**
     * Prefers ril.sales_code and falls back to ro.csc.sales_code when the first is empty. If
     * reading throws, whatever was read so far is returned, at worst the initial empty string.
     */
    public static String readSalesCode()  {
        String sales_code = "";

        try{

            sales_code = SystemProperties.get("ril.sales_code");

            if(TextUtils.isEmpty(sales_code)){
                sales_code = SystemProperties.get("ro.csc.sales_code");
            }
        } catch(Exception e){
            Log.secD("Utils", "readSalesCode failed");
        }
        return sales_code;
    }

    /**
     * A missing TelephonyManager counts as not voice capable.
     */
    public static boolean isVoiceCapable(Context context) {
        TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        return mTelephonyManager != null? mTelephonyManager.isVoiceCapable(): false;
    }

    /**
     * Wifi-only here means the device reports no support for the mobile network type.
     */
    public static boolean isWifiOnly(Context context) {
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return !cm.isNetworkSupported(ConnectivityManager.TYPE_MOBILE);
    }

    /**
     * Returns true when the installed com.android.settings package's APK path ends in
     * SecSettings2.apk; a missing settings package gives false.
     */
    public static boolean isUsingSecSettings2(Context context) {
        boolean res = false;
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo("com.android.settings", 0);
            res = applicationInfo.sourceDir.endsWith("SecSettings2.apk");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return res;
    }
}
