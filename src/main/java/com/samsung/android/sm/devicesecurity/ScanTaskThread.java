/*
 * Runs one device-security scan pass on its own thread. It waits for initialization, reads the
 * installed known-threat packages, and adds newly installed non-system apps to the history
 * provider. It then builds two ordered target maps of package name to APK path, one for the local
 * engine and one for the cloud, and gives them to a local scan task and, if a network is found, a
 * cloud scan task. Both tasks share one ScanResultOrganizer, are polled every second until they
 * finish, and are released under the object's lock. cancelCurrentTask locks the same object, moves
 * the state to CANCELING and passes the cancel to every task and monitor still set, and run turns
 * that state into CANCELED. The foreground flag chooses whether progress rows are cleared and
 * whether the network is checked at once or waited for.
 */
package com.samsung.android.sm.devicesecurity;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.BaseColumns;

import com.samsung.android.lib.seatbelt.am.AmEngine;
import com.samsung.android.lib.seatbelt.am.AmEngineInfo;
import com.samsung.android.sm.base.SmApplication;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ScanTaskThread extends DeviceSecurityBaseThread {

    // check completion task interval (scan, monitor network, ...)
    private static final long CHECK_COMPLETION_INTERVAL  = 1000L;

    // cloud scan on after 24hours (consider multiple scan in short time)
    private static final long CLOUD_SCAN_CHECK_INTERVAL = 60 * 60 * 24 * 1000L;

    // Scan target order of not scaned locally
    private static final String LOCAL_SCAN_WHERE_CLAUSE = "local_dat_version!= ? ";

    // Scan target order of not scaned into cloud or scaned after 24hours
    private static final String CLOUD_SCAN_WHERE_CLAUSE = "cloud_last_scan< ? ";

    /**
     * Created only when there are local targets and set back to null after release; the wait loops
     * and cancelCurrentTask skip it while it is null.
     */
    private ScanLocalTask mScanLocalTask;
    private ScanCloudTask mScanCloudTask;
    /**
     * Set to null under the lock once the init wait ends, so cancelCurrentTask only cancels it
     * while that wait can still be pending.
     */
    private DeviceSecurityStateMonitor mInitStateMonitor;
    /**
     * Set to null only on the path with cloud targets; otherwise it stays set, and a later cancel
     * still reaches it.
     */
    private DeviceSecurityStateMonitor mNetworkStateMonitor;
    private boolean mForegroundScanMode;

    // sort order of threat database
    private static final String THREAT_SORT_ORDER = BaseColumns._ID + " ASC";

    // fields read from threat database
    private static final String[] THREAT_PROJECTION = new String[] {
            BaseColumns._ID,
            "package_name",
    };

    /**
     * Both columns must be non-null for a history row to become a scan target.
     */
    private static final String[] HISTORY_PROJECTION = new String[] {
        "package_name",
        "public_source_dir",
    };

    // Used when the engine database version is not available.
    private static final String NO_DATABASE_VERSION = "None";

    /**
     * Read once when the class loads; when true, the cloud scan waits for the local scan to end
     * and non-threat targets are reordered by APK size.
     */
    private static final boolean mIsSupportCHNFeature = SmApplication.is("chn.security.local_clound_scan");

    public ScanTaskThread(Context context) {
        super(context);

        // memorize scan state until all init small tasks completed
        mInitStateMonitor = new DeviceSecurityStateMonitor(context);

        // memorize connectivity state until scan task get ready
        mNetworkStateMonitor = new DeviceSecurityStateMonitor(context);

        mForegroundScanMode = false;
    }

    @Override
    public void run() {
        Log.d("ScanTaskThread.run()");
        updateState(State.RUNNING);

        // clear scan progress database begin scan
        if (mForegroundScanMode == true) {
            // clean up foreground scan resolver
            mContext.getContentResolver().delete(DeviceSecurityContract.SCAN_IN_PROGRESS_URI,
                    null, null);
        }

        // wait for scan environment ready
        boolean scanReady = mInitStateMonitor.
                waitForInitializationCompletion(CHECK_COMPLETION_INTERVAL, 60000L);
        // Cleared under the lock, so a concurrent cancelCurrentTask either sees the monitor and
        // cancels it or sees null and skips it.
        synchronized (this) {
            mInitStateMonitor = null;    // DO NOT use in this monitor again
        }

        // A failed wait ends the thread as TERMINATED, with no CANCELED or COMPLETED step, before
        // any task or target list exists.
        if (scanReady == false) {
            Log.Raw.w("Initialization timeout. cancel scan");
            updateState(State.TERMINATED);
            return;
        }

        // collect result of scan
        ScanResultOrganizer scanResult = new ScanResultOrganizer(mContext);

        // check first scan, clear status of scan in progress
        scanResult.enableInProgressDatabaseUpdate(mForegroundScanMode);

        // get threat package from history database as known threat
        LinkedHashMap<String, String> known_threat = getThreatPackages();
        Log.d("ScanTaskThread.run: " + known_threat.size() + " known threat(s) is available");

        // add newly installed application package
        addNewPackageToHistoryDatabase();

        LinkedHashMap<String, String> localScanTargetWebkey;
        LinkedHashMap<String, String> cloudScanTargetWebkey;

        // get target list hasn't scan cloud or after scan 24hours
        // Example: at now = 1,000,000,000,000 ms the threshold is 999,913,600,000. Rows
        // scanned before it are cloud targets.
        String daysage = Long.toString(System.currentTimeMillis() - CLOUD_SCAN_CHECK_INTERVAL);
        // Known threats come first in the returned map, so the tasks reach them before other
        // packages.
        cloudScanTargetWebkey =  getOrderedApplicationPackagePath(known_threat,
                CLOUD_SCAN_WHERE_CLAUSE, new String[] { daysage });

        // background scan : wait for network without holding the lock, so that
        // cancelCurrentTask() can run and wake the network monitor
        boolean isNetworkWaitReady = false;
        // Only background scans with cloud targets and network permission wait here; foreground
        // scans check the active network once, inside the lock below.
        if (cloudScanTargetWebkey.size() > 0 && mPreference.isNetworkAllowed()
                && mForegroundScanMode == false) {
            isNetworkWaitReady = mNetworkStateMonitor.waitForNetworkReady(CHECK_COMPLETION_INTERVAL, 60000L);
        }

        // success to init and begin scan
        synchronized (this) {
            // A cancel that arrived during either wait ends the run here as CANCELED then
            // TERMINATED, before any task is created.
            if(getThreadState() == State.CANCELING) {
                Log.d("ScanTaskThread.run: cancel requested - terminating ");
                updateState(State.CANCELED);
                updateState(State.TERMINATED);
                return;
            }

            // get target list hasn't scan local
            localScanTargetWebkey = getOrderedApplicationPackagePath(known_threat,
                    LOCAL_SCAN_WHERE_CLAUSE, new String[] { getDatabaseVersion() });
            // With an empty target list no local task exists, so mScanLocalTask stays null and the
            // completion loops do not wait for it.
            if (localScanTargetWebkey.size() > 0) {
                // create scan worker thread
                mScanLocalTask = new ScanLocalTask(mContext);
                mScanLocalTask.setScanResultOrganizer(scanResult);
                mScanLocalTask.setForegroundScanMode(mForegroundScanMode);
            }

            boolean isNetworkReady = false;
            if((cloudScanTargetWebkey != null) &&
                ( cloudScanTargetWebkey.size() > 0)) {

                // permission check : not deny or need ask network
                if (mPreference.isNetworkAllowed())             // check user's request;
                {
                    if (mForegroundScanMode == true) {  // check network state

                        ConnectivityManager connectivitymanger =
                                (ConnectivityManager) mContext
                                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                        // getActiveNetworkInfo returns null when no network is active; any
                        // non-null result counts as ready.
                        NetworkInfo activenet = connectivitymanger.getActiveNetworkInfo();
                        if (activenet != null) {
                            isNetworkReady = true;
                        }
                    } else {        // background scan : wait for network
                        // isTimeout takes the result of the earlier network wait, so true here
                        // means the network became ready.
                        boolean isTimeout = false;

                        // network state was waited for before the lock was taken
                        isTimeout = isNetworkWaitReady;

                        if (isTimeout == true) {
                            isNetworkReady = true;
                        }
                    }
                }

                Log.d("ScanTaskThread.run: network is ready = " + isNetworkReady);
                // Dropped here because the network wait is over on this path.
                mNetworkStateMonitor = null;    // DO NOT use in this monitor again

                if (isNetworkReady == true) {       // scan cloud
                    Log.d("ScanTaskThread.run: Perform cloud scan");
                    mScanCloudTask = new ScanCloudTask(mContext);
                    mScanCloudTask.setScanResultOrganizer(scanResult);
                    mScanCloudTask.setForegroundScanMode(mForegroundScanMode);
                } else {    // reset target list to avoid trigger task
                    Log.Raw.w("Network is not ready now");
                    // Emptying the map also empties the cloud target set that scanResult.setup
                    // receives below.
                    cloudScanTargetWebkey.clear();
                }
            }

            // add scan target to result
            scanResult.setup(known_threat, localScanTargetWebkey, cloudScanTargetWebkey);
            // backup threat to activity UI
            if (known_threat.size() > 0) {
                // Runs only when known threats exist, after setup has been given all three maps.
                scanResult.updateQueuedThreatInformation();
            }

            if (mScanLocalTask != null) {
                // The local task starts while the lock is held, so cancelCurrentTask cannot run
                // between its creation and its start.
                mScanLocalTask.start(localScanTargetWebkey.values()
                        .toArray(new String[localScanTargetWebkey.size()]));
            }
        }

        if (mIsSupportCHNFeature == true) {
            LogHelper.d("CHN. local scan has begined and will wait completed to start cloud scan");
            // The do-while always sleeps at least once, so with no local task this adds one second
            // before the cloud scan.
            do {
                // avoid continuous check
                SystemClock.sleep(CHECK_COMPLETION_INTERVAL);
            } while (mScanLocalTask != null && mScanLocalTask.isCompleted() == false);
            LogHelper.d("CHN. local scan completed and will begin cloud scan");
        }

        synchronized (this) {
            // Without that feature the cloud task starts straight after the local one and both run
            // at the same time.
            if (mIsSupportCHNFeature == false) {
                if (mScanCloudTask != null) {
                    mScanCloudTask.start(cloudScanTargetWebkey.values()
                            .toArray(new String[cloudScanTargetWebkey.size()]));
                }
            } else {
                boolean needStartCloudTask = true;
                Log.d("CHN. getThreadState() = " + getThreadState());
                // A cancel during the local-scan wait lands here; both tasks are released and set
                // to null, so the completion loop below ends after one sleep.
                if (State.CANCELING == getThreadState() ||
                        State.CANCELED == getThreadState() ||
                        State.COMPLETED == getThreadState()) {
                    // scan was stopped: release the scan tasks and skip the cloud scan
                    LogHelper.d("CHN set needStartCloudTask flag to FALSE because of state:" + getThreadState());
                    needStartCloudTask = false;
                    LogHelper.d("CHN release mScanLocalTask and mScanCloudTask because of state" + getThreadState());
                    if(mScanLocalTask != null) {
                        mScanLocalTask.release();
                        mScanLocalTask = null;
                    }
                    if(mScanCloudTask != null) {
                        mScanCloudTask.release();
                        mScanCloudTask = null;
                    }
                }
                if (needStartCloudTask == true &&
                        mScanCloudTask != null) {
                    mScanCloudTask.start(cloudScanTargetWebkey.values()
                            .toArray(new String[cloudScanTargetWebkey.size()]));
                }
            }
        }

        // wait for finish scan
        do {
            // avoid continuous check because of synchronized object
            SystemClock.sleep(CHECK_COMPLETION_INTERVAL);    // DO NOT use sleep (this)
        } while ((mScanLocalTask != null && mScanLocalTask.isCompleted() == false)
                || (mScanCloudTask != null && mScanCloudTask.isCompleted() == false));

        // finalize processing result
        scanResult.finalizeQueuedThreatInformation();

        // The completion loop above ends once each non-null task reports completed; an accepted
        // cancel leaves CANCELING, which becomes CANCELED below, and any other state is left as it
        // is before TERMINATED.
        Log.d("ScanTaskThread.run: Scan completed = " + getThreadState());

        // scan completed : not locked RUNNING -> COMPLETED by cancelCurrentTask()
        if (getThreadState() == State.RUNNING)  {
            updateState(State.COMPLETED);
        } else if (getThreadState() == State.CANCELING) {
            Log.d("ScanTaskThread.run: canceled");
            updateState(State.CANCELED);         // CANCELING -> CANCELED
        }

        // Release happens under the lock, so cancelCurrentTask sees either a live task or null.
        synchronized (this) {
            // delete scan target list
            localScanTargetWebkey.clear();
            if(cloudScanTargetWebkey != null)
                cloudScanTargetWebkey.clear();

            if(mScanLocalTask != null) {
                mScanLocalTask.release();
                mScanLocalTask = null;
            }
            if(mScanCloudTask != null) {
                mScanCloudTask.release();
                mScanCloudTask = null;
            }
        }
        Log.d("ScanTaskThread.run: shutting down");

        // thread finish
        updateState(State.TERMINATED);
    }

    /**
     * Nothing happens unless updateState(CANCELING) returns true. Tasks are cancelled only while
     * they report running, and monitors only while run has not yet set them to null.
     */
    @Override
    public synchronized void cancelCurrentTask() {
        // asynchronous request all task to cancel
        Log.d("ScanTaskThread.cancelCurrentTask");
        if (updateState(State.CANCELING) == true) {
            if (mScanLocalTask != null && mScanLocalTask.isRunning() == true) {
                Log.d("canTaskThread.cancelCurrentTask: cancel local scan");
                if (mScanLocalTask.cancel() == true) {
                    Log.d("ScanTaskThread.cancelCurrentTask: accepted local scan cancel");
                }
            }

            if (mScanCloudTask != null && mScanCloudTask.isRunning() == true) {
                Log.d("ScanTaskThread.cancelCurrentTask: cancel cloud scan");
                if (mScanCloudTask.cancel() == true) {
                    Log.d("ScanTaskThread.cancelCurrentTask: accepted cloud scan cancel");
                }
            }

            if (mInitStateMonitor != null) {
                mInitStateMonitor.cancel();
            }

            if (mNetworkStateMonitor != null) {
                mNetworkStateMonitor.cancel();
            }
        }
    }

    /**
     * run reads this flag at several steps without a lock; a value set before the thread starts
     * applies to all of them.
     */
    public void setForegroundScanMode(boolean foreground) {
        mForegroundScanMode = foreground;
    }

    /**
     * Builds an unordered map of package name to APK path from the history rows that match the
     * filter; a null where and null args select every row. Rows with a null name or path are
     * skipped, and a repeated name keeps its last row.
     */
    private HashMap<String, String> getApplicationPackagePath(String where,
            String[] whereArgs) {
            HashMap<String, String> targets = new HashMap<String, String>();

            // read package name and source path from history database
            Cursor cursor = mContext.getContentResolver().query(
                    DeviceSecurityContract.HISTORY_URI, HISTORY_PROJECTION, where,
                    whereArgs, null);
            if (cursor != null) {
                int packageNameColumn = cursor.getColumnIndex("package_name");
                int publicSourceDirColumn = cursor.getColumnIndex("public_source_dir");
                while (cursor.moveToNext()) {
                    if ((cursor.getString(packageNameColumn) != null)
                            && (cursor.getString(publicSourceDirColumn) != null)) {
                        targets.put(cursor.getString(packageNameColumn),
                                cursor.getString(publicSourceDirColumn));
                    }
                }

                cursor.close();
            }

            return targets;
    }

    private void addNewPackageToHistoryDatabase() {
        // compare newly installed packages
        List<ApplicationInfo> apps = mContext.getPackageManager().getInstalledApplications(
                PackageManager.GET_META_DATA);
        // Every history row, used here only to look up names.
        HashMap<String, String> webKey = getApplicationPackagePath(null, null);

        for (ApplicationInfo app : apps)     {
            // exclude system app
            if (((app.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM)) {
                continue;
            }

            // check for new app
            if (webKey.containsKey(app.packageName) == false) {
                // set default value to not scaned and cloud not scaned
                // try to update for reserved package in history
                ContentValues values = new ContentValues();
                values.put("local_dat_version", NO_DATABASE_VERSION);

                Uri updateUri = Uri.withAppendedPath(DeviceSecurityContract.HISTORY_URI,
                        app.packageName);
                // The update by package URI runs first, for a row the query skipped. Only when it
                // changes no row are name, path and cloud_last_scan 0 added and inserted. A
                // cloud_last_scan of 0 is older than any one-day threshold, so the new row is also
                // a cloud target.
                if (mContext.getContentResolver().update(updateUri, values, null, null) <= 0) {
                    // insert  New data to history if not exists
                    values.put("package_name", app.packageName);
                    values.put("public_source_dir", app.publicSourceDir);
                    values.put("cloud_last_scan", 0);

                    mContext.getContentResolver().insert(DeviceSecurityContract.HISTORY_URI,
                            values);
                }
            }
        }
    }

    /**
     * Reads threat rows in ascending _ID order and keeps only packages that are still installed.
     * The APK path comes from PackageManager, not from history, and the map keeps the order of the
     * first _ID for each package.
     */
    private LinkedHashMap<String, String> getThreatPackages() {
        LinkedHashMap<String, String> targets = new LinkedHashMap<String, String>();

        Cursor cursor = mContext.getContentResolver().query(
                DeviceSecurityContract.THREAT_URI, THREAT_PROJECTION, null, null,
                THREAT_SORT_ORDER);

        if (cursor != null) {
            String package_name = null;
            PackageInfo pkgInfo = null;

            int packageNameColumn = cursor.getColumnIndex("package_name");

            while (cursor.moveToNext() ) {
                if (cursor.getString(packageNameColumn) != null) {
                    // check package is installed
                    try {
                        package_name = cursor.getString(packageNameColumn);
                        pkgInfo = mContext.getPackageManager().
                            getPackageInfo(package_name, PackageManager.GET_META_DATA);
                        if (package_name != null) {
                            targets.put(package_name, pkgInfo.applicationInfo.publicSourceDir);
                        }
                    } catch (PackageManager.NameNotFoundException ne) {
                        Log.w("ScanTaskThread.getThreatPackages: no package name " + package_name);
                        Log.e(ne);
                    }
                }
            }
            cursor.close();
        }
        return targets;
    }

    /**
     * Splits the matching history rows into known threats and other packages. Threats go first in
     * cursor order; the order of knownThreats itself is not used. The rest follow in cursor order,
     * or in the size-based order when the CHN feature is on.
     */
    private LinkedHashMap<String, String> getOrderedApplicationPackagePath(
            LinkedHashMap<String, String> knownThreats, String where,
            String[] whereArgs) {
        LinkedHashMap<String, String> ordered = new LinkedHashMap<String, String>();
        LinkedHashMap<String, String> unknown= new LinkedHashMap<String, String>();

        Cursor cursor = mContext.getContentResolver().query(DeviceSecurityContract.HISTORY_URI,
                                HISTORY_PROJECTION, where, whereArgs, null);

        if (cursor != null) {
            int packageNameColumn = cursor.getColumnIndex("package_name");
            int publicSourceDirColumn = cursor.getColumnIndex("public_source_dir");

            Log.Raw.i("Searching scan target ...");
            while (cursor.moveToNext()) {
                if ((cursor.getString(packageNameColumn) != null) &&
                    (cursor.getString(publicSourceDirColumn) != null)) {
                    Log.Raw.i("found: " + cursor.getString(packageNameColumn));
                    if (knownThreats.containsKey(cursor.getString(packageNameColumn))) {
                        ordered.put(cursor.getString(packageNameColumn),
                                            cursor.getString(publicSourceDirColumn));
                    } else {
                        unknown.put(cursor
                                .getString(packageNameColumn), cursor.getString(
                                publicSourceDirColumn));
                    }
                }
            }

            cursor.close();
            // append non-threat packages after the known threats
            if(mIsSupportCHNFeature == true) {
                LinkedHashMap<String, String> unknownSortBySizeForCHN = sortNonThreatForCHN(unknown);

                for (Map.Entry<String, String> entry : unknownSortBySizeForCHN.entrySet()) {
                    ordered.put(entry.getKey(), entry.getValue());
                    LogHelper.d("put new app to merged: " + entry.getKey());
                }
            } else {
                for (Map.Entry<String, String> entry : unknown.entrySet()) {
                    ordered.put(entry.getKey(), entry.getValue());
                }
            }
        }

        return ordered;
    }

    /**
     * Orders non-threat packages by APK size, largest first, then spreads the largest quarter of
     * them through the list. With 8 apps sized a0 (smallest) to a7 (largest), the result is a3,
     * a7, a5, a0, a6, a2, a1, a4. The largest app lands second and the second largest fifth.
     */
    private LinkedHashMap<String,String> sortNonThreatForCHN(LinkedHashMap<String, String> unknown) {
        HashMap<String, Long> apkSizeMap = new HashMap<String, Long>();
        LinkedHashMap<String, String> unknownSortBySizeForCHN = new LinkedHashMap<String, String>();
        String packageName = null;
        long maxSize;
        int averageNum;
        String[] pkgList;

        if (unknown != null
                && mIsSupportCHNFeature == true) {
            for (Map.Entry<String, String> entry : unknown.entrySet()) {
                if (entry.getKey() != null &&
                        entry.getValue() != null) {
                    // Entries with a null key or value get no size and are never placed in the
                    // sorted map.
                    apkSizeMap.put(entry.getKey(), getApkSize(entry.getValue()));
                }
            }

            // Sort apps by size
            int appNum = unknown.size();
            // Selection sort: each pass picks the largest size not yet placed, which is O(n²) for
            // n apps. A starting max of -1 is below any file length, so every sized entry is
            // placed once.
            for (int i = 0; i < appNum; i++) {
                packageName = null;
                maxSize = -1;
                for (Map.Entry<String, Long> entry : apkSizeMap.entrySet()) {
                    if (entry.getKey() != null &&
                            !unknownSortBySizeForCHN.containsKey(entry.getKey()) &&
                            entry.getValue() > maxSize) {
                        packageName = entry.getKey();
                        maxSize = entry.getValue();
                    }
                }
                if (maxSize != -1) {
                    unknownSortBySizeForCHN.put(packageName, unknown.get(packageName));
                    LogHelper.d("put new app to sort list: " +  packageName + ", size : " + (maxSize*1.0)/(1024*1024));
                }
            }

        // average the big size apps location in list
        averageNum = 3;
        appNum = unknownSortBySizeForCHN.size();
        // With three or fewer apps the size order is returned unchanged.
        if (appNum > averageNum) {
            // For 8 apps this gives topLargeNum = 8 / 4 = 2.
            int topLargeNum = appNum / 4;
            pkgList = new String[appNum];
            // pkgList is filled in reverse, so index 0 holds the smallest app and the last index
            // the largest.
            int count = appNum - 1;
            for (Map.Entry<String, String> entry : unknownSortBySizeForCHN.entrySet()) {
                pkgList[count] = entry.getKey();
                count--;
            }
            if (appNum > averageNum+1) {
                // With 8 apps this swaps indices 0 and 4, giving a4 a1 a2 a3 a0 a5 a6 a7.
                swapTwoString(pkgList, 0, averageNum+1);
                LogHelper.d("swap : first one and " + (averageNum + 1));
            }
            count = averageNum;
            int largeCount = appNum;
            largeCount -= topLargeNum;
            LogHelper.d("topLargeNum = " + topLargeNum + ", largeIndex = " + largeCount);
            // largeCount starts at 8 - 2 = 6, and count moves by 3. The loop swaps 3 with 6, then
            // 6 with 7, giving a4 a1 a2 a6 a0 a5 a7 a3.
            while (largeCount < appNum) {
                swapTwoString(pkgList, count, largeCount);
                LogHelper.d("swap " + (count) + " and " + (largeCount));
                largeCount++;
                count += averageNum;
            }
            // put the sort and averaged apps into sort list
            unknownSortBySizeForCHN.clear();
            // The array is read from its last index down, which restores the largest-first
            // direction.
            for (int i = appNum - 1; i >= 0; i--) {
                unknownSortBySizeForCHN.put(pkgList[i], unknown.get(pkgList[i]));
                LogHelper.d("(after average) put new app to sort list: " +  pkgList[i] + ", size : " + (apkSizeMap.get(pkgList[i]) * 1.0)/(1024*1024));
            }
        }
    }

        return unknownSortBySizeForCHN;
    }

    /**
     * File.length returns 0 for a missing file, so such a package sorts after every existing APK.
     */
    private Long getApkSize(String apkSource) {
        File apkFile = null;
        Long apkSizeLong = new Long(0);

        apkFile = new File(apkSource);
        if (apkFile != null) {
            apkSizeLong = new Long(apkFile.length());
        }

        return apkSizeLong;
    }

    private void swapTwoString(String[] strList,int i,int j) {
        String temp;
        if (strList != null
                && i <= strList.length
                && j <= strList.length) {
            temp = strList[i];
            strList[i] = strList[j];
            strList[j] = temp;
        }

        return;
    }

    // Get current database version to compare data sets
    private String getDatabaseVersion() {
        // Stays "None" when the engine returns no info.
        String ver = NO_DATABASE_VERSION;

        // Each call opens its own engine and closes it before returning.
        AmEngine engine = new AmEngine();
        engine.open(mContext);

        AmEngineInfo info = engine.getInfo();
        if (info != null) {
            ver = info.getDatabaseVersion();
        }

        engine.close();

        return ver;
    }
}
