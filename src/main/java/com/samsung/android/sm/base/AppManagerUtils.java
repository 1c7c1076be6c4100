/*
 * Decides whether installed packages may be stopped or uninstalled, resolves their icons, and
 * force-stops packages while flagging them in two provider tables. Stopping calls GoogleCompat
 * first. It then sets crash_stopped in SmContract.CrashInfo and stopped in
 * SmContract.PowerConsumingPackages, matching rows by package_name; the list variant does the same
 * for many names with one IN clause per table. The uninstallable check chains the prefix test, the
 * device-admin check and isDownloadedApp, and the lookups go through PackageManager with no shared
 * state.
 */
package com.samsung.android.sm.base;

import android.app.admin.DevicePolicyManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.secutil.Log;

import com.samsung.android.sm.base.compat.GoogleCompat;

import java.util.List;

public class AppManagerUtils {
    private static final String TAG = "SMART-AppManagerUtils";

    /**
     * Prefixes matched by isSamsungPkg with a plain startsWith, so any package name beginning with
     * these characters counts.
     */
    public static final String SAMSUNG_PREFIX= "com.samsung";
    public static final String SAMSUNG_PREFIX2= "com.sec";

    /**
     * Force-stops the package and marks it as stopped in the crash info
     * and power consuming packages tables.
     **/
    public static void forceStopPackage(Context context, String pkgName) {
        // The process is stopped before either table is touched. A package with no row in a table
        // only produces a log line, and the second update runs whatever the first one returned.
        GoogleCompat.forceStopPackage(context, pkgName);

        ContentResolver resolver = context.getContentResolver();
        final ContentValues values = new ContentValues();
        values.put("crash_stopped", 1);
        int row = resolver.update(SmContract.CrashInfo.CONTENT_URI,values,
                "package_name" + "=?",new String[]{pkgName} );

        if(row<=0) {
            Log.secD(TAG,"forceStopPackage CrashInfo no "+pkgName);

        } else{
            Log.secD(TAG,"forceStopPackage CrashInfo update done : "+pkgName);
        }

        // The same ContentValues is reused, so it is cleared to keep crash_stopped out of the
        // power-consuming table update.
        values.clear();
        values.put("stopped",1);
        row = resolver.update(SmContract.PowerConsumingPackages.CONTENT_URI,values,
                "package_name"+"=?", new String[]{pkgName});

        if(row<=0){
            Log.secE(TAG,"forceStopPackage powerConsuimng no "+pkgName);

        } else{
            Log.secD(TAG,"forceStopPackage powerConsuimng update done : "+pkgName);

        }

    }

    /**
     * Force-stops every package in the list and marks them as stopped in the
     * crash info and power consuming packages tables.
     **/
    public static void forceStopListPackage(Context context, List<String> pkgName) {
        // An empty list does nothing at all, which also avoids building the placeholder string
        // from a negative array size.
        if(pkgName.size()>0){
            for(String each : pkgName){
                GoogleCompat.forceStopPackage(context, each);
            }

            ContentResolver resolver = context.getContentResolver();
            final ContentValues values = new ContentValues();
            values.put("crash_stopped",1);

            String[] stringList = pkgName.toArray (new String[pkgName.size() ]);

            String where = "package_name" + " IN " ;
            // The clause gets one placeholder per name. For three names size is 2, the two NUL
            // chars become "?,?," and appending "?)" gives "package_name IN (?,?,?)", matching the
            // three selection args.
            int size = stringList.length -1;
            where +=  "(" + new String(new char[size]).replace("\0", "?,") + "?)";

            resolver.update(SmContract.CrashInfo.CONTENT_URI,values,where, stringList );

            // Cleared so that only stopped is written to the power-consuming table; the same IN
            // clause is rebuilt for it.
            values.clear();
            values.put("stopped",1);
            where = "package_name" + " IN " ;
            where +=  "(" + new String(new char[size]).replace("\0", "?,") + "?)";
            resolver.update(SmContract.PowerConsumingPackages.CONTENT_URI,values, where,stringList);
        }
    }

    /**
     * Returns true only when the name fails the prefix test, the package has no active device
     * admin, and isDownloadedApp finds it is neither a system nor an updated system app; the first
     * check that fails returns false.
     */
    public static boolean isUninstallableApp(Context context, String packageName) {
        DevicePolicyManager devicePolicyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        PackageManager pm = context.getPackageManager();

        if (isSamsungPkg(packageName))
            return false;
        // check device admin
        if (devicePolicyManager.packageHasActiveAdmins(packageName))
            return false;
        // check system app or updated system app
        if (!isDownloadedApp(pm, packageName))
            return false;

        return true;
    }

    public static boolean isSamsungPkg(String process) {
        if (TextUtils.isEmpty(process))
            return false;

        return process.startsWith(SAMSUNG_PREFIX) || process.startsWith(SAMSUNG_PREFIX2);
    }

    /**
     * Starts true and turns false for system apps, for updated system apps, and when the lookup
     * throws because the package is missing or an argument is null.
     */
    public static boolean isDownloadedApp(PackageManager pm, String process) {
        boolean isDownloadedApp = true;

        try {
            ApplicationInfo ai = pm.getApplicationInfo(process, PackageManager.GET_META_DATA);
            if ((ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                    || (ai.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                isDownloadedApp = false;
            }
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            isDownloadedApp = false;
        }

        return isDownloadedApp;
    }

    /**
     * Returns true when the package is installed and its FLAG_STOPPED bit is clear; a missing
     * package leaves ai null and the result false.
     */
    public static boolean checkForceStop(Context ctx, String name) {
        ApplicationInfo ai = null;
        boolean enableEndButton = false;

        try {
            ai = ctx.getPackageManager().getApplicationInfo(name, 0);
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            e.printStackTrace();
        }
        if (ai != null) {
            if ((ai.flags & ApplicationInfo.FLAG_STOPPED) == 0)
                enableEndButton = true;
        }

        return enableEndButton;
    }

    /**
     * A package with no launcher intent is treated as having no home icon.
     */
    public static boolean hasHomeIcon(PackageManager packageManager, String pkg) {
        Intent i = packageManager.getLaunchIntentForPackage(pkg);
        if (i == null) {
            Log.secI(TAG,pkg + " has no home icon. Excluded.");
            return false;
        }
        return true;
    }

    /**
     * Falls back to the platform default app icon when the PackageManager is null, the package is
     * unknown or its icon resource is missing, so those failures still yield an icon.
     */
    public static Drawable getAppIcon(Context context, String pkgName) {
        PackageManager pkgMgr = context.getPackageManager();
        Drawable icon = null;

        if (pkgMgr != null) {
            try {
                ApplicationInfo ai = pkgMgr.getApplicationInfo(pkgName,
                        PackageManager.GET_META_DATA);

                icon = pkgMgr.getApplicationIcon(ai);
            } catch (PackageManager.NameNotFoundException e) {
                Log.secW(TAG, "NameNotFound", e);
            } catch(Resources.NotFoundException e){
                Log.secW(TAG, "Resources NotFoundException", e);
            }
        }
        if (icon == null) {
            icon = Resources.getSystem().getDrawable(
                    android.R.mipmap.sym_def_app_icon);
        }
        return icon;
    }
}
