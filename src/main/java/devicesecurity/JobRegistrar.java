/*
 * Schedules and cancels two background jobs with the platform JobScheduler: a charging-only scan
 * job under id 9 and a network-bound update job under id 1. Each schedule or cancel also writes an
 * event with a fixed code to the EventLogger built in the constructor. The cancel paths first look
 * the job up among pending jobs, so they can report whether anything was cancelled. Scheduling
 * again with an id that is already pending replaces that job, as JobScheduler does for a reused
 * id.
 */
package devicesecurity;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import app.seatbelt.SeatbeltDsLog;
import app.seatbelt.SystemProperties;
import com.samsung.android.sm.devicesecurity.BackgroundScanJobService;
import com.samsung.android.sm.devicesecurity.BackgroundUpdateJobService;

import java.util.Calendar;

public final class JobRegistrar {
    public final Context context;
    public final JobScheduler scheduler;
    public final EventLogger stateStore;

    static {
        // Result is not used.
        "eng".equals(SystemProperties.getBuildType());
    }

    public JobRegistrar(Context context) {
        this.context = context;
        this.scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        this.stateStore = new EventLogger(context);
    }

    /**
     * Searches the app's pending jobs in order and returns the first one with the id, or null when
     * none is pending; unregisterJob treats null as not found.
     */
    public final JobInfo getPendingJob(int jobId) {
        for (JobInfo jobInfo : this.scheduler.getAllPendingJobs()) {
            if (jobInfo.getId() != jobId) continue;
            return jobInfo;
        }
        return null;
    }

    public final void registerBackgroundScanJob() {
        long latency;
        JobInfo.Builder builder;
        Context context = this.context;
        ComponentName componentName = new ComponentName(context, BackgroundScanJobService.class);
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        ScanUtils scanUtils = new ScanUtils(context);
        // The hour runs from 0 to 23, so the range 0 to 6 covers 00:00 to 06:59.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Between midnight and 06:59, or when ScanUtils allows network use, the job is due in 30
        // s. The equal override deadline makes it run at 30 s even if the device is not yet
        // charging.
        if (hour >= 0 && hour <= 6 || scanUtils.checkNetworkAllowed()) {
            SeatbeltDsLog.debug("BackgroundJobRegistrar.registerBackgroundScanJob() latency = 30000");
            builder = new JobInfo.Builder(9, componentName).setRequiresCharging(true).setMinimumLatency(30000L).setOverrideDeadline(30000L);
        } else {
            // Delay until midnight.
            hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            // Counts whole hours to midnight and ignores minutes. At 15:40 the hour is 15, so the
            // latency is 9 × 3,600,000 = 32,400,000 ms and the job becomes eligible near 00:40.
            // With no deadline set, it then runs only while charging.
            latency = (long)(24 - hour) * 3600000L;
            SeatbeltDsLog.debug("BackgroundJobRegistrar.getTriggerTimeForMidNight(). Curr Hour : " + hour + ", midNightTriggerTerm: " + latency);
            SeatbeltDsLog.debug("not MidNight.BackgroundJobRegistrar.registerBackgroundScanJob() latency = " + latency);
            builder = new JobInfo.Builder(9, componentName).setRequiresCharging(true).setMinimumLatency(latency);
        }
        // Event 27 is recorded before scheduling, even when the scheduler is null and nothing gets
        // scheduled.
        this.stateStore.recordEvent(27, null);
        if (jobScheduler != null) {
            jobScheduler.schedule(builder.build());
        }
    }

    /**
     * latency is in milliseconds. Returns the JobScheduler result, RESULT_SUCCESS (1) or
     * RESULT_FAILURE (0), which is also logged as the text of event 4.
     */
    public final int registerBackgroundUpdateJob(int latency) {
        SeatbeltDsLog.debug("BackgroundJobRegistrar.registerBackgroundUpdateJob(): latency = " + latency);
        ComponentName componentName = new ComponentName(this.context, BackgroundUpdateJobService.class);
        // The job waits for a network that has passed connectivity checks.
        NetworkRequest networkRequest = new android.net.NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED).build();
        JobInfo.Builder builder = new JobInfo.Builder(1, componentName).setMinimumLatency(latency).setRequiredNetwork(networkRequest);
        int result = this.scheduler.schedule(builder.build());
        this.stateStore.recordEvent(4, String.valueOf(result));
        return result;
    }

   /**
    * Cancels the scan job and logs event 28 with "true" if a pending job was cancelled or "false"
    * if none was found.
    */
   public final void recordScanJobState() {
        String value = Boolean.toString(this.unregisterJob(9));
        this.stateStore.recordEvent(28,  value);
    }

  /**
   * Same as recordScanJobState for the update job, logging event 5.
   */
  public final void recordUpdateJobState() {
        String value = Boolean.toString(this.unregisterJob(1));
        this.stateStore.recordEvent(5, value);
    }

   /**
    * Cancels a job only while it is still pending. When the id isn't pending, it returns false
    * without touching the scheduler.
    */
   public final boolean unregisterJob(int jobId) {
        JobInfo pendingJob = this.getPendingJob(jobId);
        if (pendingJob == null) {
            SeatbeltDsLog.debug("BackgroundJobRegistrar.unRegisterJob() not found id = " + jobId);
            return false;
        }
        SeatbeltDsLog.debug("BackgroundJobRegistrar.unRegisterJob() cancel id = " + jobId);
        this.scheduler.cancel(pendingJob.getId());
        return true;
    }

}
