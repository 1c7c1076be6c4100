/*
 * Runs the AASA entry update as a scheduled job. onCreate and onDestroy mark the aasa_push_update
 * status and record start and end events, while onStartJob hands the job id and parameters to
 * AasaEntryUpdateTask.
 */
package com.samsung.android.sm.devicesecurity;

import android.app.job.JobParameters;
import android.app.job.JobService;


import devicesecurity.AasaEntryUpdateTask;
import devicesecurity.EventLogger;

import app.seatbelt.SeatbeltDsLog;

/**
 * Job service that runs the AASA list update task.
 */
public class BackgroundAASAUpdateJobService extends JobService {

    public ServiceData serviceStatus;
    public EventLogger eventLogger;

    @Override
    public final void onCreate() {
        SeatbeltDsLog.debug("BackgroundAASAUpdateJobService.onCreate()");
        super.onCreate();

        serviceStatus = new ServiceData(getApplicationContext());
        serviceStatus.setServiceStatus("aasa_push_update", "started");

        eventLogger = new EventLogger(getApplicationContext());
        eventLogger.recordEvent(14000, null);
    }

    @Override
    public final void onDestroy() {
        SeatbeltDsLog.debug("BackgroundAASAUpdateJobService.onDestroy()");
        serviceStatus.setServiceStatus("aasa_push_update", "completed");
        eventLogger.recordEvent(14001, null);
        super.onDestroy();
    }

    @Override
    public final boolean onStartJob(JobParameters params) {
        SeatbeltDsLog.debug("BackgroundAASAUpdateJobService.onStartJob()");
        new AasaEntryUpdateTask(this, this, params).execute(new Integer[]{params.getJobId()});

        // Returning true keeps the job running after this method returns, until jobFinished is
        // called for it.
        return true;
    }

    @Override
    public final boolean onStopJob(JobParameters params) {
        SeatbeltDsLog.debug("BackgroundAASAUpdateJobService.onStopJob()");
        eventLogger.recordEvent(13003, Integer.toString(params.getJobId()));
        // Returning false asks the scheduler not to reschedule the stopped job.
        return false;
    }
}
