/*
 * Runs an on-device scan of APK paths with AmEngine and serves as the engine's callback. start
 * records the engine's local database version, or "N/A", for history entries and then calls
 * scanLocal. onDetected and onClean record per-path outcomes, and onFileScanned reports each file
 * to the organizer. onCompleted notifies the organizer and sets COMPLETED so that release can
 * close the engine. No network checks or cancel triggers are registered.
 */
package com.samsung.android.sm.devicesecurity;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.samsung.android.lib.seatbelt.am.AmEngine;
import com.samsung.android.lib.seatbelt.am.AmEngineInfo;
import com.samsung.android.lib.seatbelt.am.AmScanCallback;
import com.samsung.android.lib.seatbelt.am.AmScanException;
import com.samsung.android.lib.seatbelt.am.AmScanResult;

public class ScanLocalTask extends ScanBaseTask implements AmScanCallback {
    /**
     * Captured on each start and passed with every local history update.
     */
    private String mDatabaseVersion;

    public ScanLocalTask(Context context) {
        super(context, SCAN_TYPE_FILE_LOCAL);
    }

    @Override
    public synchronized boolean start(String[] pathlist) {
        boolean result = true;
        mState = State.RUNNING;
        mEngine = new AmEngine();
        mEngine.open(mContext);

        // check local database version
        AmEngineInfo info = mEngine.getInfo();
        if (info != null) {
            mDatabaseVersion = info.getDatabaseVersion();
        } else {
            mDatabaseVersion = "N/A";
        }
        Log.d("ScanLocalTask.start() - dbversion = " + mDatabaseVersion);

        // A failed start sets COMPLETED directly rather than through onCompleted, so the organizer
        // gets no completion notice in that case.
        try {
            mEngine.scanLocal(pathlist, this);
        } catch (AmScanException e) {
            Log.e(e);
            mScanFailed = true;
            Log.w("ScanLocalTask.start() - failed to start scan");
            mState = State.COMPLETED;
            result = false;
        }
        if (result) {
            Log.d("ScanLocalTask.start: - scan started successfully");
        }
        return result;
    }

    @Override
    public void onCanceled() {
        Log.d("ScanLocalTask.onCanceled:");
        mScanCanceled = true;
    }

    @Override
    public void onCompleted() {
        Log.d("ScanLocalTask.onCompleted:");
        mScanResultOrganizer.notifyLocalScanCompleted();
        mScanResultOrganizer.updateQueuedThreatInformation();
        // The state is set last, after the organizer has been notified.
        mState = State.COMPLETED;
    }

    @Override
    public void onFileScanned(String pathname) {
        if (pathname == null) {
            return;
        }

        PackageInfo pkgInfo = getPackageInfo(pathname);
        if (pkgInfo == null) {
            return;
        }

        boolean result = false;

        mScanResultOrganizer.updateLocalScanHistory(pkgInfo, mDatabaseVersion);

        // The clean map is checked first, so a path recorded in both maps counts as clean.
        if (mCleanTarget.containsKey(pathname)) {
            Log.d("ScanLocalTask.onFileScanned: successful = " + pathname);

            if (mCleanTarget.get(pathname) == RESULT_VERIFIED_CLEAN) {
                result = true;
            }
        } else if (!mDetectedTarget.containsKey(pathname)) {
            Log.d("ScanLocalTask.onFileScanned: failure = " + pathname);
        } else {
            Log.d("ScanLocalTask.onFileScanned: threat = " + pathname);
            mScanResultOrganizer.setThreatInformation(pkgInfo.packageName, mDetectedTarget.get(pathname), mScanType);
        }

        mScanResultOrganizer.notifyLocalScanClean(pkgInfo, result);
        mScanResultOrganizer.updateQueuedThreatInformation();
    }

    @Override
    public void onDetected(AmScanResult result) {
        if (result == null || result.getPath() == null) {
            return;
        }

        int category = result.getCategory();
        PackageInfo pkgInfo = getPackageInfo(result.getPath());

        // category 3 is a detected threat, 0 is unknown, anything else is clean
        if (category == 3) {
            if (pkgInfo != null) {
                mDetectedTarget.put(result.getPath(), result);
                Log.d("ScanLocalTask.onDetected:" + result.getPath() + pkgInfo.packageName);
            }
        } else if (category == 0) {
            Log.d("ScanLocalTask.onDetected: Unknown " + result.getPath());
            if (pkgInfo != null) {
                mCleanTarget.put(result.getPath(), RESULT_CLEAN);
            }
        } else {
            Log.d("ScanLocalTask.onDetected: non malware - clean  " + result.getPath());
            if (pkgInfo != null) {
                mCleanTarget.put(result.getPath(), RESULT_VERIFIED_CLEAN);
            }
        }
    }

    @Override
    public void onClean(String pathname) {
        if (pathname == null) {
            return;
        }

        Log.d("ScanLocalTask.onClean:" + pathname);
        PackageInfo pkgInfo = getPackageInfo(pathname);
        if (pkgInfo != null) {
            mCleanTarget.put(pathname, RESULT_VERIFIED_CLEAN);
        }
    }

    @Override
    public void onError(int error) {
        mScanFailed = true;
    }

}
