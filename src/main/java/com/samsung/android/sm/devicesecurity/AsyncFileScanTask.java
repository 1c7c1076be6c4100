/*
 * Base AsyncTask that scans installed apps with AmEngine and passes each per-file verdict to a
 * ScanResultOrganizer. A scan needs initialize to open the engine before any request and release
 * afterwards, and waitforCompletion blocks until the callback's onCompleted has run. The callbacks
 * store each path's verdict from onClean or onDetected in two maps, and onFileScanned then reads
 * those maps to update scan history and report a clean or threat result. The target list comes
 * from the history and threat tables through getThreatPackages and
 * getOrderedApplicationPackagePath. cancelScan and release are both synchronized on the task, so
 * the engine reference is not cleared while a cancel is being forwarded to it.
 */
package com.samsung.android.sm.devicesecurity;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.SystemClock;

import com.samsung.android.lib.seatbelt.am.AmEngine;
import com.samsung.android.lib.seatbelt.am.AmEngineInfo;
import com.samsung.android.lib.seatbelt.am.AmScanCallback;
import com.samsung.android.lib.seatbelt.am.AmScanException;
import com.samsung.android.lib.seatbelt.am.AmScanResult;
import com.samsung.android.sm.base.SmApplication;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * This AsyncTask sends scan requests to AmEngine.
 */
public abstract class AsyncFileScanTask extends AsyncTask<Void, Integer, Integer> {

    /**
     * Default engine database version, kept when initialize gets no version and written as
     * local_dat_version for packages added by addNewPackageToHistoryDatabase.
     */
    private static final String NO_DATABASE_VERSION = "N/A";

    /**
     * Returns threat rows oldest _id first, and getThreatPackages keeps that order in its
     * LinkedHashMap.
     */
    private static final String THREAT_SORT_ORDER = "_id ASC";

    private static final String[] THREAT_PROJECTION = new String[] {
            "_id",
            "package_name" };

    private static final String[] HISTORY_PROJECTION = new String[] {
            "package_name",
            "public_source_dir" };

    protected Context mContext;
    /**
     * Null until initialize runs and null again after release; cancelScan checks for null before
     * forwarding a cancel.
     */
    protected AmEngine mEngine;
    /**
     * cancelScan forwards a cancel to the engine only while this is true; this class only reads
     * it.
     */
    protected AtomicBoolean mIsScanRunning;
    private boolean mEnableBackgroundScan;

    /**
     * Read once in the constructor from the app feature flag; when it is true and background mode
     * is off, non-threat packages are reordered by APK size.
     */
    private boolean mIsSupportCHNFeature;

    /**
     * Must be set before scanning, because the local and cloud callbacks call it without a null
     * check.
     */
    private ScanResultOrganizer mScanResultOrganizer;

    /**
     * Replaced by the engine's database version in initialize and stored with each local scan
     * history update.
     */
    protected String mDatabaseVersion = NO_DATABASE_VERSION;

    public static final int SCAN_RESULT_COMPLETED = 0;

    public static final int SCAN_RESULT_CANCELED = -1;

    public static final int SCAN_RESULT_FAILED = -2;

    /**
     * Passed to setThreatInformation so the organizer knows which kind of scan found a threat.
     */
    public static final int LOCAL_SCAN = 1;

    public static final int CLOUD_SCAN = 2;

    /**
     * Constructs a defined file scan work.
     *
     * @param context context
     */
    AsyncFileScanTask(Context context) {
        mContext = context;
        mEnableBackgroundScan = false;
        mIsScanRunning = new AtomicBoolean(false);
        mIsSupportCHNFeature = SmApplication.is("chn.security.local_clound_scan");
    }

    /**
     * Sets result organization class implementation {@link ScanResultOrganizer}.
     *
     * @param organizer organizer that receives scan results
     */
    public void setScanResultOrganizer(ScanResultOrganizer organizer) {
        mScanResultOrganizer = organizer;
    }

    /**
     * Only takes effect if called before getOrderedApplicationPackagePath; it turns off the
     * size-based CHN ordering, so non-threat packages keep history order.
     */
    public void setBackGroundScanMode() {
        // During background used non chn Feature
        mIsSupportCHNFeature = false;
        mEnableBackgroundScan = true;
    }

    /**
     * Cancels this task and, if a scan is running, the scan request on AmEngine.
     *
     * @return true if cancel scan request to AmEngine successfully, otherwise false
     */
    public synchronized boolean cancelScan() {
        // Returns false when the task was already cancelled, when no engine is open, when no scan
        // is running, or when the engine throws; only an accepted engine cancel returns true.
        boolean result = false;
        if (isCancelled() == false) {
            // cancel(false) only marks the task cancelled without interrupting the worker thread;
            // the cursor loops below poll isCancelled to stop early.
            cancel(false);
            if (mEngine != null && mIsScanRunning.get()) {
                try {
                    mEngine.cancelScan();
                    result = true;
                } catch (AmScanException e) {
                    Log.e(e);
                }
            }
        }
        return result;
    }

    @Override
    protected abstract Integer doInBackground(Void... params);

    /**
     * Internal asynchronous callback class that collects clean and detected scan targets.
     *
     */
    protected abstract class AsyncScanCallback implements AmScanCallback {

        protected static final int RESULT_CLEAN = 0;
        /**
         * RESULT_CLEAN marks an unknown-category result and RESULT_VERIFIED_CLEAN a confirmed
         * clean one; only the latter makes onFileScanned report verified clean.
         */
        protected static final int RESULT_VERIFIED_CLEAN = 1;

        protected HashMap<String, AmScanResult> mDetectedTarget = new HashMap<String, AmScanResult>();
        protected HashMap<String, Integer> mCleanTarget = new HashMap<String, Integer>();

        private boolean mCompleted = false;
        private int mErrorCode = 0;
        private boolean mCanceled = false;

        /**
         * Clears only the three status flags; the target maps keep entries from earlier scans.
         */
        public final void reset() {
            mCompleted = false;
            mErrorCode = 0;
            mCanceled = false;
        }

        public final boolean isCompleted() {
            return mCompleted;
        }

        public final boolean isCanceled() {
            return mCanceled;
        }

        public final int getErrorCode() {
            return mErrorCode;
        }

        @Override
        public void onFileScanned(String path) {
        }

        @Override
        public void onClean(String path) {

            if (null != path) {
                Log.d("AsyncScanCallback.onClean:" + path);
                // Paths that getPackageInfo cannot parse as an APK are dropped, so they never
                // reach either map.
                PackageInfo pkgInfo = getPackageInfo(path);
                if (null != pkgInfo) {
                    mCleanTarget.put(path, RESULT_VERIFIED_CLEAN);
                }
            }
        }

        @Override
        public void onDetected(AmScanResult result) {
            Log.d("AsyncScanCallback.onDetected:");
            if (null != result && null != result.getPath()) {
                int category = result.getCategory();
                PackageInfo pkgInfo = getPackageInfo(result.getPath());
                // category 3: malware, category 0: unknown
                if (category == 3) {
                    if (null != pkgInfo) {
                        mDetectedTarget.put(result.getPath(), result);
                        Log.d("AsyncScanCallback.onDetected:" + result.getPath() + pkgInfo.packageName);
                    }
                } else if (category == 0) {
                    Log.d("AsyncScanCallback.onDetected: Unknown " + result.getPath());
                    if (null != pkgInfo) {
                        mCleanTarget.put(result.getPath(), RESULT_CLEAN);
                    }
                } else {
                    Log.d("AsyncScanCallback.onDetected: non malware - clean  " + result.getPath());
                    if (null != pkgInfo) {
                        mCleanTarget.put(result.getPath(), RESULT_VERIFIED_CLEAN);
                    }
                }
            }
        }

        @Override
        public void onCanceled() {
            mCanceled = true;
        }

        @Override
        public void onError(int errorCode) {
            Log.Raw.w("Network problem is happened = " + errorCode);
            // Only stores the latest code for getErrorCode; completion is still signalled
            // separately by onCompleted.
            mErrorCode = errorCode;
        }

        @Override
        public void onCompleted() {
            mCompleted = true;
            Log.d("AsyncScanCallback.onCompleted:");
        }
    }

    protected final class AsyncLocalScanCallback extends AsyncScanCallback {

        /**
         * Relies on the verdict for this path already being in a map: the clean map is checked
         * before the detected map, so a path in both is reported clean, and a path in neither is
         * logged as a failure and still reported as not verified clean.
         */
        @Override
        public void onFileScanned(String path) {
            super.onFileScanned(path);
            Log.d("AsyncLocalScanCallback.onFileScanned: successful = " + path);
            if (null != path) {
                PackageInfo pkgInfo = getPackageInfo(path);
                if (null != pkgInfo) {
                    boolean isVerifiedClean = false;
                    // History is updated for every parseable APK, whatever its verdict.
                    mScanResultOrganizer.updateLocalScanHistory(pkgInfo, mDatabaseVersion);
                    if (mCleanTarget.containsKey(path)) {
                        Log.d("AsyncLocalScanCallback.onFileScanned: successful = " + path);
                        if (mCleanTarget.get(path) == RESULT_VERIFIED_CLEAN) {
                            isVerifiedClean = true;
                        }
                    } else if (mDetectedTarget.containsKey(path)) {
                        Log.d("AsyncLocalScanCallback.onFileScanned: threat = " + path);
                        mScanResultOrganizer.setThreatInformation(pkgInfo.packageName, mDetectedTarget.get(path),
                                LOCAL_SCAN);
                    } else {
                        Log.d("AsyncLocalScanCallback.onFileScanned: failure = " + path);
                    }
                    // Called for every parseable path, threats included, with isVerifiedClean
                    // false unless the clean map held RESULT_VERIFIED_CLEAN.
                    mScanResultOrganizer.notifyLocalScanClean(pkgInfo, isVerifiedClean);
                    // Flushes queued threat information after each file, not only at completion.
                    mScanResultOrganizer.updateQueuedThreatInformation();
                }
            }
        }

        @Override
        public void onCompleted() {
            // clean up queued threat information.
            mScanResultOrganizer.updateQueuedThreatInformation();
            // Flushing first means queued threats are written before mCompleted lets
            // waitforCompletion return.
            super.onCompleted();
            Log.d("AsyncLocalScanCallback.onCompleted:");
        }
    }

    protected final class AsyncCloudScanCallback extends AsyncScanCallback {

        /**
         * Same flow as the local callback, but it updates cloud history without a database version
         * and tags threats with CLOUD_SCAN.
         */
        @Override
        public void onFileScanned(String path) {
            super.onFileScanned(path);
            if (null != path) {
                PackageInfo pkgInfo = getPackageInfo(path);
                if (null != pkgInfo) {
                    boolean isVerifiedClean = false;
                    mScanResultOrganizer.updateCloudScanHistory(pkgInfo);
                    if (mCleanTarget.containsKey(path)) {
                        Log.d("AsyncCloudScanCallback.onFileScanned: successful = " + path);
                        if (mCleanTarget.get(path) == RESULT_VERIFIED_CLEAN) {
                            isVerifiedClean = true;
                        }
                    } else if (mDetectedTarget.containsKey(path)) {
                        Log.d("AsyncCloudScanCallback.onFileScanned: threat = " + path);
                        mScanResultOrganizer.setThreatInformation(pkgInfo.packageName, mDetectedTarget.get(path),
                                CLOUD_SCAN);
                    } else {
                        Log.d("AsyncCloudScanCallback.onFileScanned: failure = " + path);
                    }
                    mScanResultOrganizer.notifyCloudScanClean(pkgInfo, isVerifiedClean);
                    mScanResultOrganizer.updateQueuedThreatInformation();
                }
            }
        }

        @Override
        public void onCompleted() {
            // clean up queued threat information.
            mScanResultOrganizer.updateQueuedThreatInformation();
            super.onCompleted();
            Log.d("AsyncCloudScanCallback.onCompleted:");
        }
    }

    /**
     * Synchronized with cancelScan so the engine cannot be closed and nulled between that method's
     * null check and its cancel call; a second call finds null and does nothing.
     */
    protected synchronized void release() {
        if (mEngine != null) {
            mEngine.close();
            mEngine = null;
        }
    }

    /**
     * Opens a fresh engine and takes its database version when one is reported; otherwise
     * mDatabaseVersion keeps its previous value, which starts as N/A.
     */
    protected void initialize() {
        AmEngine engine = new AmEngine();
        mEngine = engine;
        mEngine.open(mContext);
        AmEngineInfo info = mEngine.getInfo();
        if (info != null && info.getDatabaseVersion() != null) {
            mDatabaseVersion = info.getDatabaseVersion();
        }
    }

    /**
     * Blocks the calling thread, polling every 500 ms, so it belongs on the background thread; it
     * returns only once onCompleted has set the flag.
     */
    protected void waitforCompletion(AsyncScanCallback callback) {
        do {
            SystemClock.sleep(500);
        } while (!callback.isCompleted());
    }

    /**
     * Builds the scan order: history rows whose package is a key of threatPackages come first in
     * cursor order, then all other history rows, either in cursor order or size-ordered by
     * sortNonThreatForCHN. Values are history source dirs, not the paths stored in threatPackages.
     * Rows with a null name or path are skipped, and a null cursor gives an empty map.
     */
    protected LinkedHashMap<String, String> getOrderedApplicationPackagePath(
            LinkedHashMap<String, String> threatPackages, String selection, String[] selectionArgs) {
        LinkedHashMap<String, String> packages = new LinkedHashMap<String, String>();
        LinkedHashMap<String, String> nonThreatPackages = new LinkedHashMap<String, String>();

        Cursor cursor = mContext.getContentResolver().query(DeviceSecurityContract.HISTORY_URI, HISTORY_PROJECTION,
                selection, selectionArgs, null);

        if (null != cursor) {
            int packageColumnIndex = cursor.getColumnIndex("package_name");
            int sourceColumnIndex = cursor.getColumnIndex("public_source_dir");

            Log.Raw.i("Searching scan target ...");
            while (cursor.moveToNext()) {
                // On cancel this returns what was collected so far, which holds only threat
                // packages because non-threat ones are merged after the loop.
                if (isCancelled() != false) {
                    cursor.close();
                    return packages;
                }
                if (cursor.getString(packageColumnIndex) != null
                        && cursor.getString(sourceColumnIndex) != null) {
                    Log.Raw.i("found: " + cursor.getString(packageColumnIndex));
                    if (threatPackages.containsKey(cursor.getString(packageColumnIndex))) {
                        packages.put(cursor.getString(packageColumnIndex), cursor.getString(sourceColumnIndex));
                    } else {
                        nonThreatPackages.put(cursor.getString(packageColumnIndex), cursor.getString(sourceColumnIndex));
                    }
                }
            }
            cursor.close();

            // Size ordering only applies in foreground CHN mode; background mode forces plain
            // history order.
            if (mIsSupportCHNFeature && !mEnableBackgroundScan) {
                LinkedHashMap<String, String> sortNonThreatForCHNFeature = sortNonThreatForCHN(nonThreatPackages);

                for (Map.Entry<String, String> entry : sortNonThreatForCHNFeature.entrySet()) {
                    packages.put(entry.getKey(), entry.getValue());
                    Log.d("put new app to merged: " + entry.getKey());
                }
            } else {
                for (Map.Entry<String, String> entry : nonThreatPackages.entrySet()) {
                    packages.put(entry.getKey(), entry.getValue());
                }
            }
        }


        return packages;
    }

    /**
     * Adds new application packages to scan history table. the package is not found in scan history table.
     *
     */
    protected void addNewPackageToHistoryDatabase() {
        // The history map omits rows with a null name or source dir, so a package can have a row
        // and still be missing from it; the update by package URI resets such a row's
        // local_dat_version, and a full row is inserted only when no row was updated.
        List<ApplicationInfo> appInfos = mContext.getPackageManager()
                .getInstalledApplications(PackageManager.GET_META_DATA);

        HashMap<String, String> allScanHistories = getApplicationPackagePath(null, null);

        for (ApplicationInfo appInfo : appInfos) {
            if (isCancelled() != false) {
                break;
            }

            // System apps are never added.
            if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != ApplicationInfo.FLAG_SYSTEM) {
                if (!allScanHistories.containsKey(appInfo.packageName)) {
                    ContentValues values = new ContentValues();
                    values.put("local_dat_version", NO_DATABASE_VERSION);
                    int updatedCount = mContext.getContentResolver().update(Uri.withAppendedPath(
                            DeviceSecurityContract.HISTORY_URI,
                            appInfo.packageName), values, null, null);
                    // values already holds local_dat_version, so the inserted row also gets N/A,
                    // next to cloud_last_scan 0.
                    if (updatedCount <= 0) {
                        values.put("package_name", appInfo.packageName);
                        values.put("public_source_dir", appInfo.publicSourceDir);
                        values.put("cloud_last_scan", 0);
                        mContext.getContentResolver().insert(DeviceSecurityContract.HISTORY_URI, values);
                    }
                }
            }
        }
    }

    /**
     * Maps each threat-table package, oldest _id first, to its current publicSourceDir from
     * PackageManager. Packages no longer installed throw NameNotFoundException and are skipped,
     * and a repeated name keeps its first position but takes the later value.
     */
    protected LinkedHashMap<String, String> getThreatPackages() {
        PackageInfo pkgInfo;
        LinkedHashMap<String, String> threatPackages = new LinkedHashMap<String, String>();

        Cursor cursor = mContext.getContentResolver().query(DeviceSecurityContract.THREAT_URI, THREAT_PROJECTION,
                null, null, THREAT_SORT_ORDER);

        if (null != cursor) {
            int nameIndex = cursor.getColumnIndex("package_name");

            while (cursor.moveToNext()) {
                if (cursor.getString(nameIndex) != null) {
                    String packageName = null;
                    try {
                        packageName = cursor.getString(nameIndex);
                        pkgInfo = mContext.getPackageManager().getPackageInfo(packageName,
                                PackageManager.GET_META_DATA);
                        if (packageName != null) {
                            threatPackages.put(packageName, pkgInfo.applicationInfo.publicSourceDir);
                        }
                    } catch (PackageManager.NameNotFoundException ne) {
                        Log.w("ScanTaskThread.getThreatPackages: no package name " + packageName);
                        Log.e(ne);
                    }

                }
            }
            cursor.close();
        }

        return threatPackages;
    }

    /**
     * Unordered form of the history query, used to test which packages already have a usable row;
     * on cancel it stops early and returns a partial map.
     */
    private HashMap<String, String> getApplicationPackagePath(String selection, String[] selectionArgs) {
        HashMap<String, String> packages = new HashMap<String, String>();
        Cursor cursor = mContext.getContentResolver().query(DeviceSecurityContract.HISTORY_URI, HISTORY_PROJECTION,
                selection, selectionArgs, null);
        if (null != cursor) {
            int packageColumnIndex = cursor.getColumnIndex("package_name");
            int sourceColumnIndex = cursor.getColumnIndex("public_source_dir");

            while (cursor.moveToNext()) {
                if (isCancelled() != false) {
                    cursor.close();
                    return packages;
                }
                if (cursor.getString(packageColumnIndex) != null
                        && cursor.getString(sourceColumnIndex) != null) {
                    packages.put(cursor.getString(packageColumnIndex), cursor.getString(sourceColumnIndex));
                }
            }
            cursor.close();
        }
        return packages;
    }

    /**
     * Parses the APK file at path and returns null when it is not a readable package. When the
     * parsed info has no source dir, both sourceDir and publicSourceDir are set to path, so
     * callers can use them as they would for an installed app.
     */
    private PackageInfo getPackageInfo(String path) {
        if (path == null) {
            return null;
        }

        PackageInfo pkgInfo = mContext.getPackageManager().getPackageArchiveInfo(path, PackageManager.GET_META_DATA);
        if (pkgInfo == null) {
            return null;
        } else {
            if (pkgInfo.applicationInfo.publicSourceDir == null) {
                pkgInfo.applicationInfo.sourceDir = path;
                pkgInfo.applicationInfo.publicSourceDir = path;
            }
        }

        return pkgInfo;
    }

    /**
     * Returns non-threat packages in an interleaved size order. A repeated max search first sorts
     * them largest first. With more than 3 apps the list is turned ascending, index 0 is swapped
     * with index 4, the appNum/4 largest are swapped into indices 3, 6, 9 and so on, and the list
     * is read back in reverse. Example with 8 apps, A1 smallest to A8 largest: the result is A4,
     * A8, A6, A1, A7, A3, A2, A5.
     */
    private LinkedHashMap<String, String> sortNonThreatForCHN(
            LinkedHashMap<String, String> nonThreatMap) {
        HashMap<String, Long> nonThreatApkSizeList = new HashMap<String, Long>();
        LinkedHashMap<String, String> sortBySizeList = new LinkedHashMap<String, String>();

        // Re-checks the mode flags, so a call outside foreground CHN mode returns an empty map.
        if (nonThreatMap != null && mIsSupportCHNFeature && !mEnableBackgroundScan) {
            for (Map.Entry<String, String> entry: nonThreatMap.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    nonThreatApkSizeList.put(entry.getKey(), getApkSize(entry.getValue()));
                }
            }

            int appNum = nonThreatMap.size();

            // Each pass picks the largest package not yet placed, so the work grows with the
            // square of the app count.
            for (int i = 0; i < appNum; i++) {
                long maxApkSize = -1;
                String maxPkgName = null;

                for (Map.Entry<String, Long> entry: nonThreatApkSizeList.entrySet()) {
                    if (entry.getKey() != null && !sortBySizeList.containsKey(entry.getKey())) {
                        if (entry.getValue() > maxApkSize) {
                            maxApkSize = entry.getValue();
                            maxPkgName = entry.getKey();
                        }
                    }
                }

                // maxApkSize stays -1 only when every remaining entry is already placed, for
                // example when a package was skipped for a null path.
                if (maxApkSize != -1) {
                    sortBySizeList.put(maxPkgName, nonThreatMap.get(maxPkgName));
                    Log.d("put new app to sort list: " + maxPkgName + ", size : " + maxApkSize * 1.0 / (1024 * 1024));
                }
            }

            // averageInterval must bigger than 1
            int averageInterval = 3;

            appNum = sortBySizeList.size();
            if (appNum > averageInterval) {
                String[] pkgList = new String[appNum];
                int i = appNum - 1;

                // change sortBySizeList to ascending array
                for (Map.Entry<String, String> entry: sortBySizeList.entrySet()) {
                    pkgList[i--] = entry.getKey();
                }

                if (appNum > averageInterval + 1) {
                    swapTwoString(pkgList, 0, averageInterval + 1);
                    Log.d("swap : first one and " + averageInterval + 1);
                }

                // For 8 apps this is 2, so indices 6 and 7, the two largest, are swapped toward
                // indices 3 and 6.
                int topLargeNum = appNum / (averageInterval + 1);
                int j = averageInterval;

                int startSwapTopIndex = appNum - topLargeNum;
                Log.d("topLargeNum = " + topLargeNum + ", largeIndex = " + startSwapTopIndex);

                for (i = startSwapTopIndex; i < appNum; i++, j += averageInterval) {
                    swapTwoString(pkgList, j, i);
                    Log.d("swap " + j + " and " + i);
                }

                sortBySizeList.clear();

                // change descending array to sortBySizeList
                for (i = appNum - 1; i >= 0; i--) {
                    sortBySizeList.put(pkgList[i], nonThreatMap.get(pkgList[i]));
                    Log.d("(after average) put new app to sort list: " + pkgList[i] + ", size : "
                            + nonThreatApkSizeList.get(pkgList[i]) * 1.0 / (1024 * 1024));
                }
            }
        }

        return sortBySizeList;
    }

    private Long getApkSize(String path) {
        // File.length returns 0 for a missing or unreadable file, so such packages sort as the
        // smallest.
        File apkFile = new File(path);
        Long apkSize = new Long(0);
        if (apkFile != null) {
            apkSize = new Long(apkFile.length());
        }
        return apkSize;
    }

    /**
     * Swaps two entries of pkgList in place.
     */
    private void swapTwoString(String[] pkgList, int first, int second) {
        if (pkgList != null && first <= pkgList.length && second <= pkgList.length) {
            String strTmp = pkgList[first];
            pkgList[first] = pkgList[second];
            pkgList[second] = strTmp;
        }
    }

}
