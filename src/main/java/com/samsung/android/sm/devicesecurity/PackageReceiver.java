/*
 * Keeps several content-provider tables in step with package removals and additions, and starts
 * post-install scans when a package is added. A removal clears the package's history and
 * incremental-install rows. It then either records the package as hidden (not replacing, data
 * kept) or drops its threat, AASA and package-state rows. An add first reconciles any earlier
 * hidden state. Then, if region, usage and auto-scan consent allow, it either defers incremental
 * installs to a periodic job, starts a scan directly, or turns stored verification results into
 * threat records. The static helpers serve both paths and broadcast update intents to security
 * apps when their rows change.
 */
package com.samsung.android.sm.devicesecurity;

import android.app.job.JobInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import devicesecurity.JobRegistrar;
import devicesecurity.PreferenceStore;
import devicesecurity.ProviderUris;
import devicesecurity.ScanUtils;

import app.seatbelt.CscFeatures;
import app.seatbelt.SeatbeltDsLog;
import app.seatbelt.SeatbeltLog;

import java.util.Date;

/**
 * Receiver for package added and removed events.
 * A removal that is neither a replacement nor a data removal marks the package as hidden,
 * and a later add of a hidden package marks it as unhidden.
 */
public class PackageReceiver extends BroadcastReceiver {

    /**
     * Upserts an AASA detection row for the package: an update on the package-specific URI is
     * tried first, and a new row is inserted only when nothing matched, so a repeated detection
     * replaces the old values instead of adding a second row.
     */
    public static void recordThreat(
        Context context, String packageName, String url, long detectedTime) {
        // Add threat marker to db
        ContentValues values = new ContentValues();
        values.put("package_name", packageName);
        values.put("url", url);
        values.put("detected_time", detectedTime);
        ContentResolver resolver = context.getContentResolver();
        // A result of 0 or less means no existing row was changed, which is the only case that
        // falls through to the insert on the base URI.
        if (resolver.update(Uri.withAppendedPath(ProviderUris.aasaUri, packageName), values,
                null, null) <= 0) {
            resolver.insert(ProviderUris.aasaUri, values);
        }

        // The change broadcast is skipped when CscFeatures reports anti-malware disabled, but the
        // row is still written.
        if (!CscFeatures.INSTANCE.isAntiMalwareDisabled()) {
            // Notify Security app that there is a change in AASA detection results
            Intent updateIntent = new Intent();
            updateIntent.setAction(
                    "com.samsung.android.sm.security.service.ACTION_AASA_DETECTION_UPDATE");
            ScanUtils.broadcastToSecurityApps(context, updateIntent);
        }
    }

    /**
     * Deletes the package's AASA row and broadcasts the detection-update action only when at least
     * one row was really deleted, so removing a package that never had an AASA entry sends
     * nothing.
     */
    public static void removeThreat(Context context, String packageName) {
        int deletedRows = 0;
        try {
            ContentResolver resolver = context.getContentResolver();
            deletedRows = resolver.delete(
                    Uri.withAppendedPath(ProviderUris.aasaUri, packageName), null, null);
        } catch (IllegalArgumentException ex) {
            // A provider rejection is logged rather than thrown; deletedRows stays 0, which also
            // suppresses the broadcast.
            SeatbeltDsLog.error("PackageReceiver: Exception with ContentResolver : " + ex);
        }
        // The broadcast needs both a real deletion and anti-malware not disabled by CscFeatures.
        if (deletedRows > 0) {
            if (!CscFeatures.INSTANCE.isAntiMalwareDisabled()) {
                // Notify Security app that there is a change in AASA detection results
                Intent updateIntent = new Intent();
                updateIntent.setAction(
                        "com.samsung.android.sm.security.service.ACTION_AASA_DETECTION_UPDATE");
                ScanUtils.broadcastToSecurityApps(context, updateIntent);
            }
        }
    }

    /**
     * Same delete-then-notify pattern as removeThreat, but against the threat table. Unlike
     * removeThreat, its broadcast does not check the anti-malware flag.
     */
    public static void removeThreatPackage(Context context, String packageName) {
        int deletedRows = 0;
        try {
            ContentResolver resolver = context.getContentResolver();
            deletedRows = resolver.delete(
                    Uri.withAppendedPath(ProviderUris.threatUri, packageName), null, null);
        } catch (IllegalArgumentException ex) {
            SeatbeltDsLog.error("PackageReceiver: Exception with ContentResolver : " + ex);
        }
        if (deletedRows > 0) {
            // Notify Security app about threat package removal
            Intent updateIntent = new Intent();
            updateIntent.setAction(
                    "com.samsung.android.sm.security.service.ACTION_THREAT_PACKAGE_REMOVED");
            // The package travels as a package: data URI, for example "package:com.example.app",
            // so receivers can tell which package was removed.
            updateIntent.setData(Uri.parse("package:" + packageName));
            ScanUtils.broadcastToSecurityApps(context, updateIntent);
        }
    }

    /**
     * Deletes package-state rows for the package. A null state removes every row for that package;
     * a non-null state such as "hidden" limits the delete to rows in that state.
     */
    public static void removeHiddenPackage(Context context, String packageName, String state) {
        try {
            ContentResolver resolver = context.getContentResolver();
            Uri uri = Uri.withAppendedPath(ProviderUris.packageStateUri, packageName);
            // The package name is bound through a placeholder argument instead of being spliced
            // into the selection text.
            String selection = "package_name=?";
            String[] selectionArgs = new String[]{packageName};

            if (state != null) {
                selection += " AND state=?";
                // The argument array is rebuilt rather than extended, so its two entries line up
                // with the two placeholders in order.
                selectionArgs = new String[]{packageName, state};
            }
            resolver.delete(uri, selection, selectionArgs);
        } catch (IllegalArgumentException ex) {
            SeatbeltDsLog.error("PackageReceiver: Exception with ContentResolver : " + ex);
        }
    }

    /**
     * Answers from the row count alone: any package-state row with state "hidden" for this package
     * makes the result true, whatever its other columns hold.
     */
    public static boolean isPackageHidden(Context context, String packageName) {
        ContentResolver resolver = context.getContentResolver();
        Uri uri = Uri.withAppendedPath(ProviderUris.packageStateUri, packageName);
        String selection = "package_name=? AND state=?";
        String[] args = new String[]{packageName, "hidden"};
        try (Cursor cursor = resolver.query(
                uri, null, selection, args, null)) {
            if (cursor.getCount() > 0) {
                cursor.close();
                return true;
            } else {
                cursor.close();
                return false;
            }
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The package name is taken from the data URI, so an intent without data or action cannot
        // be handled and is dropped with a warning.
        if (intent == null || intent.getAction() == null || intent.getData() == null) {
            SeatbeltDsLog.warn("PackageReceiver: Invalid Intent");
            return;
        }
        SeatbeltDsLog.debug("PackageReceiver:: onReceive action=" + intent.getAction());
        PreferenceStore preferenceStore = new PreferenceStore(context);
        String packageName;
        // While UPSM is enabled the receiver returns without touching any table, so removals and
        // adds that arrive during that time leave no record.
        if (preferenceStore.isUpsmEnabled()) {
            SeatbeltLog.info("UPSM is enabled. quitting");
        } else {
            // For a data URI "package:com.example.app" the scheme-specific part is
            // "com.example.app".
            packageName = intent.getData().getSchemeSpecificPart();
            if (intent.getAction().equals("com.samsung.android.sm.devicesecurity.PACKAGE_REMOVED")) {
                // Clear stored history for the package
                try {
                    // History is cleared on every removal, replacements included, before the
                    // hidden-state decision is made.
                    ContentResolver resolver = context.getContentResolver();
                    resolver.delete(Uri.withAppendedPath(ProviderUris.historyUri, packageName),
                            null, null);
                } catch (IllegalArgumentException ex) {
                    SeatbeltDsLog.error("PackageReceiver: Exception with ContentResolver : " + ex);
                }

                // Remove incremental post install package name from storage if present
                try {
                    ContentResolver resolver = context.getContentResolver();
                    resolver.delete(Uri.withAppendedPath(ProviderUris.incrementalPostInstallUri,
                            packageName), null, null);
                } catch (IllegalArgumentException ex) {
                    SeatbeltDsLog.error("PackageReceiver: Exception with ContentResolver : " + ex);
                }

                // Check if threat was removed
                boolean update = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
                // Both flags default to false, so a removal intent without extras is treated as a
                // plain hide.
                boolean dataRemoval = intent.getBooleanExtra(Intent.EXTRA_DATA_REMOVED, false);
                // if package is hidden
                if (!update && !dataRemoval) {
                    // Reached for a removal that is neither a replacement nor a data removal. The
                    // package is saved as hidden with package_updated "false", and the return
                    // keeps its threat and AASA rows in place.
                    SeatbeltDsLog.debug("PackageReceiver.onReceive: Package is hidden");
                    // Save package state to db
                    ContentValues values = new ContentValues();
                    values.put("package_name", packageName);
                    values.put("state", "hidden");
                    values.put("package_updated", "false");

                    ContentResolver resolver = context.getContentResolver();
                    Uri uri = Uri.withAppendedPath(ProviderUris.packageStateUri, packageName);
                    resolver.insert(uri, values);
                    return;
                }
                // if package is uninstalled or updated for China model
                if (dataRemoval || (
                        PreferenceStore.isChinaRegion() &&
                        !isPackageHidden(context, packageName))) {

                    // Reached when data was removed, or when a replacement happens on a
                    // China-region device for a package with no hidden row. A replacement
                    // elsewhere, with data kept, changes nothing beyond the history and
                    // incremental-install cleanup above.
                    SeatbeltDsLog.debug("PackageReceiver.onReceive: Package uninstall or "
                            + "package updated on china device");
                    removeThreatPackage(context, packageName);
                    removeThreat(context, packageName);
                    // Passing a null state removes every package-state row for the package, not
                    // only hidden ones.
                    removeHiddenPackage(context, packageName, null);
                }
            } else if (intent.getAction().equals("com.samsung.android.sm.devicesecurity.PACKAGE_ADDED")) {
                // On an add, EXTRA_REPLACING marks an update installed over an existing copy
                // rather than a fresh install.
                boolean updated = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);

                // if package was hidden previously
                if (isPackageHidden(context, packageName)) {
                    // if package is updated, change package_updated to true
                    if (updated) {
                        // Save package state to db
                        ContentValues values = new ContentValues();
                        // The hidden row is kept but flagged package_updated "true", so a later
                        // non-replacing add can tell that the package was updated while it was
                        // hidden.
                        values.put("package_name", packageName);
                        values.put("state", "hidden");
                        values.put("package_updated", "true");

                        ContentResolver resolver = context.getContentResolver();
                        Uri stateUri = Uri.withAppendedPath(ProviderUris.packageStateUri, packageName);
                        String selection = "package_name=? AND state=?";
                        String[] selectionArgs = {packageName, "hidden"};
                        resolver.update(stateUri, values, selection, selectionArgs);

                        // continue only if package has been verified
                        Uri uri = Uri.withAppendedPath(ProviderUris.appVerificationUri, packageName);
                        // Without a verification row for the package, the add is dropped here;
                        // with one, control falls through to the scan logic below.
                        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
                            if (cursor.getCount() <= 0) {
                                cursor.close();
                                SeatbeltDsLog.debug("PackageReceiver.onReceive: Skip package hidden updated "
                                        + "but not verify or china device");
                                return;
                            }
                            cursor.close();
                            SeatbeltDsLog.debug("PackageReceiver.onReceive: Updated package hidden "
                                    + "and has been verified");
                        }
                    } else {
                        // A non-replacing add of a hidden package means it has been unhidden. The
                        // code records whether it was updated while hidden before the hidden row
                        // is cleared.
                        boolean oldPackageUpdated = false;
                        ContentResolver resolver = context.getContentResolver();
                        Uri uri = Uri.withAppendedPath(ProviderUris.packageStateUri, packageName);
                        String selection = "package_name=? AND state=? AND package_updated=?";
                        String[] selectionArgs = {packageName,
                                "hidden",
                                "true"};
                        try (Cursor cursor = resolver.query(uri, null, selection, selectionArgs, null)) {
                            if (cursor.getCount() > 0) {
                                cursor.close();
                                oldPackageUpdated = true;
                            } else {
                                cursor.close();
                            }
                            // The hidden row is removed before the check below, so the hidden
                            // state is cleared even when the method returns early.
                            removeHiddenPackage(context, packageName, "hidden");
                            // Only a package that was updated while hidden goes on to scanning. A
                            // plain unhide stops here, since nothing about the package changed.
                            if (!oldPackageUpdated) {
                                SeatbeltDsLog.debug("PackageReceiver.onReceive: Skip package unhidden "
                                        + "but not updated");
                                return;
                            }
                            SeatbeltDsLog.debug("PackageReceiver.onReceive: Package unhidden "
                                    + "and has been updated");
                        }
                    }
                }

                // Scanning needs a supported region, allowed function usage and agreed install
                // auto-scan. Otherwise the add is only logged, and any verification rows are left
                // alone.
                if (PreferenceStore.isSupportedRegion() && preferenceStore.isFunctionUsageAllowed()
                    && preferenceStore.isInstallAutoScanAgreed()) {
                    // check if it's preload
                    if (ScanUtils.isPreloaded(context, packageName)) {
                        // The return skips scanning and also skips the deletion of verification
                        // data further down.
                        SeatbeltLog.info("Package added is preload");
                        return;
                    }
                    // Handle incremental installations (data loader type 2)
                    int dataLoaderType = intent.getIntExtra(
                            "android.content.pm.extra.DATA_LOADER_TYPE", 0);
                    // Incremental installs are not scanned now: the package and its install time
                    // go into the incremental post-install table, and a periodic job is made sure
                    // to exist.
                    if (dataLoaderType == 2) {
                        SeatbeltDsLog.info("Package " + packageName
                                + " installed Incrementally, waiting for 2hrs before scanning");
                        // Save to storage
                        long time = new Date().getTime();
                        ContentValues values = new ContentValues();
                        values.put("package_name", packageName);
                        values.put("install_time", time);

                        ContentResolver resolver = context.getContentResolver();
                        // insert new package into incremental post installation Uri
                        resolver.insert(Uri.withAppendedPath(ProviderUris.incrementalPostInstallUri, packageName), values);

                        // Schedule background job if needed, repeating every 2 hours
                        JobRegistrar registrar = new JobRegistrar(context);
                        // Starts at 1 so the failure log below fires only when schedule() actually
                        // returns 0, which is JobScheduler's failure result.
                        int scheduleResult = 1;
                        SeatbeltDsLog.debug("BackgroundJobRegistrar.registerIncrementalPostInstallationScan()");
                        // A new job is built only when none with id 7 is pending, so many
                        // incremental installs share one periodic job. 7200000 ms is 2 hours.
                        if (registrar.getPendingJob(7) == null) {
                            ComponentName jobService = new ComponentName(context,
                                    IncrementalPostInstallationScanJobService.class);
                            SeatbeltDsLog.debug("BackgroundJobRegistrar.registerIncrementalPostInstallationScan()");
                            JobInfo.Builder builder = new JobInfo.Builder(7, jobService).setPeriodic(7200000L);
                            scheduleResult = registrar.scheduler.schedule(builder.build());
                        } else {
                            SeatbeltDsLog.debug("BackgroundJobRegistrar.registerIncrementalPostInstallationScan()"
                                    + " job has already been scheduled");
                        }
                        if (scheduleResult == 0) {
                            SeatbeltDsLog.debug("BackgroundJobRegistrar.registerIncrementalPostInstallationScan()"
                                    + " failed to schedule incremental post install scan");
                        }
                        // Event 23 is recorded whether or not a job was newly scheduled. The
                        // return skips the timed-out and verification handling.
                        registrar.stateStore.recordEvent(23, null);
                        return;
                    }

                    // China-region devices start the scan service straight away with the single
                    // package name and return. Timed-out and verification rows are not consulted
                    // or deleted on this path.
                    if (PreferenceStore.isChinaRegion()) {
                        // directly start PostInstallationScanService if China
                        Intent scanIntent = new Intent(context, PostInstallationScanService.class);
                        scanIntent.setAction("com.samsung.android.sm.security.service.ACTION_START");
                        scanIntent.putExtra("package_name", packageName);
                        context.startService(scanIntent);
                        return;
                    }

                    boolean shouldScan = false;

                    // Start scan if a timed out verification for package exists
                    try (Cursor timeoutCursor = context.getContentResolver().query(
                            Uri.withAppendedPath(ProviderUris.appVerificationTimedOutUri, packageName),
                            null, null, null, null)) {

                        // A null cursor or an empty result leaves shouldScan false, so processing
                        // moves on to the stored verification data.
                        if (timeoutCursor != null) {
                            if (timeoutCursor.moveToFirst()) {
                                SeatbeltDsLog.debug("PackageReceiver.scanTimedOutVerification:" +
                                        " Starting PostInstallationScanService for package=" + packageName);
                                // start scan service for particular package
                                Intent scanIntent = new Intent(context, PostInstallationScanService.class);
                                scanIntent.setAction("com.samsung.android.sm.security.service.ACTION_START");
                                scanIntent.putExtra("package_name", packageName);
                                context.startService(scanIntent);
                                shouldScan = true;
                            }
                        }
                    }

                    // remove timed out verification package
                    try {
                        // The timed-out row is removed whether or not a scan started, so one
                        // timed-out record triggers at most one scan from this path.
                        ContentResolver resolver = context.getContentResolver();
                        resolver.delete(Uri.withAppendedPath(ProviderUris.appVerificationTimedOutUri,
                                packageName), null, null);
                    } catch (IllegalArgumentException ex) {
                        SeatbeltDsLog.error("PackageReceiver: Exception with ContentResolver : " + ex);
                    }

                    // Once a scan has been started, the verification-based threat recording and
                    // the deletion of verification data are both skipped.
                    if (shouldScan) return;

                    // Record or clear threats from the package verification data
                    ContentResolver resolver = context.getContentResolver();
                    try (Cursor cursor = resolver.query(
                            Uri.withAppendedPath(ProviderUris.appVerificationUri, packageName),
                            null, null, null, null)) {

                        // If verification data exists for the package
                        if (cursor != null) {
                            // Only the first verification row is read; with no rows nothing is
                            // recorded or cleared, but the delete below still runs.
                            if (cursor.moveToFirst()) {
                                String threatName = cursor.getString(
                                        cursor.getColumnIndex("threat_name"));
                                int category = cursor.getInt(
                                        cursor.getColumnIndex("category"));
                                int risk = cursor.getInt(
                                        cursor.getColumnIndex("risk"));
                                String url = cursor.getString(
                                        cursor.getColumnIndex("url"));
                                long detectionTime = cursor.getLong(
                                        cursor.getColumnIndex("time"));
                                long localDetectedTime = cursor.getLong(
                                        cursor.getColumnIndex("local_detected_time"));
                                long cloudDetectedTime = cursor.getLong(
                                        cursor.getColumnIndex("cloud_detected_time"));
                                long aasaDetectedTime = cursor.getLong(
                                        cursor.getColumnIndex("scloud_detected_time"));

                                // If a threat is detected, record it
                                if (threatName != null && url != null && detectionTime != 0) {
                                    // A threat counts only when name, url and time are all set.
                                    // Local or cloud detection takes precedence over AASA. For
                                    // example, local 0, cloud 0 and scloud_detected_time 5000 lead
                                    // to an AASA record with time 5000.
                                    if (localDetectedTime > 0 || cloudDetectedTime >0) {
                                        ScanUtils.recordThreat(context, packageName, threatName,
                                                category, risk, url, detectionTime, localDetectedTime,
                                                cloudDetectedTime);
                                    } else if (aasaDetectedTime > 0){
                                        recordThreat(context, packageName, url, aasaDetectedTime);
                                    }
                                } else {
                                    // Without a complete threat the threat-table row is always
                                    // cleared, but the AASA row is cleared only when its detection
                                    // time is 0, so an AASA detection can outlive the threat row.
                                    removeThreatPackage(context, packageName);
                                    if (aasaDetectedTime == 0){
                                        removeThreat(context, packageName);
                                    }
                                }
                            }
                        }
                    }

                    // Delete package verification data
                    try {
                        resolver = context.getContentResolver();
                        // The verification row is consumed after processing, so the same result is
                        // not applied again on a later add.
                        resolver.delete(Uri.withAppendedPath(ProviderUris.appVerificationUri, packageName),
                                null, null);
                    } catch (IllegalArgumentException ex) {
                        SeatbeltDsLog.error("PackageReceiver: Exception with ContentResolver : " + ex);
                    }
                } else {
                    // All feature is disabled
                    SeatbeltLog.info("Package added but all feature is disabled or not activated");
                }
            }
        }
    }
}
