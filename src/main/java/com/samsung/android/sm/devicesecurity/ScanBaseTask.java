/*
 * Base class for scan tasks that drive an AmEngine and keep per-path outcomes for the engine
 * callbacks implemented by subclasses. Subclasses fill mDetectedTarget (path to threat result) and
 * mCleanTarget (path to RESULT_CLEAN or RESULT_VERIFIED_CLEAN) in onDetected and onClean, then
 * read both maps in onFileScanned. mState starts null; subclasses set RUNNING in start, cancel
 * moves it to CANCELING, and completion or failure sets COMPLETED. release closes the engine only
 * once the state is COMPLETED.
 */
package com.samsung.android.sm.devicesecurity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.samsung.android.lib.seatbelt.am.AmEngine;
import com.samsung.android.lib.seatbelt.am.AmScanException;
import com.samsung.android.lib.seatbelt.am.AmScanResult;

import java.util.HashMap;

public class ScanBaseTask {

    /**
     * RESULT_CLEAN marks a path the engine classified as unknown; in the subclasses only
     * RESULT_VERIFIED_CLEAN makes onFileScanned report a clean result.
     */
    protected static final int RESULT_CLEAN = 0;
    protected static final int RESULT_VERIFIED_CLEAN = 1;
    /**
     * Passed to the result organizer along with threat information, so detections can be
     * attributed to a local or a cloud scan.
     */
    public static final int SCAN_TYPE_FILE_LOCAL = 1;
    public static final int SCAN_TYPE_FILE_CLOUD = 2;

    protected enum State {
        IDLE, RUNNING, CANCELING, COMPLETED
    }

    /**
     * Both maps are keyed by archive path and have no clear() call here, so a task instance keeps
     * its results for as long as it lives.
     */
    protected HashMap<String, AmScanResult> mDetectedTarget = new HashMap<String, AmScanResult>();
    protected HashMap<String, Integer> mCleanTarget = new HashMap<String, Integer>();

    protected Context mContext;
    protected boolean mForegroundScanMode;
    protected AmEngine mEngine;
    protected State mState;
    /**
     * Set by engine errors or by a failed start or cancel; once true, cancel refuses further
     * requests.
     */
    protected boolean mScanFailed;
    protected boolean mScanCanceled;
    protected ScanResultOrganizer mScanResultOrganizer;
    protected final int mScanType;

    public ScanBaseTask(Context context, int scanType) {
        mContext = context;
        mScanResultOrganizer = new ScanResultOrganizer(mContext);
        mScanType = scanType;
    }

    public final void setForegroundScanMode(boolean mode) {
        mForegroundScanMode = mode;
    }

    public final void setScanResultOrganizer(ScanResultOrganizer scanResultOrganizer) {
        mScanResultOrganizer = scanResultOrganizer;
    }

    /**
     * The base version only logs and reports success; subclasses open the engine, set RUNNING and
     * start the scan.
     */
    public synchronized boolean start(String[] pathlist) {
        Log.w("ScanBaskTask.start:  - must be override it");

        return true;
    }

    /**
     * Accepts cancellation only when the task is RUNNING and hasn't failed, and returns true if a
     * cancel is already in progress, so repeated requests are harmless. The state is set to
     * CANCELING before cancelScan so the completion callback can see it. If cancelScan throws, the
     * task is marked failed and COMPLETED so that release can still close the engine.
     */
    public synchronized boolean cancel() {
        boolean result = true;

        if (mState == State.CANCELING) {
            Log.w("ScanBaseTask.cancel: task cancellation is on progress - ");
        } else if (mState != State.RUNNING) {
            result = false;
            Log.w("ScanBaseTask.cancel: task is not running - " + mState);
        } else if (this.mScanFailed) {
            result = false;
            Log.w("ScanBaseTask.cancel: task has been failed. can not cancel");
        } else {
            if (mEngine != null) {
                try {
                    mState = State.CANCELING;
                    mEngine.cancelScan();
                } catch (AmScanException e) {
                    Log.e(e.getMessage());
                    Log.e(e);
                    mScanFailed = true;
                    mState = State.COMPLETED;
                    result = false;
                }
            }
            if (result) {
                Log.d("ScanBaseTask.cancel:  - accepted");
            }
        }
        return result;
    }

    // check if releasing task is allowed
    public void release() {
        // Refuses, and only logs, when the task isn't COMPLETED, so callers should wait for
        // isCompleted(). Nulling mEngine makes a second call do nothing.
        synchronized (this) {
            Log.d("ScanBaseTask.release()");
            synchronized (this) {
                if (mState != State.COMPLETED) {
                    Log.w("ScanBaseTask.release() task is not completed - " + mState);
                } else if (mEngine != null) {
                    mEngine.close();
                    mEngine = null;
                }
            }
        }
    }

    public final boolean isCompleted() {
        if (mState == State.COMPLETED) {
            return true;
        }
        return false;
    }

    public final boolean isFailed() {
        return mScanFailed;
    }

    public final boolean isRunning() {
        if (mState == State.RUNNING) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reads package metadata from an APK file path and returns null for a null path or an archive
     * that can't be parsed. When publicSourceDir is unset, both source directories are pointed at
     * the archive path so that users of applicationInfo see where the package lives.
     */
    protected final PackageInfo getPackageInfo(String pathname) {
        if (pathname == null) {
            return null;
        }

        PackageInfo pkgInfo = mContext.getPackageManager().getPackageArchiveInfo(pathname, PackageManager.GET_META_DATA);

        if (pkgInfo == null) {
            return null;
        } else if (pkgInfo.applicationInfo.publicSourceDir == null) {
            pkgInfo.applicationInfo.sourceDir = pathname;
            pkgInfo.applicationInfo.publicSourceDir = pathname;
        }
        return pkgInfo;
    }
}
