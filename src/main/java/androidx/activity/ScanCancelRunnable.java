package androidx.activity;

import app.seatbelt.SeatbeltDsLog;
import app.seatbelt.SeatbeltLog;

import com.samsung.android.lib.seatbelt.am.AmScanException;
import com.samsung.android.sm.devicesecurity.BackgroundCloudScanJobService;
import com.samsung.android.sm.devicesecurity.BackgroundLocalScanJobService;

import devicesecurity.CloudScanTask;
import devicesecurity.LocalScanTask;

/**
 * Cancels the running scan of a background scan job on its own thread: kind 15 the cloud scan
 * job's task, 16 the local scan job's task. The task is marked cancelled and, once its scan has
 * started, the engine is asked to stop; the task then reports the cancel to its job.
 */
public final class ScanCancelRunnable implements Runnable {
    public final int kind;
    public final Object owner;

    public ScanCancelRunnable(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (this.kind == 15) {
            CloudScanTask task = ((BackgroundCloudScanJobService) this.owner).scanTask;
            synchronized (task) {
                SeatbeltDsLog.debug("CloudScan: canceling...");
                if (!task.callback.completed && !task.worker.isCancelled()) {
                    task.cancel();
                    if (task.engine != null && task.isRunning.get()) {
                        try {
                            task.engine.cancelScan();
                        } catch (AmScanException e) {
                            SeatbeltLog.warn("Scan cancel failed");
                            task.callback.onCompleted();
                            SeatbeltDsLog.logException(e);
                        }
                    }
                }
            }
        } else {
            LocalScanTask task = ((BackgroundLocalScanJobService) this.owner).localScanTask;
            synchronized (task) {
                SeatbeltDsLog.debug("LocalScan: canceling...");
                if (!task.callback.completed && !task.worker.isCancelled()) {
                    task.cancel();
                    if (task.engine != null && task.isRunning.get()) {
                        try {
                            task.engine.cancelScan();
                        } catch (AmScanException e) {
                            SeatbeltLog.warn("Scan cancel failed");
                            task.callback.onCompleted();
                            SeatbeltDsLog.logException(e);
                        }
                    }
                }
            }
        }
    }
}
