/*
 * Serves a database-backed content provider whose URIs are mapped to integer codes and routed
 * through query, insert, update and delete, each of which first checks the calling package against
 * an allow list. Table routes take the table name from the first path segment and, where present,
 * a filter value from the second, and successful writes post change notifications on derived URIs
 * such as ".../insert/<package>" or ".../delete/<package>". Other routes touch no table: they
 * start or cancel foreground services, enqueue WorkManager jobs for package deletion or install
 * verification, or only relay progress notifications. onCreate builds the database helper and
 * settings cache that every other method uses, and dump writes a diagnostic report of the tables.
 */
package com.samsung.android.sm.devicesecurity;

import android.app.ActivityManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.provider.Settings;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import app.seatbelt.FloatingFeatures;
import app.seatbelt.SeatbeltDsLog;
import app.seatbelt.SeatbeltLog;

import devicesecurity.DeviceSecurityDatabaseHelper;
import devicesecurity.DeviceSecurityInitTask;
import devicesecurity.EventLogger;
import devicesecurity.PreferenceStore;
import devicesecurity.ProviderUris;
import devicesecurity.ScanUtils;

import settings.SettingsCache;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

public class DeviceSecurityProvider extends ContentProvider {
    public static final UriMatcher uriMatcher = new UriMatcher(-1);
    /**
     * Created in onCreate. Each CRUD call and dump asks it for a readable or writable database,
     * and its failures surface as the SQLiteException or IllegalStateException caught in those
     * methods.
     */
    public DeviceSecurityDatabaseHelper databaseHelper;
    /**
     * Kept in step with the preference table: insert and update push the new value here when the
     * key is in SettingsCache.SUPPORTED_KEYS.
     */
    public SettingsCache settingsCache;

    static {
        uriMatcher.addURI("com.samsung.android.sm.security.devicesecurityprovider", "history", 1);
        uriMatcher.addURI("com.samsung.android.sm.security.devicesecurityprovider", "history/*", 2);
        uriMatcher.addURI("com.samsung.android.sm.security.devicesecurityprovider", "threat", 3);
        uriMatcher.addURI("com.samsung.android.sm.security.devicesecurityprovider", "threat/*", 4);
        uriMatcher.addURI("com.samsung.android.sm.security.devicesecurityprovider", "preference", 5);
        uriMatcher.addURI("com.samsung.android.sm.security.devicesecurityprovider", "preference/*", 6);
        uriMatcher.addURI("com.samsung.android.sm.security.devicesecurityprovider", "service", 7);
        uriMatcher.addURI("com.samsung.android.sm.security.devicesecurityprovider", "service/*", 8);
        uriMatcher.addURI("com.samsung.android.sm.security.devicesecurityprovider", "service/*/*", 9);
        uriMatcher.addURI("com.samsung.android.sm.security.devicesecurityprovider", "app_verification/*", 10);
        uriMatcher.addURI("com.samsung.android.sm.security.devicesecurityprovider", "app_verification/*/*", 11);
        uriMatcher.addURI("com.samsung.android.sm.security.devicesecurityprovider", "scan_in_progress", 12);
        uriMatcher.addURI("com.samsung.android.sm.security.devicesecurityprovider", "scan_in_progress/*", 13);
        uriMatcher.addURI("com.samsung.android.sm.security.devicesecurityprovider", "eventlog", 14);
        uriMatcher.addURI("com.samsung.android.sm.security.devicesecurityprovider", "aasa", 16);
        uriMatcher.addURI("com.samsung.android.sm.security.devicesecurityprovider", "aasa/*", 15);
        uriMatcher.addURI("com.samsung.android.sm.security.devicesecurityprovider", "scanning_progress", 17);
        uriMatcher.addURI("com.samsung.android.sm.security.devicesecurityprovider", "update_progress", 18);
        uriMatcher.addURI("com.samsung.android.sm.security.devicesecurityprovider", "app_verification_timed_out/*", 19);
        uriMatcher.addURI("com.samsung.android.sm.security.devicesecurityprovider", "incremental_post_install", 21);
        uriMatcher.addURI("com.samsung.android.sm.security.devicesecurityprovider", "incremental_post_install/*", 20);
        uriMatcher.addURI("com.samsung.android.sm.security.devicesecurityprovider", "package_state/*", 22);
    }

    /**
     * Sends ACTION_CANCEL to the given service class only when the activity manager lists that
     * class as running in this app's package. Because startService would create a stopped service,
     * the running check means a cancel request never starts a service that isn't already running.
     */
    public final void cancelService(Class<?> clazz) {
        List<ActivityManager.RunningServiceInfo> runningServices;
        boolean isValid = false;
        String clazzName = clazz.getName();
        Context context = getContext();
        // A missing context or activity manager leaves runningServices null, and the method then
        // does nothing.
        ActivityManager manager = context != null
                ? (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE) : null;
        if (manager != null) {
            // Integer.MAX_VALUE asks for every running service the manager will report, so the
            // search is not cut off by a small limit.
            runningServices = manager.getRunningServices(Integer.MAX_VALUE);
        } else {
            runningServices = null;
        }
        if (runningServices != null) {
            Iterator<ActivityManager.RunningServiceInfo> it = runningServices.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                ActivityManager.RunningServiceInfo runningService = it.next();
                // Both package and class name must match, since the list can hold services of
                // other packages that share a class name.
                if (runningService.service.getPackageName().equals(getContext().getPackageName())
                    && runningService.service.getClassName().equals(clazzName)) {
                    isValid = true;
                    break;
                }
            }
            if (isValid) {
                // An explicit intent aimed at the same class that was found running, so the cancel
                // action reaches that instance through startService.
                Intent intent = new Intent(getContext(), clazz);
                intent.setAction("com.samsung.android.sm.security.service.ACTION_CANCEL");
                getContext().startService(intent);
            }
        }
    }

    /**
     * Throws SecurityException unless getCallingPackage() is non-null and equals this app's
     * package, one of the two security package names from ProviderUris, or one of the two listed
     * system packages. query, insert, update and delete call this first, so a rejected caller
     * never reaches the database.
     */
    public final void verifyCallingPackage() {
        String packageName = this.getCallingPackage();
        boolean permitted = packageName != null;
        if (permitted) {
            // only this app, the security apps and a few system apps may access the provider
            permitted = packageName.equals(getContext().getPackageName())
                    || packageName.equals(ProviderUris.securityPackageName)
                    || packageName.equals(ProviderUris.devicesecurityPackageName)
                    || packageName.equals("com.sec.android.app.SecSetupWizard")
                    || packageName.equals("com.samsung.android.rampart");
        }

        // The exception ends the provider call and is passed back to the caller. A null calling
        // package is rejected the same way as an unknown one.
        if (!permitted) {
            throw new SecurityException("Security Exception Occurred. Calling package is null or unsupported.");
        }
    }

    /**
     * Returns false without queueing anything when the package is not installed: getPackageInfo
     * throws NameNotFoundException. Otherwise it enqueues a one-time PackageService job carrying
     * the delete action and package name and returns true, which only means the job was queued,
     * not that the package has been removed.
     */
    public final boolean requestPackageDelete(String packageName) {
        PackageManager packageManager = getContext().getPackageManager();
        try {
            packageManager.getPackageInfo(packageName, 0);
            OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(PackageService.class);
            // The tag lets WorkManager find or cancel every PackageService job by one name;
            // sendAppVerifyResult uses the same tag.
            builder.addTag("PackageService");
            HashMap<String, Object> map = new HashMap<>();
            map.put("action", "com.samsung.android.sm.security.service.ACTION_DELETE");
            map.put("package_name", packageName);
            // Data only holds basic value types, so the map carries plain strings here.
            Data inputData = new Data.Builder().putAll(map).build();
            builder.setInputData(inputData);
            WorkRequest workRequest = builder.build();
            WorkManager.getInstance(getContext()).enqueue(workRequest);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public final int delete(Uri uri, String whereClause, String[] whereArgs) {
        SeatbeltDsLog.debug("DeviceSecurityProvider::delete: uri = " + uri.toString());
        verifyCallingPackage();

        int result = 0;
        try {
            SQLiteDatabase database = this.databaseHelper.getWritableDatabase();
            if (database == null) {
                SeatbeltDsLog.warn("DeviceSecurityProvider::delete: db is null");
                return 0;
            }
            // The first path segment is always the table name, so "history", "threat",
            // "scan_in_progress" and "aasa" each map to their own table.
            switch (uriMatcher.match(uri)) {
                case 1:
                case 3:
                case 12:
                case 16:
                    // Whole-table routes pass a null where clause, which deletes every row; the
                    // caller's whereClause and whereArgs are ignored. For ".../threat" the
                    // notification goes to ".../threat/delete".
                    result = database.delete(uri.getPathSegments().get(0), null, null);
                    // Observers are told only when rows were actually removed. A delete that
                    // matches nothing breaks out and returns 0.
                    if (result > 0) {
                        getContext().getContentResolver().notifyChange(Uri.parse(uri.toString() + "/delete"), null);
                        return result;
                    }
                    break;
                case 2:
                case 4:
                case 13:
                    // Single-package routes bind the second segment as package_name. For example
                    // "threat/com.example.app" removes that package's threat rows and notifies
                    // ".../threat/delete/com.example.app".
                    result = database.delete(
                            uri.getPathSegments().get(0),
                            "package_name" + "=?",
                            new String[] {uri.getPathSegments().get(1)});
                    if (result > 0) {
                        getContext().getContentResolver().notifyChange(Uri.parse(uri.getScheme() + "://"
                                + uri.getAuthority() + '/' + uri.getPathSegments().get(0)
                                + "/delete/" + uri.getPathSegments().get(1)), null);
                        return result;
                    }
                    break;
                case 5:
                case 6:
                case 7:
                case 11:
                case 17:
                case 18:
                case 21:
                    // These codes are recognised but have no delete behaviour, and the method
                    // returns 0.
                    SeatbeltDsLog.warn("DeviceSecurityProvider::delete: unsupported URI");
                    break;
                case 8:
                    // Only the two foreground service names are handled. Each returns 1 once
                    // cancelService has run, whether or not the service was running; any other
                    // name breaks out with 0.
                    String service = uri.getPathSegments().get(1);
                    switch (service) {
                        case "foreground_scan":
                            cancelService(ForegroundScanService.class);
                            return 1;
                        case "foreground_update":
                            cancelService(ForegroundUpdateService.class);
                            return 1;
                    }
                    break;
                case 9:
                    // For "service/package/<name>", 1 means the deletion job was queued and 0
                    // means the package is not installed. Any other middle segment returns 0.
                    if (uri.getPathSegments().get(1).equals("package")) {
                        if (requestPackageDelete(uri.getPathSegments().get(2))) {
                            return 1;
                        }
                        return 0;
                    }
                    break;
                case 10:
                case 20:
                case 19:
                    // The second segment is first matched as _id and, when no row has that id,
                    // matched again as package_name. For "app_verification/42" rows with _id "42"
                    // go first; only if none exist are rows whose package_name is "42" removed. No
                    // notification is sent for these routes.
                    result = database.delete(
                            uri.getPathSegments().get(0),
                            "_id" + "=?",
                            new String[] {uri.getPathSegments().get(1)});
                    if (result <= 0) {
                        return database.delete(
                                uri.getPathSegments().get(0),
                                "package_name" + "=?",
                                new String[] {uri.getPathSegments().get(1)});
                    }
                    return result;
                case 14:
                    // The event log can only be cleared by this app itself, and the caller's own
                    // where clause is used. Any other caller gets 0 even though it passed
                    // verifyCallingPackage.
                    if (getCallingPackage() != null) {
                        if (getCallingPackage().equals(getContext().getPackageName())) {
                            return database.delete(uri.getPathSegments().get(0), whereClause, whereArgs);
                        }
                    }
                    break;
                case 15:
                    // Same per-package removal and notification as codes 2, 4 and 13, for
                    // "aasa/<package>".
                    result = database.delete(
                            uri.getPathSegments().get(0),
                            "package_name" + "=?",
                            new String[] {uri.getPathSegments().get(1)});
                    if (result > 0) {
                        getContext().getContentResolver().notifyChange(Uri.parse(uri.getScheme() + "://"
                                + uri.getAuthority() + '/' + uri.getPathSegments().get(0)
                                + "/delete/" + uri.getPathSegments().get(1)), null);
                        return result;
                    }
                    break;
                case 22:
                    // The second segment is ignored and the caller's clause is applied to the
                    // package_state table, so a null whereClause empties that table.
                    return database.delete(uri.getPathSegments().get(0), whereClause, whereArgs);
                default:
                    SeatbeltDsLog.warn("DeviceSecurityProvider::delete: unknown URI");
                    break;
            }
        } catch (SQLiteException | IllegalStateException e) {
            // Only the message is logged, and 0 is returned even if part of the work had already
            // run.
            SeatbeltDsLog.warn(e.getMessage());
            return 0;
        }
        return result;
    }

    @Override
    public final void dump(FileDescriptor fileDescriptor, PrintWriter printWriter, String[] args) {
        long startTime = System.currentTimeMillis();
        boolean dumpAll = args.length == 0;
        boolean dumpPreferences = false;
        boolean dumpThreats = false;
        boolean dumpHistory = false;
        boolean dumpAasa = false;
        if (args.length != 0) {
            int length = args.length;
            for (int i = 0; i < length; i++) {
                String arg = args[i];
                // An empty argument, or one not starting with '-', is rejected with a message that
                // has no trailing newline.
                if (arg.length() == 0 || arg.charAt(0) != '-') {
                    printWriter.format("Unknown option '%s'. ", new Object[]{arg});
                    return;
                }
                switch (arg) {
                    case "-p":
                        dumpPreferences = true;
                        break;
                    case "-t":
                        dumpThreats = true;
                        break;
                    case "-H":
                        dumpHistory = true;
                        break;
                    case "-A":
                        dumpAasa = true;
                        break;
                    default:
                        printWriter.format("Unknown option '%s'", new Object[]{arg});
                        return;
                }
            }
        }

        Context context = getContext();
        PackageManager manager = getContext().getPackageManager();
        // The helper's shared database is left open here; the section dump below obtains it
        // again.
        try {
            // The header section: database version, app and data versions, configured package
            // names, network state and the UPSM flags.
            SQLiteDatabase database = databaseHelper.getReadableDatabase();
            int version = database.getVersion();
            printWriter.print("-----------------------------------------------\n");
            printWriter.format("Database version = %d%n", version);

            // app versions
            PreferenceStore prefStore = new PreferenceStore(context);
            // Reads the stored local data version, shown as "N/A" when no value is stored.
            String datVersion = prefStore.getString("local_database_version");
            if (datVersion == null) {
                datVersion = "N/A";
            }

            String secVersion = "N/A";
            String dsversion = "N/A";
            // Version codes stay 0 and names stay "N/A" when a package is not installed, because
            // NameNotFoundException is swallowed.
            long secVersionCode = 0, dsVersionCode = 0;
            try {
                PackageInfo packageInfo = manager.getPackageInfo(context.getPackageName(), 0);
                if (packageInfo != null) {
                    dsversion = packageInfo.versionName;
                    dsVersionCode = packageInfo.getLongVersionCode();
                }
            } catch (PackageManager.NameNotFoundException nameNotFoundException) {
                // ignore
            }
            try {
                PackageInfo securityPackageInfo = manager.getPackageInfo(ProviderUris.securityPackageName, 0);
                if (securityPackageInfo != null) {
                    secVersion = securityPackageInfo.versionName;
                    secVersionCode = securityPackageInfo.getLongVersionCode();
                }
            } catch (PackageManager.NameNotFoundException nameNotFoundException) {
                // ignore
            }

            // Prints the security app first, then this app, then a fixed build string and the
            // stored data version, for example "1.0(10)/2.0(20)/globalArm64-v8a.N/A" when no data
            // version is stored.
            printWriter.format("App version: %s(%d)/%s(%d)/%s.%s%n",
                    secVersion, secVersionCode, dsversion, dsVersionCode, "globalArm64-v8a", datVersion);

            printWriter.format("SmartManager Package Name: %s%n", FloatingFeatures.getStringOrDefault(
                            "SEC_FLOATING_FEATURE_SMARTMANAGER_CONFIG_PACKAGE_NAME", ""));
            printWriter.format("DeviceSecurity Package Name: %s%n", FloatingFeatures.getStringOrDefault(
                    "SEC_FLOATING_FEATURE_DEVICESECURITY_CONFIG_UI_PACKAGE_NAME", ""));

            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE );
            Network activeNetwork = connectivityManager != null ? connectivityManager.getActiveNetwork() : null;
            // Without an active network only the two restriction flags are printed; otherwise the
            // capabilities text and metered state are added.
            if (activeNetwork == null) {
                printWriter.format("Primary network: none. network usage restriction: %b (%b)%n",
                        PreferenceStore.isChinaRegion(), prefStore.isWifiUsageAllowed());
            }
            else {
                NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
                String networkCapabilitiesString = networkCapabilities != null ? networkCapabilities.toString() : "null";
                // isActiveNetworkMetered() returning false is printed as unmetered = true.
                boolean unmeteredNetwork = !connectivityManager.isActiveNetworkMetered();
                printWriter.format("Primary network: %s, unmetered = %b. network usage restriction: %b (%b)%n",
                        networkCapabilitiesString, unmeteredNetwork,
                        PreferenceStore.isChinaRegion(), prefStore.isWifiUsageAllowed());
            }

            // The system setting is read as an int with 0 when it is absent, next to the app's own
            // UPSM flag from PreferenceStore.
            printWriter.format("UPSM mode: system = %d, ds = %b%n",
                    Settings.System.getInt(context.getContentResolver(), "ultra_powersaving_mode", 0),
                    prefStore.isUpsmEnabled());
        } catch (SQLiteException | IllegalStateException e) {
            SeatbeltDsLog.warn(e.getMessage());
        }

        try {
            // Sections always appear in the same order, whatever order the options were given in.
            SQLiteDatabase database = databaseHelper.getReadableDatabase();
            if (dumpAll || dumpPreferences) {
                dumpPreferences(database, printWriter);
            }
            if (dumpAll || dumpThreats) {
                dumpThreats(database, printWriter);
            }
            if (dumpAll || dumpHistory) {
                dumpHistory(database, printWriter);
            }
            if (dumpAll || dumpAasa) {
                dumpAasa(database, printWriter);
            }
            if (dumpAll) {
                EventLogger.dumpEventLog(database, printWriter);
            }
            long endTime = System.currentTimeMillis();
            // Elapsed milliseconds are shown in seconds to two places; 1530 ms prints as "1.53
            // sec".
            SeatbeltDsLog.debug(String.format("Dump completed = %.2f sec", (endTime - startTime) / 1000.0d));
            printWriter.flush();
        } catch (SQLiteException | IllegalStateException e) {
            SeatbeltDsLog.warn(e.getMessage());
        }
    }

    /**
     * Lists every threat row that has all the checked columns and non-null package and threat
     * names, then appends ScanUtils' package and signature descriptions for that package. Rows
     * failing the check are skipped without output. The method is not static because ScanUtils
     * needs the provider's context. try-with-resources closes the cursor, and SQLiteException is
     * left to the catch in dump.
     */
    public final void dumpThreats(SQLiteDatabase database, PrintWriter printWriter) {
        printWriter.print("-------------------------------------------------\n");
        try (Cursor cursor = database.query("threat", null, null, null, null, null, null)) {
            if (cursor != null) {
                String pattern = "yyyy.MM.dd HH:mm:ss.SSSZ";
                // Timestamps are stored as epoch milliseconds. DateFormat.format(Object) accepts
                // the Long and renders it in the default time zone with millisecond and offset
                // fields.
                SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
                while (cursor.moveToNext()) {
                    if ((cursor.getColumnIndex("_id") != -1) &&
                            cursor.getColumnIndex("package_name") != -1
                            && cursor.getColumnIndex("threat_name") != -1 && cursor.getColumnIndex("category") != -1
                            && cursor.getColumnIndex("risk") != -1 && cursor.getColumnIndex("time") != -1
                            && cursor.getColumnIndex("local_detected_time") != -1
                            && cursor.getColumnIndex("local_detected_time") != -1
                            && cursor.getString(cursor.getColumnIndex("package_name")) != null
                            && cursor.getString(cursor.getColumnIndex("threat_name")) != null) {
                        Object[] formatArgs = new Object[8];
                        String packageName = cursor.getString(cursor.getColumnIndex("package_name"));
                        formatArgs[0] = cursor.getInt(cursor.getColumnIndex("_id"));
                        formatArgs[1] = packageName;
                        formatArgs[2] = cursor.getString(cursor.getColumnIndex("threat_name"));
                        formatArgs[3] = cursor.getInt(cursor.getColumnIndex("category"));
                        formatArgs[4] = cursor.getInt(cursor.getColumnIndex("risk"));
                        formatArgs[5] = dateFormat.format(cursor.getLong(cursor.getColumnIndex("time")));
                        formatArgs[6] = dateFormat.format(cursor.getLong(cursor.getColumnIndex("local_detected_time")));
                        formatArgs[7] = dateFormat.format(cursor.getLong(cursor.getColumnIndex("cloud_detected_time")));

                        // Prints id, package, threat name, category, risk and the three formatted
                        // times, each on its own indented line.
                        printWriter.print(String.format("#%d%n    %s%n    %s%n    %d%n    %d%n    %s%n    %s%n    %s%n", formatArgs));

                        // A new ScanUtils is built for each printed row.
                        ScanUtils scanUtils = new ScanUtils(getContext());
                        printWriter.print(scanUtils.describePackage(packageName));
                        printWriter.print(scanUtils.describeSignatures(packageName));
                    }
                }
            }
        }
    }

    /**
     * Prints only keys found in PreferenceStore.KEY_ABBREVIATIONS, and prints them under their
     * abbreviation, so any key without an entry is left out of the report. Values of the six time
     * keys are parsed as epoch milliseconds and printed as dates; a value that isn't a number is
     * printed as stored.
     */
    public static void dumpPreferences(SQLiteDatabase database, PrintWriter printWriter) {
        printWriter.print("------------------------------------------------\n");
        try (Cursor cursor = database.query("preference", null, null, null, null, null, null)) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    if (cursor.getColumnIndex("key") != -1 && cursor.getColumnIndex("value") != -1) {
                        String key = cursor.getString(cursor.getColumnIndex("key"));
                        String value = cursor.getString(cursor.getColumnIndex("value"));
                        if (key != null && key.length() != 0 && value != null) {
                            // An abbreviation mapped to "" is treated the same as a missing one,
                            // and the row is skipped.
                            String keyTag = PreferenceStore.KEY_ABBREVIATIONS.containsKey(key)
                                    ? (String) PreferenceStore.KEY_ABBREVIATIONS.get(key) : "";
                            if (keyTag.length() != 0) {
                                String pattern = "yyyy.MM.dd HH:mm:ss.SSSZ";
                                SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
                                switch (key) {
                                    case "assa_full_list_received_time":
                                    case "initialization_completed_time":
                                    case "last_scanned_time":
                                    case "last_updated_time":
                                    case "scloud_scan_policy_timestamp":
                                    case "scloud_scanned_time":
                                        // Date/Time data -> try to parse it
                                        try {
                                            long timestamp = Long.parseLong(value);
                                            value = dateFormat.format(timestamp);
                                        } catch (NumberFormatException e) {
                                            // not a number, keep the raw value
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                printWriter.print(String.format("#%d %s = %s%n", cursor.getInt(cursor.getColumnIndex("_id")), keyTag, value));
                            }
                        }
                    }
                }
            }
        } catch (SQLiteException e) {
            SeatbeltDsLog.warn(e.getMessage());
        }
    }

    /**
     * Prints each history row that has all six checked columns and non-null package, local data
     * version and source dir. cloud_last_scan is shown as a date and scloud_db_version as a plain
     * number.
     */
    public static void dumpHistory(SQLiteDatabase database, PrintWriter printWriter) {
        printWriter.print("------------------------------------------------\n");
        try (Cursor cursor = database.query("history", null, null, null, null, null, null)) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    if (cursor.getColumnIndex("_id") != -1
                            && cursor.getColumnIndex("package_name") != -1
                            && cursor.getColumnIndex("local_dat_version") != -1
                            && cursor.getColumnIndex("cloud_last_scan") != -1
                            && cursor.getColumnIndex("scloud_db_version") != -1
                            && cursor.getColumnIndex("public_source_dir") != -1
                            && cursor.getString(cursor.getColumnIndex("package_name")) != null
                            && cursor.getString(cursor.getColumnIndex("local_dat_version")) != null
                            && cursor.getString(cursor.getColumnIndex("public_source_dir")) != null) {
                        String pattern = "yyyy.MM.dd HH:mm:ss.SSSZ";
                        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
                        printWriter.print(String.format("#%d%n    %s%n    %s%n    %s%n    %d%n    %s%n",
                                cursor.getInt(cursor.getColumnIndex("_id")),
                                cursor.getString(cursor.getColumnIndex("package_name")),
                                cursor.getString(cursor.getColumnIndex("local_dat_version")),
                                dateFormat.format(cursor.getLong(cursor.getColumnIndex("cloud_last_scan"))),
                                cursor.getLong(cursor.getColumnIndex("scloud_db_version")),
                                cursor.getString(cursor.getColumnIndex("public_source_dir"))));
                    }
                }
            }
        }
    }

    /**
     * Prints each aasa row that has the four checked columns and non-null package and
     * detected_time. detected_time is checked as a string but formatted from its long value.
     */
    public static void dumpAasa(SQLiteDatabase database, PrintWriter printWriter) {
        printWriter.print("-------------------------------------------------\n");
        try (Cursor cursor = database.query("aasa", null, null, null, null, null, null)) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    if (cursor.getColumnIndex("_id") != -1
                            && cursor.getColumnIndex("package_name") != -1
                            && cursor.getColumnIndex("detected_time") != -1
                            && cursor.getColumnIndex("url") != -1
                            && cursor.getString(cursor.getColumnIndex("package_name")) != null
                            && cursor.getString(cursor.getColumnIndex("detected_time")) != null) {
                        String pattern = "yyyy.MM.dd HH:mm:ss.SSSZ";
                        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
                        printWriter.print(String.format("#%d%n    %s%n    %s%n    %s%n",
                                cursor.getInt(cursor.getColumnIndex("_id")),
                                cursor.getString(cursor.getColumnIndex("package_name")),
                                dateFormat.format(cursor.getLong(cursor.getColumnIndex("detected_time"))),
                                cursor.getString(cursor.getColumnIndex("url"))));
                    }
                }
            }
        }
    }

    @Override
    public final String getType(Uri uri) {
        return null;
    }

    /**
     * Copies only rows whose package is still installed into a nine-column MatrixCursor:
     * getApplicationInfo throws NameNotFoundException for removed packages, and those rows are
     * dropped. The input cursor is closed whenever it is non-null. The result is null for a null
     * or empty input or when every row is dropped, so callers get either null or a non-empty
     * cursor.
     */
    public final MatrixCursor filterThreatCursor(Cursor cursor) {
        MatrixCursor matrixCursor;
        if (cursor != null) {
            // An empty input is closed and null is returned without building a MatrixCursor.
            if (cursor.moveToFirst()) {
                matrixCursor = new MatrixCursor(new String[] {
                        "_id", "package_name", "threat_name", "category", "risk", "url", "time",
                        "local_detected_time", "cloud_detected_time"
                });
                do {
                    Object[] row = new Object[9];
                    String packageName = cursor.getString(cursor.getColumnIndex("package_name"));
                    PackageManager packageManager = this.getContext().getPackageManager();
                    try {
                        packageManager.getApplicationInfo(packageName, 0);
                        row[0] = cursor.getInt(cursor.getColumnIndex("_id"));
                        row[1] = packageName;
                        row[2] = cursor.getString(cursor.getColumnIndex("threat_name"));
                        row[3] = cursor.getInt(cursor.getColumnIndex("category"));
                        row[4] = cursor.getInt(cursor.getColumnIndex("risk"));
                        row[5] = cursor.getString(cursor.getColumnIndex("url"));
                        row[6] = cursor.getLong(cursor.getColumnIndex("time"));
                        row[7] = cursor.getLong(cursor.getColumnIndex("local_detected_time"));
                        row[8] = cursor.getLong(cursor.getColumnIndex("cloud_detected_time"));
                        matrixCursor.addRow(row);
                    } catch (PackageManager.NameNotFoundException e) {
                        SeatbeltDsLog.debug("DeviceSecurityProvider::excludeNameNotFoundPackage threat package does not found.");
                    }
                } while (cursor.moveToNext());
                if (matrixCursor.getCount() > 0) {
                    // Moving back one from the start position leaves the copy before its first
                    // row, so a caller can iterate with moveToNext.
                    matrixCursor.move(-1);
                } else {
                    matrixCursor.close();
                    matrixCursor = null;
                }
                // Only the copy leaves the provider, so the database cursor is closed here.
                cursor.close();
                return matrixCursor;
            }
            cursor.close();
        }
        matrixCursor = null;
        return matrixCursor;
    }

    /**
     * Same filtering as filterThreatCursor for aasa rows, with four columns and detected_time
     * copied as a string. It iterates with moveToNext from the cursor's start, so an empty input
     * produces an empty copy, which is closed, and null is returned.
     */
    public final MatrixCursor filterAasaCursor(Cursor cursor) {
        MatrixCursor matrixCursor;
        if (cursor != null) {
            matrixCursor = new MatrixCursor(new String[]{"_id", "package_name", "detected_time", "url"});
            while (cursor.moveToNext()) {
                Object[] row = new Object[4];
                String packageName = cursor.getString(cursor.getColumnIndex("package_name"));
                PackageManager packageManager = this.getContext().getPackageManager();
                try {
                    packageManager.getApplicationInfo(packageName, 0);
                    row[0] = cursor.getInt(cursor.getColumnIndex("_id"));
                    row[1] = packageName;
                    row[2] = cursor.getString(cursor.getColumnIndex("detected_time"));
                    row[3] = cursor.getString(cursor.getColumnIndex("url"));
                    matrixCursor.addRow(row);
                } catch (PackageManager.NameNotFoundException e) {
                    SeatbeltDsLog.debug("DeviceSecurityProvider::excludeNameNotFoundPackage threat package does not found.");
                }
            }
            if (matrixCursor.getCount() > 0) {
                matrixCursor.move(-1);
            } else {
                matrixCursor.close();
                matrixCursor = null;
            }
            cursor.close();
            return matrixCursor;
        }
        matrixCursor = null;
        return matrixCursor;
    }

    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        SeatbeltDsLog.debug("DeviceSecurityProvider::insert: uri = " + uri.toString());
        verifyCallingPackage();

        try {
            SQLiteDatabase database = this.databaseHelper.getWritableDatabase();
            if (database == null) {
                SeatbeltDsLog.warn("DeviceSecurityProvider::insert: db is null");
                return null;
            }
            switch (uriMatcher.match(uri)) {
                case 1:
                case 3:
                case 12:
                    // package_name is required. SQLiteDatabase.insert returns -1 on failure, so
                    // ">= 0" means a row was written. For "history" with package "com.example.app"
                    // the returned and notified URI is ".../history/insert/com.example.app".
                    if (values.getAsString("package_name") != null
                            && database.insert(uri.getPathSegments().get(0), null, values) >= 0) {
                        uri = Uri.parse(uri.toString() + "/insert/" + values.getAsString("package_name"));
                        getContext().getContentResolver().notifyChange(uri, null);
                        return uri;
                    }
                    return null;
                case 2:
                case 4:
                case 6:
                case 8:
                case 9:
                case 11:
                case 13:
                case 15:
                case 17:
                case 18:
                case 21:
                    // Recognised codes with no insert behaviour return null.
                    SeatbeltDsLog.warn("DeviceSecurityProvider::insert: unsupported URI");
                    return null;
                case 5:
                    // key and value are not checked before the insert. The settings cache is
                    // updated for supported keys. The string "true" stored under
                    // permission_function_usage starts DeviceSecurityInitTask in mode 1 on a new
                    // thread, so the insert does not wait for it.
                    String key = values.getAsString("key");
                    String value = values.getAsString("value");
                    if (database.insert(uri.getPathSegments().get(0), null, values) >= 0) {
                        if (SettingsCache.SUPPORTED_KEYS.containsKey(key)) {
                            settingsCache.update(key, value);
                        }
                        if (key != null && key.equals("permission_function_usage") 
                                && Boolean.toString(true).equals(value)) {
                            SeatbeltDsLog.warn("DeviceSecurityProvider::startInitializationService:");
                            Thread initThread = new Thread(
                                new DeviceSecurityInitTask(DeviceSecurityProvider.this, 1));
                            initThread.start();
                        }
                        // String concatenation turns a null key or value into the text "null" in
                        // the notified URI.
                        uri = Uri.parse(ProviderUris.preferenceUri.toString() + "/insert/"
                                + key + '/' + value);
                        getContext().getContentResolver().notifyChange(uri, null);
                        return uri;
                    }
                    return null;
                case 7:
                    // Both name and status must be present. After the row is written, observers
                    // are notified with ".../insert/<name>/<status>" and the same status is
                    // broadcast to the security package.
                    String name = values.getAsString("name");
                    String status = values.getAsString("status");
                    if (name != null && status != null) {
                        if (database.insert(uri.getPathSegments().get(0), null, values) >= 0) {
                            uri = Uri.parse(ProviderUris.serviceUri.toString() + "/insert/"
                                    + name + '/' + status);
                            getContext().getContentResolver().notifyChange(uri, null);
                            broadcastServiceStatus(name, status);
                            return uri;
                        }
                        return null;
                    }
                    return null;
                case 10:
                case 19:
                    // Acts as a replace. Rows whose _id equals the path segment, rows whose _id
                    // equals the supplied _id and rows with the supplied package_name are all
                    // removed before the insert. With "app_verification/7" and values {_id "7",
                    // package_name "p"}, rows with id 7 and rows for "p" are deleted, the new row
                    // is inserted, and the same URI is returned without a notification.
                    database.delete(
                            uri.getPathSegments().get(0),
                            "_id" + "=?",
                            new String[] {uri.getPathSegments().get(1)});

                    String id = values.getAsString("_id");
                    if (id != null) {
                        database.delete(
                                uri.getPathSegments().get(0),
                                "_id" + "=?",
                                new String[] {id});
                    }
                    String packageName = values.getAsString("package_name");
                    if (packageName != null) {
                        database.delete(
                                uri.getPathSegments().get(0),
                                "package_name" + "=?",
                                new String[] {packageName});
                    }
                    if (database.insert(uri.getPathSegments().get(0), null, values) >= 0) {
                        return uri;
                    }
                    return null;
                // Only this app may add event log rows. The new row id is appended, so row 15
                // returns ".../eventlog/15".
                case 14:
                    if (getCallingPackage() != null) {
                        if (getCallingPackage().equals(getContext().getPackageName())) {
                            long rowId = database.insert(uri.getPathSegments().get(0), null, values);
                            if (rowId < 0) {
                                return null;
                            }
                            return Uri.parse(uri.toString() + '/' + rowId);
                        }
                    }
                    return null;
                case 16:
                    // Same rules as codes 1, 3 and 12, applied to the aasa table.
                    if (values.getAsString("package_name") != null
                            && database.insert(uri.getPathSegments().get(0), null, values) >= 0) {
                        uri = Uri.parse(uri.toString() + "/insert/" + values.getAsString("package_name"));
                        getContext().getContentResolver().notifyChange(uri, null);
                        return uri;
                    }
                    return null;
                case 20:
                    // Removes earlier rows for the package named in the path, then inserts, so
                    // each package keeps only its latest row when the values carry the same
                    // package.
                    database.delete(
                            uri.getPathSegments().get(0),
                            "package_name" + "=?",
                            new String[] {uri.getPathSegments().get(1)});
                    if (database.insert(uri.getPathSegments().get(0), null, values) >= 0) {
                        return uri;
                    }
                    return null;
                case 22:
                    // Plain insert into package_state; the second path segment is not used.
                    if (database.insert(uri.getPathSegments().get(0), null, values) >= 0) {
                        return uri;
                    }
                    return null;
                default:
                    SeatbeltDsLog.warn("DeviceSecurityProvider::insert: unknown URI");
                    return null;
            }
        } catch (SQLiteException | IllegalStateException e) {
            SeatbeltDsLog.warn(e.getMessage());
            return null;
        }
    }

    /**
     * setPackage limits delivery of the status broadcast to the security package named in
     * ProviderUris.
     */
    public final void broadcastServiceStatus(String serviceName, String status) {
        Intent intent = new Intent("com.samsung.android.sm.security.service.ACTION_SERVICE_STATUS_CHANGED");
        intent.putExtra("com.samsung.android.sm.security.service.EXTRA_SERVICE_NAME", serviceName);
        intent.putExtra("com.samsung.android.sm.security.service.EXTRA_SERVICE_STATUS", status);
        intent.setPackage(ProviderUris.securityPackageName);
        getContext().sendBroadcast(intent);
    }

    /**
     * Queues a PackageService job that carries an install-verification verdict. An id that fails
     * to parse becomes 0. Only the exact string "VERIFICATION_ALLOW" gives 1; any other text gives
     * -1. These are the values of PackageManager.VERIFICATION_ALLOW and VERIFICATION_REJECT. For
     * "app_verification/12/VERIFICATION_ALLOW" the job gets id 12 and result 1.
     */
    public final void sendAppVerifyResult(String id, String result) {
        int idInt;
        try {
            idInt = Integer.parseInt(id);
        } catch (Exception e) {
            SeatbeltDsLog.warn("DeviceSecurityProvider::startAppVerifyPendingInstall: id parse failure");
            idInt = 0;
        }
        int verificationResult = !result.equals("VERIFICATION_ALLOW") ? -1 : 1;
        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(PackageService.class);
        builder.addTag("PackageService");
        HashMap<String, Object> map = new HashMap<>();
        map.put("action", "com.samsung.android.sm.security.service.ACTION_PENDING_INSTALL");
        // The extra names are the platform's PackageManager verification id and result extra keys.
        map.put("android.content.pm.extra.VERIFICATION_ID", idInt);
        map.put("android.content.pm.extra.VERIFICATION_RESULT", verificationResult);
        Data inputData = new Data.Builder().putAll(map).build();
        builder.setInputData(inputData);
        WorkRequest request = builder.build();
        WorkManager.getInstance(getContext()).enqueue(request);
        SeatbeltDsLog.debug("DeviceSecurityProvider::startAppVerifyPendingInstall: componentName " + request.getStringId());
    }

    /**
     * Starts one of the two foreground services with ACTION_START and returns true, or returns
     * false for an unknown name or a blocked update. The update service needs an active network
     * with known capabilities. When PreferenceStore.isChinaRegion() is true, it also needs a Wi-Fi
     * transport and isWifiUsageAllowed(); otherwise any active network will do.
     */
    public final boolean startForegroundService(String service) {
        Intent intent;
        switch (service) {
            case "foreground_scan":
                intent = new Intent(getContext(), ForegroundScanService.class);
                break;
            case "foreground_update":
                Context context = getContext();
                if (context != null) {
                    ConnectivityManager connectivityManager = (ConnectivityManager)
                                context.getSystemService(Context.CONNECTIVITY_SERVICE );
                    Network activeNetwork = connectivityManager != null ? connectivityManager.getActiveNetwork() : null;
                    if (activeNetwork != null) {
                        NetworkCapabilities capabilities =
                                connectivityManager.getNetworkCapabilities(activeNetwork);
                        // Missing capabilities for the active network refuse the update without
                        // logging.
                        if (capabilities != null) {
                            PreferenceStore preferenceStore = new PreferenceStore(context);
                            if (PreferenceStore.isChinaRegion()
                                    && (!capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                                        || !preferenceStore.isWifiUsageAllowed())) {
                                SeatbeltLog.warn("No wifi or wifi usage is not allowed");
                                return false;
                            }
                        }
                        else {
                            return false;
                        }
                    }
                    else {
                        SeatbeltLog.warn("No active network");
                        return false;
                    }
                }
                intent = new Intent(getContext(), ForegroundUpdateService.class);
                break;
            default:
                return false;
        }
        // Both services receive the same start action, and true is returned once startService has
        // been called.
        intent.setAction("com.samsung.android.sm.security.service.ACTION_START");
        getContext().startService(intent);
        return true;
    }

    @Override
    public final boolean onCreate() {
        SeatbeltDsLog.debug("DeviceSecurityProvider::onCreate");
        this.databaseHelper = new DeviceSecurityDatabaseHelper(this.getContext());
        this.settingsCache = new SettingsCache(getContext());
        SeatbeltDsLog.debug("DeviceSecurityProvider::serviceInitialization:");
        Thread initThread = new Thread(new DeviceSecurityInitTask(DeviceSecurityProvider.this, 0));
        initThread.start();
        return true;
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SeatbeltDsLog.debug("DeviceSecurityProvider::query: uri = " + uri.toString());
        verifyCallingPackage();

        Cursor cursor = null;
        try {
            SQLiteDatabase database = this.databaseHelper.getReadableDatabase();
            if (database == null) {
                SeatbeltDsLog.warn("DeviceSecurityProvider::query: db is null");
                return null;
            }
            switch (uriMatcher.match(uri)) {
                case 1:
                case 5:
                case 7:
                case 21:
                    // Whole-table reads that use the caller's selection, arguments and sort order.
                    return database.query(uri.getPathSegments().get(0), null, selection, selectionArgs, null, null, sortOrder);
                case 2:
                    return database.query(
                            uri.getPathSegments().get(0),
                            null,
                            "package_name" + "=?",
                            new String[] {uri.getPathSegments().get(1)},
                            null, null, sortOrder);
                case 3:
                case 12:
                    // Rows of uninstalled packages are removed, and an empty result comes back as
                    // null.
                    cursor = database.query(uri.getPathSegments().get(0),
                            null, selection, selectionArgs, null, null, sortOrder);
                    return filterThreatCursor(cursor);
                case 4:
                case 13:
                    cursor = database.query(
                            uri.getPathSegments().get(0),
                            null,
                            "package_name" + "=?",
                            new String[] {uri.getPathSegments().get(1)},
                            null, null, sortOrder);
                    return filterThreatCursor(cursor);
                case 6:
                    // Reads the preference row whose key is the second path segment.
                    return database.query(
                            uri.getPathSegments().get(0),
                            null,
                            "key" + "=?",
                            new String[] {uri.getPathSegments().get(1)}, null,  null, sortOrder);
                case 8:
                    // The name is mapped to a class name only to accept foreground_scan or
                    // foreground_update; the query itself matches the raw segment. Any other name
                    // leaves type null and returns null.
                    String type = uri.getPathSegments().get(1);
                    switch (type) {
                        case "foreground_scan":
                            type = "com.samsung.android.sm.devicesecurity.ForegroundScanService";
                            break;
                        case "foreground_update":
                            type = "com.samsung.android.sm.devicesecurity.ForegroundUpdateService";
                            break;
                        default:
                            type = null;
                            break;
                    }
                    if (type != null) {
                        cursor = database.query(
                                uri.getPathSegments().get(0),
                                null,
                                "name" + "=?",
                                new String[] {uri.getPathSegments().get(1)}, null,
                                null, sortOrder);
                        // When the first query gives no cursor, a row with status "terminated" is
                        // written for the name and the table is read again.
                        if (cursor == null) {
                            ContentValues contentValues =  new ContentValues();
                            contentValues.put("name", uri.getPathSegments().get(1));
                            contentValues.put("status", "terminated");
                            database.insert(uri.getPathSegments().get(0), null, contentValues);
                        }
                        if (cursor != null) {
                            // A cursor from the first query is returned positioned before its
                            // first row.
                            cursor.move(-1);
                            return cursor;
                        }
                        cursor = database.query(
                                uri.getPathSegments().get(0),
                                null,
                                "name" + "=?",
                                new String[] {uri.getPathSegments().get(1)},
                                null, null, sortOrder);
                    }
                    return cursor;
                case 9:
                case 11:
                case 14:
                case 17:
                case 18:
                case 20:
                    // These codes have no read behaviour and return null.
                    SeatbeltDsLog.warn("DeviceSecurityProvider::query: unsupported URI");
                    return null;
                case 10:
                case 19:
                    // Here the second segment is matched only as package_name, whereas delete
                    // tries it as _id first.
                    return database.query(
                            uri.getPathSegments().get(0),
                            null,
                            "package_name" + "=?",
                            new String[] {uri.getPathSegments().get(1)}, null,
                            null, sortOrder);
                case 15:
                    // Reads one package's aasa rows and filters out uninstalled packages.
                    cursor = database.query(
                            uri.getPathSegments().get(0),
                            null,
                            "package_name" + "=?",
                            new String[] {uri.getPathSegments().get(1)}, null,
                            null, sortOrder);
                    return filterAasaCursor(cursor);
                case 16:
                    cursor = database.query(
                            uri.getPathSegments().get(0),
                            null, selection, selectionArgs, null, null, sortOrder);
                    return filterAasaCursor(cursor);
                case 22:
                    // package_state reads use the caller's selection; the second segment is not
                    // used.
                    return database.query(
                            uri.getPathSegments().get(0),
                            null, selection, selectionArgs, null, null, sortOrder);
                default:
                    SeatbeltDsLog.warn("DeviceSecurityProvider::query: unknown URI");
                    return null;
            }
        } catch (Exception e) {
            SeatbeltDsLog.warn(e.getMessage());
            return cursor;
        }
    }

    @Override
    public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SeatbeltDsLog.debug("DeviceSecurityProvider::update: uri = " + uri.toString());
        verifyCallingPackage();

        try {
            SQLiteDatabase database = this.databaseHelper.getWritableDatabase();
            if (database == null) {
                SeatbeltDsLog.warn("DeviceSecurityProvider::update: db is null");
                return 0;
            }
            switch (uriMatcher.match(uri)) {
                case 1:
                case 3:
                case 5:
                case 9:
                case 10:
                case 12:
                case 14:
                case 16:
                case 21:
                    SeatbeltDsLog.warn("DeviceSecurityProvider::update: unsupported URI");
                    return 0;
                case 2:
                case 4:
                case 13:
                    // Updates the package in the second segment and notifies
                    // ".../<table>/update/<package>" only when rows changed.
                    int count = database.update(
                            uri.getPathSegments().get(0),
                            values,
                            "package_name" + "=?",
                            new String[] {uri.getPathSegments().get(1)});
                    if (count > 0) {
                        getContext().getContentResolver().notifyChange(Uri.parse(uri.getScheme() + "://"
                                + uri.getAuthority() + '/' + uri.getPathSegments().get(0)
                                + "/update/" + uri.getPathSegments().get(1)), null);
                    }
                    return count;
                case 6:
                    // The key comes from the path and "value" must be supplied, otherwise 0 is
                    // returned without writing. Every column in values is written to the matching
                    // row. The side effects below run only when a row actually changed.
                    String key = uri.getPathSegments().get(1);
                    String value = values.getAsString("value");

                    if (value != null) {
                        int valCount = database.update(
                                uri.getPathSegments().get(0),
                                values,
                                "key" + "=?",
                                new String[] {key});

                        if (valCount > 0) {
                            if (SettingsCache.SUPPORTED_KEYS.containsKey(key)) {
                                settingsCache.update(key, value);
                            }
                            // Same trigger as in insert: "true" for permission_function_usage
                            // starts the mode-1 init task on a new thread.
                            if (key.equals("permission_function_usage")
                                    && value.equals(Boolean.toString(true))) {
                                SeatbeltDsLog.warn("DeviceSecurityProvider::startInitializationService:");
                                Thread initThread = new Thread(
                                        new DeviceSecurityInitTask(this, 1));
                                initThread.start();
                            }

                            // dual mode
                            if (key.equals("permission_function_auto_scan_agreed")) {
                                // The agreed flag is copied into both the install and background
                                // auto-scan flags. Only "true" copies true; any other value writes
                                // "false" to both.
                                if (Boolean.toString(true).equals(value)) {
                                    SeatbeltLog.info("DeviceSecurityProvider::setDualAutoScanSettings: enabled");
                                    PreferenceStore prefStore = new PreferenceStore(getContext());
                                    prefStore.putString("permission_function_install_auto_scan_agreed",
                                            Boolean.toString(true));
                                    prefStore.putString("permission_function_background_auto_scan_agreed",
                                            Boolean.toString(true));
                                }
                                else {
                                    SeatbeltLog.info("DeviceSecurityProvider::setDualAutoScanSettings: enabled");
                                    PreferenceStore prefStore = new PreferenceStore(getContext());
                                    prefStore.putString("permission_function_install_auto_scan_agreed",
                                            Boolean.toString(false));
                                    prefStore.putString("permission_function_background_auto_scan_agreed",
                                            Boolean.toString(false));
                                }
                            }

                            // Notifies ".../update/<key>/<value>" after the dual-mode writes.
                            getContext().getContentResolver().notifyChange(Uri.parse(
                                    ProviderUris.preferenceUri.toString() + "/update/"
                                    + uri.getPathSegments().get(1) + '/' + value), null);
                        }
                        return valCount;
                    }
                    return 0;
                case 7:
                    String name = values.getAsString("name");
                    String status = values.getAsString("status");

                    if (name != null && status != null) {
                        // The service row is chosen by the name inside values, not by the path.
                        // Observers and the broadcast get the new status only when a row changed.
                        int serviceCount = database.update(uri.getPathSegments().get(0), values, "name" + "=?", new String[] {name});
                        if (serviceCount > 0) {
                            getContext().getContentResolver().notifyChange(Uri.parse(ProviderUris.serviceUri.toString() + "/update/" + name + '/' + status), null);
                            broadcastServiceStatus(name, status);
                        }
                        return serviceCount;
                    }
                    return 0;
                case 8:
                    // "service/<name>" update starts the service, giving 1 when it was started and
                    // 0 when refused or unknown.
                    return startForegroundService(uri.getPathSegments().get(1)) ? 1 : 0;
                case 11:
                    // "app_verification/<id>/<result>" always returns 1, because queueing the job
                    // reports no failure here.
                    sendAppVerifyResult(uri.getPathSegments().get(1),
                            uri.getPathSegments().get(2));
                    return 1;
                case 15:
                    int aasaCount = database.update(
                            uri.getPathSegments().get(0),
                            values,
                            "package_name" + "=?",
                            new String[] {uri.getPathSegments().get(1)});
                    if (aasaCount > 0) {
                        getContext().getContentResolver().notifyChange(Uri.parse(uri.getScheme() + "://"
                                + uri.getAuthority() + '/' + uri.getPathSegments().get(0)
                                + "/update/" + uri.getPathSegments().get(1)), null);
                    }
                    return aasaCount;
                case 17:
                    // Both numbers are required. withAppendedPath appends the text as an encoded
                    // path, so current 3 of total 10 notifies "<scanningProgressUri>/update/3/10".
                    // Locale.ENGLISH keeps the digits ASCII whatever the device locale.
                    Integer current = values.getAsInteger("current");
                    Integer total = values.getAsInteger("total");

                    if (current != null && total != null) {
                        Uri scanProgressUri = Uri.withAppendedPath(ProviderUris.scanningProgressUri,
                                String.format(Locale.ENGLISH, "update/%d/%d", current, total));
                        getContext().getContentResolver().notifyChange(scanProgressUri, null);
                        return 1;
                    }
                    return 0;
               case 18:
                    // Only "current" is needed; a value of 40 notifies
                    // "<updateProgressUri>/update/40".
                    Integer curr = values.getAsInteger("current");

                    if (curr != null) {
                        Uri updateProgressUri = Uri.withAppendedPath(ProviderUris.updateProgressUri,
                                String.format(Locale.ENGLISH, "update/%d", curr));
                        getContext().getContentResolver().notifyChange(updateProgressUri, null);
                        return 1;
                    }
                    return 0;
               case 22:
                    // package_state updates use the caller's selection and post no notification.
                    return database.update(
                            uri.getPathSegments().get(0), values, selection, selectionArgs);
                default:
                    SeatbeltDsLog.warn("DeviceSecurityProvider::update: unknown URI");
                    return 0;
            }
        } catch (SQLiteException | IllegalStateException e) {
            // Only the message is logged, and 0 is returned even if a notification or job had
            // already been issued.
            SeatbeltDsLog.warn(e.getMessage());
            return 0;
        }
    }
}
