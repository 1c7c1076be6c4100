/*
 * Collects per-file results from an AmEngine scan into two maps and lets a caller block until the
 * engine reports completion. Clean and detection callbacks record a path only when it parses as an
 * APK archive: detections of category 3 or 1001 go into detectedResults, other results into
 * scanResults as 1, or 0 for category 0. onCompleted is the only callback a subclass can override;
 * the base version clears both maps before releasing the latch, so waiting code sees them empty
 * unless an override reads them first.
 */
package devicesecurity;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.samsung.android.lib.seatbelt.am.AmScanCallback;
import com.samsung.android.lib.seatbelt.am.AmScanResult;

import app.seatbelt.SeatbeltDsLog;
import app.seatbelt.SeatbeltLog;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

public abstract class AsyncScanCallback implements AmScanCallback {
    public final Context context;
    public final HashMap detectedResults = new HashMap();
    public final ScanResultOrganizer config;
    public final HashMap scanResults = new HashMap();
    /**
     * Last error code reported; setting it does not end the wait.
     */
    public volatile int networkError = 0;
    public volatile boolean completed = false;
    /**
     * Released once, and only by onCompleted; onCanceled does not count it down.
     */
    public volatile CountDownLatch completionLatch = new CountDownLatch(1);

    public AsyncScanCallback(Context context, ScanResultOrganizer resultConfig) {
        this.context = context;
        this.config = resultConfig;
    }

    /**
     * Returns at once if onCompleted already ran; an interrupt ends the wait early with completed
     * still false.
     */
    public final void awaitComplete() {
        if (!this.completed) {
            try {
                this.completionLatch.await();
            } catch (InterruptedException e) {
                SeatbeltLog.debug("AsyncScanCallback.awaitComplete: InterruptedException");
            }
        }
    }

    public final PackageInfo getArchivePackageInfo(String sourceDir) {
        if (sourceDir == null) {
            return null;
        }
        PackageInfo packageInfo = this.context.getPackageManager()
                .getPackageArchiveInfo(sourceDir, PackageManager.GET_META_DATA);
        if (packageInfo == null) {
            return null;
        }
        ApplicationInfo appInfo = packageInfo.applicationInfo;
        // Fills the source paths only when the archive info lacks them, so later resource loads
        // point at the scanned file.
        if (appInfo.publicSourceDir == null) {
            appInfo.sourceDir = sourceDir;
            appInfo.publicSourceDir = sourceDir;
        }
        return packageInfo;
    }

    @Override
    public final void onClean(String filePath) {
        if (filePath != null) {
            SeatbeltDsLog.debug("AsyncScanCallback.onClean:".concat(filePath));
            if (getArchivePackageInfo(filePath) != null) {
                this.scanResults.put(filePath, 1);
            }
        }
    }

    @Override
    public final void onDetected(AmScanResult detection) {
        if (detection == null) {
            SeatbeltDsLog.debug("AsyncScanCallback.onDetected(null)");
            return;
        }
        SeatbeltDsLog.debug("AsyncScanCallback.onDetected(" + detection.getCategory() + "):");
        if (detection.getPath() == null) {
            return;
        }
        int category = detection.getCategory();
        PackageInfo myPackageInfo = getArchivePackageInfo(detection.getPath());
        // A category 1001 result for a parsable APK is stored whole in detectedResults, while
        // category 5 stores 1 in scanResults and category 0 stores 0.
        if (category == 3 || category == 1001) {
            if (myPackageInfo != null) {
                detectedResults.put(detection.getPath(), detection);
                SeatbeltDsLog.debug("AsyncScanCallback.onDetected:" + detection.getPath() + myPackageInfo.packageName);
            }
        } else if (category == 0) {
            SeatbeltDsLog.debug("AsyncScanCallback.onDetected: Unknown " + detection.getPath());
            if (myPackageInfo != null) {
                scanResults.put(detection.getPath(), 0);
            }
        } else {
            SeatbeltDsLog.debug("AsyncScanCallback.onDetected: non malware - clean  " + detection.getPath());
            if (myPackageInfo != null) {
                scanResults.put(detection.getPath(), 1);
            }
        }
    }

    @Override
    public final void onError(int errorCode) {
        SeatbeltLog.warn("Network problem is happened = " + errorCode);
        this.networkError = errorCode;
    }

    @Override
    public void onCompleted() {
        this.completed = true;
        this.scanResults.clear();
        this.detectedResults.clear();
        this.completionLatch.countDown();
        SeatbeltLog.debug("AsyncScanCallback.onCompleted:");
    }

    @Override
    public final void onCanceled() {
        SeatbeltLog.debug("AsyncScanCallback.onCanceled:");
    }
}
