/*
 * Verifies one pending package install on its own thread. It resolves the APK paths from the
 * verification URI, starts a local and a cloud AppVerificationScanTask on the same paths, and
 * polls every 500 ms until both have reported completion. While waiting it keeps extending the
 * package manager's verification timeout with ALLOW as the default response, and it cancels both
 * scans after five minutes. The tasks call back into onDetect and onCompleted. The completion that
 * finishes the second task decides the outcome: without a detection the install is allowed, and a
 * verified-clean row is stored when both tasks verified clean. With a detection the threat is
 * stored, and a verification activity is launched with a one-hour REJECT default. mDetected,
 * mRunningScanMethod and mScanCompleted are shared between those callbacks and the polling loop.
 */
package com.samsung.android.sm.devicesecurity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.SystemClock;

import com.samsung.android.lib.seatbelt.am.AmScanResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppVerificationScanThread extends DeviceSecurityBaseThread implements AppVerificationScanTask.ScanResultCallback {
    /**
     * Used once a threat is found: the pending install gets a one-hour extension with REJECT, and
     * the activity receives the matching expiration time.
     */
    private static final long VERIFICATION_TIMEOUT = 60 * 60 * 1000; // 1 hour
    /**
     * Length of each keep-alive extension while scanning.
     */
    private static final long VERIFICATION_TIMEOUT_EXTENSION_UNIT = 10 * 1000; // 10 seconds
    /**
     * Final extension applied just before an install is allowed.
     */
    private static final long VERIFICATION_ALLOW_TIMEOUT = 60 * 1000; // 1 minute
    private static final long VERIFICATION_TIMEOUT_WARNING_MARGIN = 1500; // milliseconds
    /**
     * With 500 ms sleeps, the loop renews the extension once fewer than 1500 ms of the last one
     * remain.
     */
    private static final long VERIFICATION_EXTENSION_THRESHOLD = 1500; // milliseconds
    /**
     * After this much scanning, both tasks are asked to cancel.
     */
    private static final long SCAN_TIME_OUT = 5 * 60 * 1000; // 5 minutes

    private PackageManager mPackageManager;
    private int mVerificationId;
    private Uri mVerificationUri;
    /**
     * Written by onCompleted on a callback thread and read by the polling loop; volatile makes the
     * write visible to the loop.
     */
    private volatile boolean mScanCompleted;
    private AppVerificationScanTask mLocalTask;
    private AppVerificationScanTask mCloudTask;
    /**
     * Set at most once, under the object lock in onDetect, so only the first malware result is
     * kept.
     */
    private boolean mDetected;
    /**
     * Counts tasks that have not completed yet. Each onCompleted decrements it, and the outcome is
     * decided by the call that brings it to 0.
     */
    private int mRunningScanMethod;
    private String mPackageName;
    /**
     * Copy of the first malware result; it feeds the stored row and the activity extras.
     */
    private AmScanResult mScanResult;

    public AppVerificationScanThread(Context context, int verificationId, Uri verificationUri) {
        super(context);

        mVerificationId = verificationId;
        mVerificationUri = verificationUri;
        mPackageManager = context.getPackageManager();
        mDetected = false;
        mRunningScanMethod = 2; // 2 methods
    }

    @Override
    public void run() {
        Log.d("AppVerificationTaskThread.run:");

        boolean canceling = false;
        updateState(DeviceSecurityBaseThread.State.RUNNING);
        // Extends before the file lookup so the pending verification does not expire while the
        // paths are read.
        extendVerificationTimeout(mVerificationId, PackageManager.VERIFICATION_ALLOW, VERIFICATION_TIMEOUT_EXTENSION_UNIT);
        String path = mVerificationUri.getPath();
        ArrayList<String> pathlist = getFilePath(path);

        /* test app check */
        if (pathlist.size() == 0 || "com.samsung.android.sm.test".equals(getArchivePackageName(pathlist.get(0)))) {
            // An empty path list or the test package archive allows the install at once; no scan
            // task is created.
            Log.w("AppVerificationTaskThread.run: No file is found. id = " + mVerificationId);
            verificationAllow(mVerificationId);
            updateState(DeviceSecurityBaseThread.State.TERMINATED);
            return;
        }

        // Taken from the first file only; it is null if that archive cannot be parsed.
        mPackageName = getArchivePackageName(pathlist.get(0));

        mLocalTask = new AppVerificationScanTask(mContext);
        mLocalTask.setAppVerificationCallback(this);
        mCloudTask = new AppVerificationScanTask(mContext);
        mCloudTask.setAppVerificationCallback(this);

        // Either start may fail synchronously and call onCompleted before the loop. If both fail,
        // the counter reaches 0 inside these calls.
        mLocalTask.scanLocal(pathlist.toArray(new String[pathlist.size()]));
        mCloudTask.scanCloud(pathlist.toArray(new String[pathlist.size()]));

        long scan_started_time = System.currentTimeMillis();
        // Tracks when the latest keep-alive extension runs out: start time plus 10 s.
        long timeout = (scan_started_time + VERIFICATION_TIMEOUT_EXTENSION_UNIT);
        Log.Raw.i("Scanning for verification package = " + mPackageName);
        extendVerificationTimeout(mVerificationId, PackageManager.VERIFICATION_ALLOW, VERIFICATION_TIMEOUT_EXTENSION_UNIT);

        // Covers the case where both tasks already finished or failed during the start calls, so
        // the loop is skipped.
        if (!mLocalTask.isRunning() && !mCloudTask.isRunning()) {
            // allow installation if neither scan is running
            verificationAllow(mVerificationId);
        } else {
            // The loop ends only when mScanCompleted is set, which requires onCompleted from both
            // tasks.
            while(true) {
                // scan timeout
                if (System.currentTimeMillis() - scan_started_time > SCAN_TIME_OUT && !canceling) {
                    // The canceling flag makes this cancel attempt happen once; the loop keeps
                    // waiting for the completions that follow.
                    Log.Raw.w("Scan for verification is timeout");

                    if (mLocalTask.isRunning()) mLocalTask.cancelScan();
                    if (mCloudTask.isRunning()) mCloudTask.cancelScan();
                    canceling = true;
                }

                // For example, with timeout T the extension is renewed at about T − 1.5 s, and
                // timeout moves to now + 10 s. After a detection no renewal happens, because the
                // one-hour REJECT extension already covers the wait.
                if ((timeout - System.currentTimeMillis()) < VERIFICATION_EXTENSION_THRESHOLD) {
                    if (!mDetected) {
                        // keep the pending verification alive while no threat has been detected
                        extendVerificationTimeout(mVerificationId, PackageManager.VERIFICATION_ALLOW, VERIFICATION_TIMEOUT_EXTENSION_UNIT);
                        timeout = System.currentTimeMillis() + VERIFICATION_TIMEOUT_EXTENSION_UNIT;
                    }
                }

                SystemClock.sleep(500);

                if (mScanCompleted) {
                    break;
                }
            }
        }

        // Reached in both branches; the tasks are closed only here, after the decision has been
        // made.
        updateState(DeviceSecurityBaseThread.State.COMPLETED);

        Log.d("AppVerificationTaskThread.run: terminating.");
        updateState(DeviceSecurityBaseThread.State.TERMINATING);

        // Closes both engines and unregisters the tasks' network and preference listeners.
        mLocalTask.close();
        mCloudTask.close();
        mLocalTask = null;
        mCloudTask = null;

        updateState(DeviceSecurityBaseThread.State.TERMINATED);
        Log.d("AppVerificationTaskThread.run: terminated.");
    }

    @Override
    public void onDetect(AmScanResult scanResult) {
        if (scanResult == null ||
                scanResult.getCategory() != 3 ||
                scanResult.getPath() == null) {
            return;
        }

        synchronized (this) {
            if (mDetected) {
                return;
            }

            mDetected = true;
        }

        mScanResult = new AmScanResult(scanResult.getPath());
        mScanResult.setMalwareInfo(
                scanResult.getDetectedName(), scanResult.getCategory(), scanResult.getRisk(), scanResult.getDetailedUrl(), scanResult.getTimestamp());
    }

    @Override
    public void onCompleted() {
        synchronized (this) {
            mRunningScanMethod--;

            if (mRunningScanMethod > 0) {
                return;
            }
        }

        // Any scan that did not detect malware, including cancelled, timed-out or failed scans,
        // ends with the install allowed.
        if (!mDetected) {
            verificationAllow(mVerificationId);

            // A row is stored only when both tasks report VERIFIED_AS_CLEAN and a package name was
            // read.
            if ((mLocalTask != null && mLocalTask.isVerifiedAsClean()) && (mCloudTask != null && mCloudTask.isVerifiedAsClean())) {
                if (mPackageName != null) {
                    Log.Raw.i("Scan for verification results 'verified as clean' = " + mPackageName);

                    ContentValues values = new ContentValues();
                    values.put("_id", mVerificationId);
                    values.put("package_name", mPackageName);

                    // The row URI is the app verification URI with the verification id appended.
                    Uri insertUri = Uri.withAppendedPath(DeviceSecurityContract.APP_VERIFICATION_URI, Integer.toString(mVerificationId));
                    mContext.getContentResolver().insert(insertUri, values);
                }
            }
            else {
                Log.Raw.i("Scan for verification results 'clean' = " + mPackageName);
            }

        } else { // detected
            Log.d("AppVerificationTaskThread.onDetected: notify detection.");

            // Each task's own detection state decides which of the local and cloud detection times
            // are recorded.
            showAppVerificationDialog(mVerificationId, mScanResult, mPackageName,
                    (mLocalTask != null && mLocalTask.isDetected()), (mCloudTask != null && mCloudTask.isDetected()));
        }

        // Releases the polling loop in run().
        mScanCompleted = true;
    }

    /**
     * An existing file yields itself. A directory yields its non-directory children whose names
     * end in ".apk" in any case; for example, base.apk and split.APK yield two entries, while a
     * subfolder is skipped. A missing path yields an empty list.
     */
    private ArrayList<String> getFilePath(String path) {
        ArrayList<String> files = new ArrayList<>();

        File file = new File(path);
        if (file.exists()) {
            if (file.isDirectory()) {
                Log.d("AppVerificationTaskThread: " + path + " is a directory");

                File[] list = file.listFiles();
                if (list != null && list.length > 0) {
                    for (File f : list) {
                        if (!f.isDirectory() && f.getName().toLowerCase().endsWith(".apk")) {
                            files.add(f.getPath());
                        }
                    }
                }
            } else {
                Log.i("AppVerificationTaskThread: verifying file " + path);

                files.add(path);
            }
        }

        return files;
    }

    /**
     * Extends by one minute with ALLOW and then reports ALLOW for the pending install; without a
     * PackageManager it does nothing.
     */
    private void verificationAllow(int verificationId) {
        if (mPackageManager != null) {
            extendVerificationTimeout(verificationId, PackageManager.VERIFICATION_ALLOW, VERIFICATION_ALLOW_TIMEOUT);
            mPackageManager.verifyPendingInstall(verificationId, PackageManager.VERIFICATION_ALLOW);
        }
    }

    /**
     * Returns null for a null path or an archive the package manager cannot parse.
     */
    private String getArchivePackageName(String path) {
        String packageName = null;

        if (path != null) {
            PackageInfo pInfo = mPackageManager.getPackageArchiveInfo(path, PackageManager.GET_META_DATA);
            if (pInfo != null) {
                packageName = pInfo.packageName;
            }
        }

        return packageName;
    }

    /**
     * Extends the verification by one hour with REJECT as the default response. It then stores the
     * threat row, builds the activity intent with the threat details, and allows the install if no
     * activity could be started.
     */
    private void showAppVerificationDialog(int id, AmScanResult scanResult, String packageName,
                                           boolean localScanDetected, boolean cloudScanDetected) {
        extendVerificationTimeout(id, PackageManager.VERIFICATION_REJECT, VERIFICATION_TIMEOUT);

        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("package_name", packageName);
        values.put("threat_name", scanResult.getDetectedName());
        values.put("category", scanResult.getCategory());
        values.put("risk", scanResult.getRisk());
        values.put("url", scanResult.getDetailedUrl());
        values.put("time", scanResult.getTimestamp());

        // Both detection times reuse the single stored result's timestamp.
        if (localScanDetected) {
            values.put("local_detected_time", scanResult.getTimestamp());
        }
        if (cloudScanDetected) {
            values.put("cloud_detected_time", scanResult.getTimestamp());
        }

        Uri insertUri = Uri.withAppendedPath(DeviceSecurityContract.APP_VERIFICATION_URI, Integer.toString(id));
        mContext.getContentResolver().insert(insertUri, values);

        Intent intent = new Intent("com.samsung.android.sm.security.appverification.ACTION_VERIFICATION_REQUIRED");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.setPackage(mContext.getPackageName());
        intent.setType("application/vnd.android.package-archive");
        intent.setData(Uri.fromFile(new File(scanResult.getPath())));
        intent.putExtra(PackageManager.EXTRA_VERIFICATION_ID, id);
        intent.putExtra("com.samsung.android.sm.security.appverification.EXTRA_THREAT_NAME", scanResult.getDetectedName());
        intent.putExtra("com.samsung.android.sm.security.appverification.EXTRA_THREAT_CATEGORY", scanResult.getCategory());
        intent.putExtra("com.samsung.android.sm.security.appverification.EXTRA_THREAT_RISK", scanResult.getRisk());
        intent.putExtra("com.samsung.android.sm.security.appverification.EXTRA_THREAT_URL", scanResult.getDetailedUrl());
        intent.putExtra("com.samsung.android.sm.security.appverification.EXTRA_THREAT_DETECTED_TIME", scanResult.getTimestamp());
        // Based on elapsedRealtime, so readers must compare it against the same clock.
        intent.putExtra("com.samsung.android.sm.security.appverification.EXTRA_VERIFICATION_PENDING_EXPIRATION_TIME",
                SystemClock.elapsedRealtime() + VERIFICATION_TIMEOUT);

        if (localScanDetected) {
            intent.putExtra("com.samsung.android.sm.security.appverification.EXTRA_LOCAL_SCAN_THREAT_DETECTED_TIME",
                    scanResult.getTimestamp());
        }
        if (cloudScanDetected) {
            intent.putExtra("com.samsung.android.sm.security.appverification.EXTRA_CLOUD_SCAN_THREAT_DETECTED_TIME",
                    scanResult.getTimestamp());
        }

        // allow installation if the verification activity could not be started
        if (!startAppVerificationActivity(intent)) {
            verificationAllow(id);
        }
    }

    /**
     * Needs the hard-coded package to exist and declare activities. It starts the first activity
     * from that package that resolves the action and type. It returns true only when startActivity
     * returns; any exception, such as a missing package, is logged and yields false.
     */
    private boolean startAppVerificationActivity(Intent intent) {
        try {
            PackageInfo packageInfo = mPackageManager.getPackageInfo("com.samsung.android.sm", PackageManager.GET_ACTIVITIES);
            if (packageInfo.activities.length > 0) {
                Intent intentResolver = new Intent("com.samsung.android.sm.security.appverification.ACTION_VERIFICATION_REQUIRED");
                intentResolver.setType("application/vnd.android.package-archive");
                intentResolver.setPackage("com.samsung.android.sm");
                List<ResolveInfo> resolveInfos = mPackageManager.queryIntentActivities(
                        intentResolver, PackageManager.GET_SIGNATURES);

                for (ResolveInfo info : resolveInfos) {
                    if (info.activityInfo.packageName.equals("com.samsung.android.sm")) {
                        intent.setClassName("com.samsung.android.sm", info.activityInfo.name);
                        mContext.startActivity(intent);
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            Log.e(e);
            Log.e(e.getMessage());
        }

        return false;
    }

    /**
     * Synchronized because it is called from the polling thread and from the scan callbacks.
     */
    private synchronized void extendVerificationTimeout(int id, int response, long millisecondsToDelay) {
        if (mPackageManager != null) {
            Log.d("AppVerificationTaskThread.extendVerificationTimeout: extends timeout");
            mPackageManager.extendVerificationTimeout(id, response, millisecondsToDelay);
        }
    }
}
