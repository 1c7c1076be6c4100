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

    public ServiceData analytics;
    public EventLogger jobScheduler;

    @Override
    public final void onCreate() {
        SeatbeltDsLog.debug("BackgroundAASAUpdateJobService.onCreate()");
        super.onCreate();

        analytics = new ServiceData(getApplicationContext());
        analytics.setServiceStatus("aasa_push_update", "started");

        jobScheduler = new EventLogger(getApplicationContext());
        // Events 14000 and 14001 mark the start and end of each service lifetime.
        jobScheduler.recordEvent(14000, null);
    }

    @Override
    public final void onDestroy() {
        SeatbeltDsLog.debug("BackgroundAASAUpdateJobService.onDestroy()");
        analytics.setServiceStatus("aasa_push_update", "completed");
        jobScheduler.recordEvent(14001, null);
        super.onDestroy();
    }

    @Override
    public final boolean onStartJob(JobParameters params) {
        SeatbeltDsLog.debug("BackgroundAASAUpdateJobService.onStartJob()");
        // The job ID is passed to the task, and the work runs outside this method.
        new AasaEntryUpdateTask(this, this, params).execute(new Integer[]{params.getJobId()});

        // Returning true tells the scheduler the job is still running after this method returns.
        return true;
    }

    @Override
    public final boolean onStopJob(JobParameters params) {
        SeatbeltDsLog.debug("BackgroundAASAUpdateJobService.onStopJob()");
        jobScheduler.recordEvent(13003, Integer.toString(params.getJobId()));
        // Returning false asks the scheduler not to reschedule the stopped job.
        return false;
    }
}
