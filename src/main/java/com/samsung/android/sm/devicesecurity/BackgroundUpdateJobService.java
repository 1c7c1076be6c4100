/*
 * Runs a database update as a scheduled job. onCreate builds the preference store and loggers,
 * marks background_update as started and registers a content observer on preferenceUri. onStartJob
 * checks the region and usage gates, then starts an UpdateTask with the job parameters and returns
 * true. This service's ScanStateListener callbacks end the job, onStopJob asks the task to cancel
 * once, and onDestroy unregisters the observer and records completed or canceled.
 */
package com.samsung.android.sm.devicesecurity;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Handler;
import android.os.Looper;

import devicesecurity.EventLogger;
import devicesecurity.PreferenceStore;
import devicesecurity.ProviderUris;
import devicesecurity.ScanPolicyObserver;
import devicesecurity.ScanStateListener;
import devicesecurity.UpdateTask;

import app.seatbelt.SeatbeltDsLog;
import app.seatbelt.SeatbeltLog;

/** JobService class for working on DB Update at background. */
public class BackgroundUpdateJobService extends JobService implements ScanStateListener {
    public PreferenceStore settings;
    public ServiceData logger;
    /**
     * Set by onStartJob and cleared in onDestroy; null means no update was started.
     */
    public UpdateTask updateTask;
    public ScanPolicyObserver settingsObserver;
    public EventLogger saLogger;
    public JobParameters jobParams;
    /**
     * Set by onStopJob after the cancel request; it blocks a second request and makes onDestroy
     * report canceled.
     */
    public boolean updateCanceled;

    @Override // android.app.Service
    public void onCreate() {
        super.onCreate();
        SeatbeltDsLog.debug("BackgroundUpdateJobService.onCreate: ");

        this.settings = new PreferenceStore(getApplicationContext());
        logger = new ServiceData(getApplicationContext());
        saLogger = new EventLogger(getApplicationContext());
        saLogger.recordEvent(10000, null);
        logger.setServiceStatus("background_update", "started");
        settingsObserver =
                new ScanPolicyObserver(this, new Handler(Looper.getMainLooper()), 3);
        getApplicationContext()
                .getContentResolver()
                .registerContentObserver(ProviderUris.preferenceUri, true, this.settingsObserver);
    }

    @Override // android.app.Service
    public void onDestroy() {
        SeatbeltDsLog.debug("BackgroundUpdateJobService.onDestroy: ");
        getApplicationContext().getContentResolver().unregisterContentObserver(settingsObserver);
        UpdateTask task = updateTask;
        // The canceled status needs either the worker's cancelled flag or updateCanceled; a null
        // task counts as completed.
        if (task == null || (!task.worker.isCancelled() && !updateCanceled)) {
            logger.setServiceStatus("background_update", "completed");
        } else {
            SeatbeltDsLog.debug("BackgroundUpdateJobService.onDestroy: canceled");
            logger.setServiceStatus("background_update", "canceled");
        }
        this.updateTask = null;
        saLogger.recordEvent(10001, null);
        super.onDestroy();
    }

    @Override // android.app.job.JobService
    public boolean onStartJob(JobParameters params) {
        SeatbeltDsLog.debug("BackgroundUpdateJobService.onStartJob: ");
        // Unlike the scan jobs, no consent or device-state check applies here, and jobParams is
        // stored only after the gates pass.
        if (!PreferenceStore.isSupportedRegion() || !settings.isFunctionUsageAllowed()) {
            SeatbeltLog.info("feature is disabled or not activated");
            return false;
        }
        UpdateTask task = new UpdateTask(getApplicationContext(), 1);
        this.updateTask = task;
        task.service = this;
        this.jobParams = params;
        // The job parameters go to the task as its single argument; returning true keeps the job
        // open until onCompleted or onCanceled.
        task.execute(new JobParameters[] {params});
        return true;
    }

    public boolean onStopJob(JobParameters params) {
        SeatbeltLog.info("Canceling update");
        saLogger.recordEvent(10003, null);
        UpdateTask task = this.updateTask;
        // No task, or an earlier cancel, leaves nothing to do; every path returns false, declining
        // reschedule.
        if (task == null || (this.updateCanceled)) {
            return false;
        }
        task.cancelUpdateAsync();
        this.updateCanceled = true;
        return false;
    }

    @Override
    public void onCompleted(int jobId) {
        // Both onCompleted and onCanceled end the job, so whichever fires first finishes it without
        // reschedule.
        jobFinished(this.jobParams, false);
    }

    @Override
    public void onCanceled(int jobId) {
        // Ends the job without reschedule; jobId is not used.
        jobFinished(this.jobParams, false);
    }
}
