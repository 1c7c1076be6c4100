/*
 * Periodic worker that keeps the background update and background scan jobs registered. The
 * constructor marks background_task_scheduler as started and records an event. doWork prunes old
 * events, checks the feature gates, and registers each job only when the registrar reports no
 * pending job for its id: 1 for update and 9 for scan, with the scan also needing the auto-scan
 * consent.
 */
package com.samsung.android.sm.devicesecurity;

import android.content.Context;

import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import devicesecurity.EventLogger;
import devicesecurity.JobRegistrar;
import devicesecurity.PreferenceStore;
import devicesecurity.ScanUtils;

import app.seatbelt.SeatbeltDsLog;
import app.seatbelt.SeatbeltLog;

/**
 * Worker class for scheduling background task.
 * Registers the background update and scan jobs used in device security.
 */
public class BackgroundTaskScheduler extends Worker {
    public final Context context;
    public final ServiceData logger;
    public final EventLogger saLogger;

    public BackgroundTaskScheduler(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
        SeatbeltDsLog.debug("BackgroundTaskScheduler::onCreate");
        this.logger = new ServiceData(getApplicationContext());
        this.logger.setServiceStatus("background_task_scheduler", "started");
        this.saLogger = new EventLogger(getApplicationContext());
        this.saLogger.recordEvent(13000, null);
    }

    @Override
    public Result doWork() {
        SeatbeltDsLog.warn("BackgroundTaskScheduler::doWork");
        ScanUtils utils = new ScanUtils(this.context, false);
        PreferenceStore settings = new PreferenceStore(this.context);
        JobRegistrar registrar = new JobRegistrar(this.context);
        // drop events older than three days
        EventLogger.deleteOldEvents(this.context, System.currentTimeMillis() - 259200000L);
        if (!settings.isFunctionUsageAllowed()
                || !PreferenceStore.isSupportedRegion()) {
            SeatbeltLog.info("BackgroundTaskScheduler::doWork feature is disabled or not activated");
            // On this path the status stays started and no completion event is recorded.
            return new Result.Failure();
        }
        if (registrar.getPendingJob(1) == null) {
            SeatbeltDsLog.warn("BackgroundTaskScheduler::registerBackgroundUpdateJob");
            // Registering only when no job with id 1 is pending leaves an already scheduled update
            // job as it is.
            registrar.registerBackgroundUpdateJob(30000);
        }
        if (settings.getBoolean("permission_function_background_auto_scan_agreed")
                && registrar.getPendingJob(9) == null) {
            SeatbeltDsLog.warn("BackgroundTaskScheduler::registerBackgroundScanJob");
            registrar.registerBackgroundScanJob();
        }
        this.logger.setServiceStatus("background_task_scheduler", "completed");
        this.saLogger.recordEvent(13001, null);
        // Success carries empty output data, after the status is set to completed.
        return new Result.Success(Data.EMPTY);
    }

    @Override
    public void onStopped() {
        super.onStopped();
        // Records an event when the worker is stopped before finishing.
        this.saLogger.recordEvent(13002, null);
    }
}
