/*
 * Schedules and cancels this app's background jobs with the platform JobScheduler under four fixed
 * ids. Update and cloud scan jobs wait at least 30 seconds, need charging, and need an unmetered
 * network when the preference restricts to WiFi. The local scan job needs only charging and a
 * longer delay, and the scheduler job repeats daily while charging. Register methods return the
 * JobScheduler result code, and unregistering first looks the id up among pending jobs so it can
 * report whether anything was cancelled.
 */
package com.samsung.android.sm.devicesecurity;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.SystemProperties;

import java.util.List;

/**
 * This class has routines related to the registration of background jobs.
 *
 */

public final class BackgroundJobRegistrar {

    // Triggers based up on time(millisecond).
    private static final int TRIGGER_DAILY_INTERVAL = 24 * 60 * 60 * 1000;
    private static final int TRIGGER_IMMEDIATE_LATENCY = 30 * 1000;
    /**
     * 5 minutes on eng builds and 30 minutes on all others.
     */
    private static final int TRIGGER_LOCAL_SCAN_LATENCY =
            "eng".equals(SystemProperties.get("ro.build.type")) ? 5 * 60 * 1000 : 30 * 60 * 1000;

    // Job ids of the background tasks.
    public static final int JOB_UPDATE = 1;
    public static final int JOB_LOCAL_SCAN = 2;
    public static final int JOB_CLOUD_SCAN = 3;
    public static final int JOB_SCHEDULER = 4;

    private Context mContext;
    private JobScheduler mJobScheduler;

    BackgroundJobRegistrar(Context context) {
        mContext = context;
        mJobScheduler = (JobScheduler) mContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    public int registerBackgroundUpdateJob() {
        Log.d("BackgroundJobRegistrar.registerBackgroundUpdateJob()");

        ComponentName serviceName = new ComponentName(mContext, BackgroundUpdateJobService.class);
        PreferenceData pref = new PreferenceData(mContext);

        int networkType = JobInfo.NETWORK_TYPE_ANY;

        // The WiFi-only preference maps to an unmetered network requirement; otherwise any
        // connection satisfies the job.
        if (pref.isNetworkWiFiRestricted() == true) {
            networkType = JobInfo.NETWORK_TYPE_UNMETERED;
        }

        JobInfo.Builder builder = new JobInfo.Builder(BackgroundJobRegistrar.JOB_UPDATE, serviceName)
                .setRequiredNetworkType(networkType)
                .setRequiresCharging(true)
                .setMinimumLatency(TRIGGER_IMMEDIATE_LATENCY);

        // Returns JobScheduler.RESULT_SUCCESS or RESULT_FAILURE.
        return mJobScheduler.schedule(builder.build());
    }

    public void unRegisterBackgroundUpdateJob() {
        unRegisterJob(BackgroundJobRegistrar.JOB_UPDATE);
    }

    public int registerBackgroundLocalScanJob() {
        Log.d("BackgroundJobRegistrar.registerBackgroundLocalScanJob() latency = "
                + TRIGGER_LOCAL_SCAN_LATENCY);
        ComponentName serviceName = new ComponentName(mContext, BackgroundLocalScanJobService.class);
        JobScheduler jobScheduler = (JobScheduler) mContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // No network requirement is set here, so the local scan can run offline.
        JobInfo.Builder builder = new JobInfo.Builder(BackgroundJobRegistrar.JOB_LOCAL_SCAN, serviceName)
                .setRequiresCharging(true)
                .setMinimumLatency(TRIGGER_LOCAL_SCAN_LATENCY);

        return jobScheduler.schedule(builder.build());
    }

    public void unRegisterBackgroundLocalScanJob() {
        unRegisterJob(BackgroundJobRegistrar.JOB_LOCAL_SCAN);
    }

    public int registerBackgroundCloudScanJob() {
        Log.d("BackgroundJobRegistrar.registerBackgroundCloudScanJob()");

        ComponentName serviceName = new ComponentName(mContext, BackgroundCloudScanJobService.class);
        PreferenceData pref = new PreferenceData(mContext);

        int networkType = JobInfo.NETWORK_TYPE_ANY;

        if (pref.isNetworkWiFiRestricted() == true) {
            networkType = JobInfo.NETWORK_TYPE_UNMETERED;
        }

        JobInfo.Builder builder = new JobInfo.Builder(BackgroundJobRegistrar.JOB_CLOUD_SCAN, serviceName)
                .setRequiredNetworkType(networkType)
                .setRequiresCharging(true)
                .setMinimumLatency(TRIGGER_IMMEDIATE_LATENCY);

        return mJobScheduler.schedule(builder.build());
    }

    public void unRegisterBackgroundCloudScanJob() {
        unRegisterJob(BackgroundJobRegistrar.JOB_CLOUD_SCAN);
    }

    public int registerBackgroundScheduler() {
        Log.d("BackgroundJobRegistrar.registerBackgroundScheduler()");

        ComponentName serviceName = new ComponentName(mContext, BackgroundTaskScheduler.class);
        JobInfo.Builder builder = new JobInfo.Builder(BackgroundJobRegistrar.JOB_SCHEDULER, serviceName);

        // 24 hours in milliseconds is 86,400,000, which fits in an int.
        builder.setPeriodic(TRIGGER_DAILY_INTERVAL)
                .setRequiresCharging(true);

        return mJobScheduler.schedule(builder.build());
    }

    /**
     * Returns null when no pending job has the id; each non-matching id is logged along the way.
     */
    public JobInfo findJob(int id) {
        List<JobInfo> pendingJobList = mJobScheduler.getAllPendingJobs();
        for (JobInfo jobInfo : pendingJobList) {
            if (jobInfo.getId() == id) {
                return jobInfo;
            }

            // for debugging purpose
            Log.d("BackgroundJobRegistrar.findJob() found id = " + jobInfo.getId());
        }

        return null;
    }

    public void unRegisterBackgroundScheduler() {
        unRegisterJob(BackgroundJobRegistrar.JOB_SCHEDULER);
    }

    public void unRegisterAll() {
        JobScheduler jobScheduler = (JobScheduler) mContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);

        // cancelAll cancels every job this app has scheduled, including ones not registered
        // through this class.
        jobScheduler.cancelAll();
    }

    public boolean unRegisterJob(int id) {
        Log.d("BackgroundJobRegistrar.unRegisterJob() id = " + id);
        JobInfo jobInfo = findJob(id);
        // Returns false without cancelling anything when the id is not pending.
        if (jobInfo == null) {
            Log.d("BackgroundJobRegistrar.unRegisterJob() not found id = " + id);
            return false;
        }

        mJobScheduler.cancel(jobInfo.getId());
        return true;
    }
}
