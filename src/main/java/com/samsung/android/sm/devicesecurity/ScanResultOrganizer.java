/*
 * Tracks per-package scan results during one scan session and writes finished threats to a content
 * provider in the order they were first seen. setup seeds a map of ScanResultEntry objects flagged
 * with planned local and cloud scans, plus an ordered queue of known-threat package names. Scanner
 * callbacks then fill in threat values through setThreatInformation and mark scans done through
 * the notify methods. updateQueuedThreatInformation drains the queue from the head and stops at
 * the first package whose scans are still pending, so rows are written strictly in queue order.
 * The three collections are shared with a content observer that adds or drops packages when threat
 * rows are inserted or deleted elsewhere, and that access is guarded by the organizer's monitor.
 */
package com.samsung.android.sm.devicesecurity;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.samsung.android.lib.seatbelt.am.AmScanResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * ScanResultOrganizer.java
 * organize detected threats.
 *
 */

public class ScanResultOrganizer {
    /**
     * Package name to APK path, in insertion order. setThreatInformation and the observer check
     * membership here before appending to mAppearanceOrder, so a package already known is not
     * queued again by them.
     */
    private LinkedHashMap<String, String> mKnownThreats;    // {PKG_NAME : PATH}
    /**
     * Per-package scan state. A package with no entry here is ignored by setThreatInformation and
     * by both clean notifications.
     */
    private HashMap<String, ScanResultEntry> mOnProgressResults;   // <PKG_NAME, ScanResultEntry>
    /**
     * Queue of package names written out head first by updateQueuedThreatInformation; a pending
     * head blocks everything behind it.
     */
    private ArrayList<String> mAppearanceOrder; // {PKG_NAME}
    private Context mContext;
    private ThreatDatabaseObserver mThreatEntryObserver;
    /**
     * Read by setup to decide whether to register the observer, and by the drain and the observer
     * to mirror threats into the in-progress table. Set it with enableInProgressDatabaseUpdate
     * before calling setup.
     */
    private boolean mUpdateInProgressDatabase = false;

    public ScanResultOrganizer(Context context) {
        mContext = context;
        mOnProgressResults = new HashMap<>();
        mAppearanceOrder = new ArrayList<>();
        mKnownThreats = new LinkedHashMap<>();
    }

    public void setup(LinkedHashMap<String, String> knownThreats,
                      LinkedHashMap<String, String> localScanTarget,
                      LinkedHashMap<String, String> cloudScanTarget) {
        // Local targets get an entry with only the local scan pending; the cloud flag stays true
        // and counts as done.
        if (null != localScanTarget && localScanTarget.size() > 0) {
            for (String pkgName : localScanTarget.keySet()) {
                if (!mOnProgressResults.containsKey(pkgName)) {
                    ScanResultEntry entry = new ScanResultEntry();
                    entry.setLocalScanPlanned(true);
                    mOnProgressResults.put(pkgName, entry);
                }
            }
        }

        if (null != cloudScanTarget && cloudScanTarget.size() > 0) {
            for (String pkgName : cloudScanTarget.keySet()) {
                if (!mOnProgressResults.containsKey(pkgName)) {
                    ScanResultEntry entry = new ScanResultEntry();
                    entry.setCloudScanPlanned(true);
                    mOnProgressResults.put(pkgName, entry);
                } else {
                    // A package in both targets keeps its pending local flag and also gets a
                    // pending cloud flag, so isScanCompleted waits for both scans.
                    mOnProgressResults.get(pkgName).setCloudScanPlanned(true);
                }
            }
        }

        // Known threats are queued in the iteration order of the given map. A known threat that is
        // not a scan target gets an entry with both flags completed and its stored row, so the
        // first drain can write it out.
        for (String pkgName : knownThreats.keySet()) {
            mAppearanceOrder.add(pkgName);

            if (!mOnProgressResults.containsKey(pkgName)) {
                ScanResultEntry entry = new ScanResultEntry();
                ContentValues values = getThreatInfoFromDatabase(pkgName);
                entry.setThreatInfo(values);
                mOnProgressResults.put(pkgName, entry);
            }

            mKnownThreats.put(pkgName, knownThreats.get(pkgName));
        }

        // The observer watches THREAT_URI and its descendants. It is registered only if
        // in-progress updates were enabled before this call.
        if (mUpdateInProgressDatabase) {
            mThreatEntryObserver = new ThreatDatabaseObserver(null);
            mContext.getContentResolver().registerContentObserver(DeviceSecurityContract.THREAT_URI, true, mThreatEntryObserver);
        }
    }

    /**
     * Each completed head package is written and dequeued, and the loop stops at the first package
     * still waiting for a scan, even if later ones are done. Example: with queue [A, B], A waiting
     * for the cloud scan and B done, nothing is written until notifyCloudScanCompleted marks A
     * done and this runs again.
     */
    public final synchronized void updateQueuedThreatInformation() {
        while (mAppearanceOrder.size() > 0) {
            String pkgName = mAppearanceOrder.get(0);   // fetch from top
            ScanResultEntry entry = mOnProgressResults.get(pkgName);
            ContentValues values = entry.getThreatInfo();

            if (entry.isScanCompleted()) {   // already completed
                // Values are loaded from the database only when the entry holds none in memory.
                if (values == null) {     // not loaded yet, try the database
                    values = getThreatInfoFromDatabase(pkgName);
                }

                // A completed package with no values anywhere has nothing to record, so it is
                // dropped from all three collections. remove(Object) deletes the first occurrence,
                // which is the head here, so the loop advances.
                if (values == null) {
                    if (mAppearanceOrder.contains(pkgName)) {
                        mAppearanceOrder.remove(pkgName);
                    }

                    if (mOnProgressResults.containsKey(pkgName)) {
                        mOnProgressResults.remove(pkgName);
                    }

                    if (mKnownThreats.containsKey(pkgName)) {
                        mKnownThreats.remove(pkgName);
                    }

                    continue;
                }

                Log.d("ScanResultOrganizer.updateQueuedThreatInformation: {" + pkgName + "}");
                Uri uri = Uri.withAppendedPath(DeviceSecurityContract.THREAT_URI, pkgName);
                // Both detection times at zero means no scan recorded a detection in these values,
                // as happens when setThreatInformation builds a row with a scanType other than 1
                // or 2, so the package's threat row is deleted.
                if (values.getAsLong("local_detected_time") == 0 &&
                    values.getAsLong("cloud_detected_time") == 0) {
                    Log.Raw.i("Verified.  package {" + pkgName + "} is clean. clear entry");
                    mContext.getContentResolver().delete(uri, null, null);
                } else {
                    // An existing threat row is updated with the current values. A missing one is inserted.
                    if (!isScanResultEntryExists(uri)) {
                        Log.d("ScanResultOrganizer.updateQueuedThreatInformation: adding threat db.");
                        mContext.getContentResolver().insert(DeviceSecurityContract.THREAT_URI, values);
                    } else {
                        mContext.getContentResolver().update(uri, values, null, null);
                    }

                    // The in-progress row is inserted only when none exists yet. The two
                    // detection-time keys are removed before insert; when the values came from the
                    // entry, this also removes them from the entry's in-memory values.
                    if (mUpdateInProgressDatabase) {
                        uri = Uri.withAppendedPath(DeviceSecurityContract.SCAN_IN_PROGRESS_URI, pkgName);
                        if (!isScanResultEntryExists(uri)) {
                            Log.d("ScanResultOrganizer.updateQueuedThreatInformation: adding in progress");
                            values.remove("local_detected_time");
                            values.remove("cloud_detected_time");

                            mContext.getContentResolver().insert(DeviceSecurityContract.SCAN_IN_PROGRESS_URI, values);
                        }
                    }
                }
                // The head is dequeued only after its write. A pending head leaves the queue
                // unchanged for the next call.
                mAppearanceOrder.remove(0);
            } else {// in on-progress
                // nothing to do.
                Log.d("ScanResultOrganizer.updateQueuedThreatInformation: scan is not completed");
                break;
            }
        }
    }

    /**
     * Upserts the package's history row: it updates by package URI first and inserts only when the
     * update changed no row. Among the scan fields, only cloud_last_scan is set, to the current
     * wall-clock time.
     */
    public final synchronized void updateCloudScanHistory(PackageInfo pkg) {
        if (pkg != null) {
            ContentValues values = new ContentValues();
            values.put("cloud_last_scan", System.currentTimeMillis());
            values.put("package_name", pkg.packageName);
            values.put("public_source_dir", pkg.applicationInfo.publicSourceDir);
            Uri uri = Uri.withAppendedPath(DeviceSecurityContract.HISTORY_URI, pkg.packageName);
            if (mContext.getContentResolver().update(uri, values, null, null) <= 0) {
                mContext.getContentResolver().insert(DeviceSecurityContract.HISTORY_URI, values);
            }
        }
    }

    /**
     * Same upsert as the cloud history, but it stores the local dat version string instead of a
     * timestamp.
     */
    public final synchronized void updateLocalScanHistory(PackageInfo pkg, String version) {
        if (pkg != null) {
            ContentValues values = new ContentValues();
            values.put("local_dat_version", version);
            values.put("package_name", pkg.packageName);
            values.put("public_source_dir", pkg.applicationInfo.publicSourceDir);
            Uri uri = Uri.withAppendedPath(DeviceSecurityContract.HISTORY_URI, pkg.packageName);
            if (mContext.getContentResolver().update(uri, values, null, null) <= 0) {
                mContext.getContentResolver().insert(DeviceSecurityContract.HISTORY_URI, values);
            }
        }
    }

    /**
     * Sets the stored local detection time to 0, only for a package tracked in this session and
     * only when the caller asks for removal. The entry's in-memory values are not touched, so a
     * later drain writes whatever the entry holds.
     */
    public final synchronized void notifyLocalScanClean(PackageInfo pkg, boolean notifyRemoveEntry) {
        if (pkg != null) {
            ScanResultEntry entry = mOnProgressResults.get(pkg.packageName);
            if (entry != null && notifyRemoveEntry) {
                Uri uri = Uri.withAppendedPath(DeviceSecurityContract.THREAT_URI, pkg.packageName);
                ContentValues values = new ContentValues();
                values.put("local_detected_time", 0L);
                mContext.getContentResolver().update(uri, values, null, null);
            }
        }
    }

    /**
     * Cloud counterpart of notifyLocalScanClean, zeroing cloud_detected_time in the stored row.
     */
    public final synchronized void notifyCloudScanClean(PackageInfo pkg, boolean notifyRemoveEntry) {
        if (pkg != null) {
            ScanResultEntry entry = mOnProgressResults.get(pkg.packageName);
            if (entry != null && notifyRemoveEntry) {
                Uri uri = Uri.withAppendedPath(DeviceSecurityContract.THREAT_URI, pkg.packageName);
                ContentValues values = new ContentValues();
                values.put("cloud_detected_time", 0L);
                mContext.getContentResolver().update(uri, values, null, null);
            }
        }
    }

    /**
     * Marks the local scan done for every tracked entry, including entries that never planned one,
     * so afterwards entries wait only on their cloud flag. Nothing is written here; call
     * updateQueuedThreatInformation to flush the queue.
     */
    public final synchronized void notifyLocalScanCompleted() {
        for (ScanResultEntry entry : mOnProgressResults.values()) {
            if (!entry.isLocalScanCompleted()) {
                entry.localScanCompleted();
            }
        }
    }

    /**
     * Cloud counterpart: after this, entries wait only on their local flag.
     */
    public final synchronized void notifyCloudScanCompleted() {
        for (ScanResultEntry entry : mOnProgressResults.values()) {
            if (!entry.isCloudScanCompleted()) {
                entry.cloudScanCompleted();
            }
        }
    }

    /**
     * Records a detection for a tracked package and returns false for an untracked one. scanType 1
     * stamps the local detection time, 2 the cloud one, and any other value only updates time. The
     * first report builds the full row; later reports only add their timestamp. Example: a local
     * report at 100 then a cloud report at 200 leaves local 100, cloud 200, time 200.
     */
    public boolean setThreatInformation(String packageName, AmScanResult threatInfo, int scanType) {
        boolean ret = false;
        Log.d("ScanResultOrganizer.setThreatInformation: entry = " + packageName);
        // The entry log runs outside the lock; all map access happens inside it.
        synchronized (this) {
            ScanResultEntry entry = null;
            if (mOnProgressResults.containsKey(packageName)) {
                entry = mOnProgressResults.get(packageName);
            }

            if (entry == null) {
                ret = false;
            } else {
                ContentValues values = entry.getThreatInfo();

                if (values != null) {
                    Log.d("ScanResultOrganizer.setThreatInformation: entry is already added. update only detection time pkg = " + packageName);
                    if (scanType == 1) {
                        values.put("local_detected_time", threatInfo.getTimestamp());
                    } else if (scanType == 2) {
                        values.put("cloud_detected_time", threatInfo.getTimestamp());
                    }
                    values.put("time", threatInfo.getTimestamp());
                    ret = true;
                } else {
                    Log.d("ScanResultOrganizer.setThreatInformation: adding new entry = " + packageName);
                    values = new ContentValues();
                    values.put("package_name", packageName);
                    values.put("threat_name", threatInfo.getDetectedName());
                    values.put("category", threatInfo.getCategory());
                    values.put("risk", threatInfo.getRisk());
                    values.put("url", threatInfo.getDetailedUrl());
                    values.put("time", threatInfo.getTimestamp());
                    // Both times start at 0, so the branch below sets only the reporting scan's
                    // time; a row left with both at zero is deleted by the drain as clean.
                    values.put("local_detected_time", 0L);
                    values.put("cloud_detected_time", 0L);

                    if (scanType == 1) {
                        values.put("local_detected_time", threatInfo.getTimestamp());
                    } else if (scanType == 2) {
                        values.put("cloud_detected_time", threatInfo.getTimestamp());
                    }

                    entry.setThreatInfo(values);
                    // An unknown package is appended behind earlier threats and remembered with
                    // the path from the scan result.
                    if (!mKnownThreats.containsKey(packageName)) {
                        Log.d("ScanResultOrganizer.setThreatInformation: adding appearance order list = " + packageName);
                        mAppearanceOrder.add(packageName);
                        mKnownThreats.put(packageName, threatInfo.getPath());
                    }
                    ret = true;
                }
            }
        }
        return ret;
    }

    /**
     * True when the query returns at least one row; a null cursor counts as absent. A non-null
     * cursor is closed before returning.
     */
    private boolean isScanResultEntryExists(Uri uri) {
        boolean ret = false;
        Cursor cursor = mContext.getContentResolver().query(uri,
                null,
                null,
                null,
                null
        );

        if (null != cursor && cursor.getCount() > 0) {
            ret = true;
        }

        if (null != cursor) {
            cursor.close();
        }

        return ret;
    }

    /**
     * Reads the stored threat row into ContentValues with the same keys setThreatInformation
     * builds. Returns null when the query returns null or no rows, and uses only the first row
     * otherwise.
     */
    private ContentValues getThreatInfoFromDatabase(String pkgName) {
        ContentValues values = null;
        Uri queryUri = Uri.withAppendedPath(DeviceSecurityContract.THREAT_URI, pkgName);
        Cursor cursor = mContext.getContentResolver().query(queryUri,
                null,
                null,
                null,
                null
        );

        // An empty cursor is closed and set to null here so the read block below is skipped.
        if (null != cursor && cursor.getCount() == 0) {
            // no entry for this package
            cursor.close();
            cursor = null;
        }

        if (null != cursor) {
            cursor.moveToFirst();
            values = new ContentValues();

            int i_pkg = cursor.getColumnIndex("package_name");
            int i_name = cursor.getColumnIndex("threat_name");
            int i_category = cursor.getColumnIndex("category");
            int i_risk = cursor.getColumnIndex("risk");
            int i_url = cursor.getColumnIndex("url");
            int i_time = cursor.getColumnIndex("time");
            int i_l_time = cursor.getColumnIndex("local_detected_time");
            int i_c_time = cursor.getColumnIndex("cloud_detected_time");

            values.put("package_name", cursor.getString(i_pkg));
            values.put("threat_name", cursor.getString(i_name));
            values.put("category", cursor.getInt(i_category));
            values.put("risk", cursor.getInt(i_risk));
            values.put("url", cursor.getString(i_url));
            values.put("time", cursor.getString(i_time));
            values.put("local_detected_time", cursor.getLong(i_l_time));
            values.put("cloud_detected_time", cursor.getLong(i_c_time));

            cursor.close();
        }

        return values;
    }

    /**
     * Has effect on observer registration only if called before setup; the drain and the observer
     * read the flag each time they run.
     */
    public void enableInProgressDatabaseUpdate(boolean enabled) {
        mUpdateInProgressDatabase = enabled;
    }

    /**
     * Stops observing threat changes, then does a final drain outside this block; the drain takes
     * the lock itself. Packages still pending at the head stay queued.
     */
    public void finalizeQueuedThreatInformation() {
        synchronized (this) {
            if (null != mThreatEntryObserver) {
                mContext.getContentResolver().unregisterContentObserver(mThreatEntryObserver);
            }
        }
        updateQueuedThreatInformation();
    }

    // entry observer
    private class ThreatDatabaseObserver extends ContentObserver {
        /**
         * With a null Handler, onChange runs on the thread that delivers the notification, which
         * is why shared state in onChange is touched only inside blocks synchronized on the
         * organizer.
         */
        public ThreatDatabaseObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            // Only non-self changes whose URI has exactly three path segments are handled;
            // anything else is ignored.
            if (selfChange == false) {
                Log.d("ScanResultOrganizer.ThreatDatabaseObserver.onChange: Uri = " + uri.toString());
                List<String> pathlist = uri.getPathSegments();
                // segments: [table, "insert" or "delete", package name]
                if (pathlist.size() == 3) {
                    String pkgName = pathlist.get(2);
                    String insertOrDelete = pathlist.get(1);

                    if (insertOrDelete.equals("insert")) {
                        // The stored row and the installed-app lookup are read before taking the
                        // lock. A package that is not installed (NameNotFoundException) leaves
                        // info null and is skipped.
                        ContentValues values = getThreatInfoFromDatabase(pkgName);
                        ApplicationInfo info = null;
                        try {
                            info = mContext.getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
                        } catch (PackageManager.NameNotFoundException ne) {
                            Log.e(ne);
                        }

                        synchronized (ScanResultOrganizer.this) {
                            if (info != null) {
                                Log.d("ScanResultOrganizer.onChange: added new threat during scan = " + pkgName);
                                ScanResultEntry scanResultEntry = mOnProgressResults.get(pkgName);
                                if (null == scanResultEntry) {
                                    scanResultEntry = new ScanResultEntry();
                                    scanResultEntry.setThreatInfo(values);
                                    mOnProgressResults.put(pkgName, scanResultEntry);
                                }

                                // An existing entry also has its in-memory values replaced by the
                                // stored row.
                                mOnProgressResults.get(pkgName).setThreatInfo(values);
                                // The package is queued once, with its installed public source dir
                                // as the path, then the queue is drained after the lock is
                                // released.
                                if (!mKnownThreats.containsKey(pkgName)) {
                                    mAppearanceOrder.add(pkgName);
                                    mKnownThreats.put(pkgName, info.publicSourceDir);
                                }
                            }
                        }
                        updateQueuedThreatInformation();
                    } else if (insertOrDelete.equals("delete")) {
                        // A deleted row removes the package from all session state so the drain
                        // never writes it back, and clears its in-progress row when mirroring is
                        // on.
                        Log.d("ScanResultOrganizer.onChange: existing threat was removed during scan = " + pkgName);
                        synchronized (ScanResultOrganizer.this) {
                            if (mAppearanceOrder.contains(pkgName)) {
                                mAppearanceOrder.remove(pkgName);
                            }

                            if (mOnProgressResults.containsKey(pkgName)) {
                                mOnProgressResults.remove(pkgName);
                            }

                            if (mKnownThreats.containsKey(pkgName)) {
                                mKnownThreats.remove(pkgName);
                            }

                            if (mUpdateInProgressDatabase) {
                                Uri delUri = Uri.withAppendedPath(DeviceSecurityContract.SCAN_IN_PROGRESS_URI, pkgName);
                                mContext.getContentResolver().delete(delUri, null, null);
                            }
                        }
                    }
                }
            }
        }
    }

    // entry for all scan results. for internal use only.
    private class ScanResultEntry {
        /**
         * Both flags start true, so an entry with no planned scan counts as completed at once.
         */
        private boolean mLocalScanCompleted = true; // stays true unless a local scan is planned
        private boolean mCloudScanCompleted = true; // stays true unless a cloud scan is planned
        private ContentValues mThreatResult = null;   // result values. if null, no threat info is known yet.

        public ScanResultEntry() {

        }

        public void setLocalScanPlanned(boolean enabled) {
            // Passing true marks the local scan pending; false marks it done.
            mLocalScanCompleted = !enabled; // plan to localscan
        }

        public void setCloudScanPlanned(boolean enabled) {
            mCloudScanCompleted = !enabled; // plan to cloudscan
        }

        public void localScanCompleted() {
            mLocalScanCompleted = true;
        }

        public void cloudScanCompleted() {
            mCloudScanCompleted = true;
        }

        public boolean isLocalScanCompleted() {
            return mLocalScanCompleted;
        }

        public boolean isCloudScanCompleted() {
            return mCloudScanCompleted;
        }

        /**
         * Both flags must be true before updateQueuedThreatInformation will write and dequeue the
         * package.
         */
        public boolean isScanCompleted() {
            return (mLocalScanCompleted && mCloudScanCompleted);
        }

        public ContentValues getThreatInfo() {
            return mThreatResult;
        }

        public void setThreatInfo(ContentValues values) {
            mThreatResult = values;
        }
    }
}
