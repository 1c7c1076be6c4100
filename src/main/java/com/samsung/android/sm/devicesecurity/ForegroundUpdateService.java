/*
 * Runs a one-at-a-time database update as a started service. onStartCommand refuses work when the
 * region is unsupported or usage is not allowed, otherwise creating an UpdateTask for a start
 * request or cancelling the current one. Every path ends in removeTask, which stops the service
 * once activeTasks is empty. The onCompleted and onCanceled callbacks remove their own id, and
 * onDestroy reports canceled or completed from the canceled flag.
 */
package com.samsung.android.sm.devicesecurity;

import android.app.Service;
import android.app.job.JobParameters;
import android.content.Intent;
import android.os.IBinder;
import android.util.SparseArray;

import devicesecurity.EventLogger;
import devicesecurity.PreferenceStore;
import devicesecurity.ScanStateListener;
import devicesecurity.UpdateTask;

import app.seatbelt.SeatbeltDsLog;
import app.seatbelt.SeatbeltLog;

public class ForegroundUpdateService extends Service implements ScanStateListener {
    public boolean canceled;
    public ServiceData logger;
    public SparseArray activeTasks;
    public PreferenceStore settings;
    public EventLogger notifier;
    public UpdateTask updateTask;
    /**
     * Starts at 0 in onCreate and is incremented before use, so the first task id is 1 and every
     * id is positive for removeTask.
     */
    public int taskCounter;

    @Override // android.app.Service
    public final IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service is driven only by start
        // commands.
        return null;
    }

    @Override // android.app.Service
    public final void onCreate() {
        super.onCreate();
        SeatbeltDsLog.debug("ForegroundUpdateService.onCreate");
        PreferenceStore preferenceStore = new PreferenceStore(getApplicationContext());
        this.settings = preferenceStore;
        preferenceStore.logVersionInfo();
        EventLogger eventLogger = new EventLogger(getApplicationContext());
        this.notifier = eventLogger;
        eventLogger.recordEvent(17000, null);
        this.logger = new ServiceData(getApplicationContext());
        this.logger.setServiceStatus("foreground_update", "started");
        this.activeTasks = new SparseArray<>();
        this.taskCounter = 0;
    }

    @Override // android.app.Service
    public final void onDestroy() {
        SeatbeltDsLog.debug("ForegroundUpdateService.onDestroy");
        synchronized (this) {
            if (this.canceled) {
                this.notifier.recordEvent(17002, null);
                this.logger.setServiceStatus("foreground_update", "canceled");
            } else {
                this.notifier.recordEvent(17001, null);
                this.logger.setServiceStatus("foreground_update", "completed");
            }
        }
        super.onDestroy();
    }

    @Override // android.app.Service
    public final int onStartCommand(Intent intent, int flags, int startId) {
        UpdateTask updateTask;
        if (intent == null || intent.getAction() == null) {
            removeTask(-1);
            return START_STICKY;
        }
        // Checked on every command, whereas ForegroundScanService decides this once in onCreate.
        if (!PreferenceStore.isSupportedRegion() || !this.settings.isFunctionUsageAllowed()) {
            SeatbeltLog.info("feature is disabled or not activated");
            removeTask(-1);
            return START_STICKY;
        }
        String action = intent.getAction();
        if (action.equals("com.samsung.android.sm.security.service.ACTION_START")) {
            synchronized (this) {
                SeatbeltDsLog.debug("ForegroundUpdateService.startUpdate: active task = " + this.activeTasks.size());
                // Refused when no cancel is pending and the current task has any status other than
                // 3.
                if (!this.canceled && (updateTask = this.updateTask) != null && updateTask.status != 3) {
                    SeatbeltDsLog.warn("ForegroundUpdateService.startUpdate: still active");
                    removeTask(-1);
                    return START_STICKY;
                }
                // While a cancel is pending, a new task is still accepted if at most one task is
                // active. For example, with one cancelling task the new one is allowed, but with
                // two active the request is refused.
                if (this.canceled && this.activeTasks.size() > 1) {
                    SeatbeltDsLog.warn("ForegroundUpdateService.startUpdate: next task are queued");
                    removeTask(-1);
                    return START_STICKY;
                }
                this.canceled = false;
                int taskId = this.taskCounter + 1;
                this.taskCounter = taskId;
                UpdateTask task = new UpdateTask(this, taskId);
                this.updateTask = task;
                this.activeTasks.put(taskId, task);
                // The task receives this service both in its constructor and through its service
                // field before execute starts it.
                task.service = this;
                // execute receives an array that holds a single null JobParameters.
                task.execute(new JobParameters[]{null});
            }
        } else if (action.equals("com.samsung.android.sm.security.service.ACTION_CANCEL")) {
            synchronized (this) {
                SeatbeltDsLog.debug("ForegroundUpdateService.cancelUpdate: active task = " + this.activeTasks.size());
                // A repeated cancel only gives the service a chance to stop instead of cancelling
                // again.
                if (this.canceled) {
                    SeatbeltDsLog.warn("ForegroundUpdateService.cancelUpdate: Now canceling");
                    removeTask(-1);
                } else {
                    this.canceled = false;
                    UpdateTask currentTask = this.updateTask;
                    if (currentTask != null) {
                        this.canceled = true;
                        // canceled becomes true only when a task exists to cancel.
                        currentTask.cancelUpdateAsync();
                    }
                }
            }
        } else {
            SeatbeltDsLog.warn("ForegroundUpdateService.onStartCommand. Ignore action = ".concat(action));
            removeTask(-1);
        }
        return START_STICKY;
    }

    @Override // devicesecurity.ScanStateListener
    public final void onCompleted(int id) {
        SeatbeltDsLog.debug("ForegroundUpdateService.onCompleted: id = " + id);
        removeTask(id);
    }

    @Override // devicesecurity.ScanStateListener
    public final void onCanceled(int id) {
        SeatbeltDsLog.debug("ForegroundUpdateService.onCanceled: id = " + id);
        removeTask(id);
    }

    /**
     * Negative ids such as -1 delete nothing and only stop the service when no task is active.
     */
    public final synchronized void removeTask(int id) {
        if (id > 0) {
            this.activeTasks.delete(id);
        }
        if (this.activeTasks.size() == 0) {
            stopSelf();
        }
    }
}
