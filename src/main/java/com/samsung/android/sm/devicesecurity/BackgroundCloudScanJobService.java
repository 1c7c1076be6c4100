/*
 * Runs a scheduled background cloud scan of packages whose last cloud scan is more than a day old.
 * onCreate sets up status, event logging, a content observer on the service and preference URIs
 * and a screen-on receiver; onDestroy removes them and records how the run ended. onStartJob
 * checks feature, foreground-scan and screen state, picks targets, seeds a ScanResultOrganizer and
 * starts a CloudScanTask, whose ScanListener callbacks end the job. onStopJob asks for
 * cancellation through cancelScanAsync.
 */
package com.samsung.android.sm.devicesecurity;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

import androidx.activity.ScanCancelRunnable;
import androidx.appcompat.app.ScreenOnReceiver;

import devicesecurity.AnalyticsLogger;
import devicesecurity.CloudScanTask;
import devicesecurity.EventLogger;
import devicesecurity.PreferenceStore;
import devicesecurity.ProviderUris;
import devicesecurity.ScanListener;
import devicesecurity.ScanPolicyObserver;
import devicesecurity.ScanResultOrganizer;
import devicesecurity.ScanUtils;
import devicesecurity.UpdateFlags;

import app.seatbelt.SeatbeltDsLog;
import app.seatbelt.SeatbeltLog;

import java.util.LinkedHashMap;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Background cloud scan service
 */
public class BackgroundCloudScanJobService extends JobService implements ScanListener {
    public EventLogger eventLogger;
    public ServiceData serviceStatus;
    public JobParameters jobParams;
    public PreferenceStore featureConfig;
    public CloudScanTask scanTask;
    public boolean cancelStarted;
    public ScanPolicyObserver contentObserver;
    public ScreenOnReceiver screenReceiver;

    /**
     * Both callbacks end the job without asking the scheduler to reschedule it, whatever the
     * result code.
     */
    @Override
    public final void onScanFinished(int result) {
        jobFinished(jobParams, false);
    }

    @Override
    public final void onScanCancelled(int result) {
        jobFinished(jobParams, false);
    }

    public final void cancelScanAsync() {
        // Starts the thread at most once per service instance; onCreate resets cancelStarted.
        if (scanTask != null && !cancelStarted) {
            // Cancellation runs on its own thread through ScanCancelRunnable, so the caller, such
            // as onStopJob, returns without waiting for it.
            new Thread(new ScanCancelRunnable(15 ,this)).start();
            cancelStarted = true;
        }
    }

    @Override
    public final void onCreate() {
        super.onCreate();

        SeatbeltDsLog.debug(
                "BackgroundCloudScanJobService.onCreate: ");

        featureConfig = new PreferenceStore(getApplicationContext());
        featureConfig.logVersionInfo();

        serviceStatus = new ServiceData(getApplicationContext());
        eventLogger = new EventLogger(getApplicationContext());
        eventLogger.recordEvent(12000, null);
        serviceStatus.setServiceStatus("background_scan", "started");

        contentObserver = new ScanPolicyObserver(this, new Handler(Looper.getMainLooper()), 0);
        // Changes under either URI, descendants included, are delivered to contentObserver on the
        // main looper.
        getContentResolver()
                .registerContentObserver(ProviderUris.serviceUri, true, contentObserver);
        getContentResolver()
                .registerContentObserver(ProviderUris.preferenceUri, true, contentObserver);

        screenReceiver = new ScreenOnReceiver(1, this);
        IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        registerReceiver(screenReceiver, screenFilter);

        cancelStarted = false;
    }

    @Override
    public final void onDestroy() {
        SeatbeltDsLog.debug("BackgroundCloudScanJobService.onDestroy");

        if (contentObserver != null) {
            getContentResolver().unregisterContentObserver(contentObserver);
            contentObserver = null;
        }

        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
            screenReceiver = null;
        }

        // A cancelled worker only marks the status canceled, and last_scanned_time is left
        // unchanged.
        if (scanTask != null && scanTask.worker.isCancelled()) {
            serviceStatus.setServiceStatus("background_scan", "canceled");
        } else {
            if (scanTask != null) {
                try {
                    // Waits at most 1000 ms for the scan result; a timeout or failure is logged,
                    // and the status still becomes completed.
                    final Integer result = (Integer) scanTask.worker.get(1000L, TimeUnit.MILLISECONDS);

                    SeatbeltDsLog.debug(
                            "BackgroundCloudScanJobService.onDestroy: result = " + result);

                    // A result of 0 is the only one that updates last_scanned_time, which is
                    // stored as milliseconds since the epoch.
                    if (result.intValue() == 0) {
                        featureConfig.putLong(
                                "last_scanned_time",
                                System.currentTimeMillis());
                    }
                } catch (Exception e) {
                    SeatbeltDsLog.debug(
                            "BackgroundCloudScanJobService.onDestroy: AsyncTask.get() throws exception");
                    SeatbeltDsLog.logException(e);
                }
                scanTask = null;
            }
            serviceStatus.setServiceStatus("background_scan", "completed");
        }
        eventLogger.recordEvent(12001, null);
        super.onDestroy();
    }

    @Override
    public final boolean onStartJob(JobParameters params) {
        // Stored so that the ScanListener callbacks can finish this exact job.
        jobParams = params;

        SeatbeltDsLog.debug(
                "BackgroundCloudScanJobService.onStartJob: ");

        // All three conditions must hold: the region is supported, function usage is allowed and
        // background auto-scan is agreed. Returning false ends the job with no work.
        boolean isScanEnabled =
                PreferenceStore.isSupportedRegion()
                        && featureConfig.isFunctionUsageAllowed()
                        && featureConfig.getBoolean("permission_function_background_auto_scan_agreed");

        if (!isScanEnabled) {
            SeatbeltLog.info("feature is disabled or not activated");
            return false;
        }

        // The job also ends early when a foreground scan is working or the screen is interactive,
        // and each case records its own event.
        if (serviceStatus.isServiceWorking("foreground_scan")) {
            SeatbeltDsLog.debug(
                    "BackgroundCloudScanJobService.onStartJob: "
                            + "foreground scan task is active now");
            eventLogger.recordEvent(12002, null);
            return false;
        }

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        boolean isInteractive = pm != null && pm.isInteractive();
        if (isInteractive) {
            SeatbeltDsLog.debug(
                    "BackgroundCloudScanJobService.onStartJob: "
                            + "cancel scan because screen turned on");
            eventLogger.recordEvent(12007, null);
            return false;
        }

        ScanUtils scanUtils = new ScanUtils(getApplicationContext(), false);

        SeatbeltDsLog.debug(
                "BackgroundCloudScanJobService.onStartJob: " + "cloud scan is now on ready.");
        scanUtils.syncInstalledApps();
        // The cutoff is 86,400,000 ms (24 hours) before now; for example, at 1,000,000,000 ms it
        // is 913,600,000 ms. The cutoff fills the cloud_last_scan < ? selection passed to
        // selectScanTargets.
        long expiryTime = System.currentTimeMillis() - 86400000L;
        LinkedHashMap threatPackages = scanUtils.getThreatPackages();
        LinkedHashMap targets =
                scanUtils.selectScanTargets(
                        threatPackages,
                        "cloud_last_scan< ? ",
                        new String[] {Long.toString(expiryTime)});

        scanUtils.logPackageList(
                12006,
                targets,
                Long.toString(expiryTime));

        // With no targets the job returns false and no scan task is created, so onDestroy skips
        // the result check.
        if (targets.size() == 0) {
            return false;
        }

        ScanResultOrganizer sorter = new ScanResultOrganizer(getApplicationContext());

        // Every threat package gets an entry with its stored threat record before any target is
        // marked. A target missing from the threat map still gets its own entry.
        synchronized (sorter) {
            for (String pkg : (Set<String>) threatPackages.keySet()) {
                if (!sorter.threatMap.containsKey(pkg)) {
                    UpdateFlags state = new UpdateFlags();
                    state.values = sorter.readThreatRecord(pkg);
                    sorter.threatMap.put(pkg, state);
                }
                sorter.appearanceOrder.add(pkg);
            }

            if (targets.size() > 0) {
                // Targets are flagged as not yet cloud-scanned, and cloudTotal grows by their
                // number; for example, 3 targets add 3.
                for (String pkg : (Set<String>) targets.keySet()) {
                    if (!sorter.threatMap.containsKey(pkg)) {
                        UpdateFlags state = new UpdateFlags();
                        state.cloudScanned = false;
                        sorter.threatMap.put(pkg, state);
                        continue;
                    }
                    sorter.threatMap.get(pkg).cloudScanned = false;
                }

                sorter.cloudTotal += targets.size();
            }
        }

        // The task gets the target names as an array in the map's insertion order, and scanService
        // links it back to this service.
        CloudScanTask task =
                new CloudScanTask(getApplicationContext(), (String[]) targets.keySet().toArray(new String[0]), sorter);
        scanTask = task;
        task.scanService = this;
        task.execute(new Void[] {null});

        SeatbeltDsLog.debug("SA log for BackgroundCloudScan");
        AnalyticsLogger.sendSALog("AMBS", "Background Cloud Scan");

        // Returning true keeps the job alive until onScanFinished or onScanCancelled calls
        // jobFinished.
        return true;
    }

    @Override
    public final boolean onStopJob(JobParameters params) {
        SeatbeltDsLog.debug("BackgroundCloudScanJobService.onStopJob: ");
        SeatbeltLog.info("requested cancellation of background cloud scan task ");

        eventLogger.recordEvent(12003, null);

        // Cancellation is only requested here. Returning false tells the scheduler not to
        // reschedule, and onDestroy later reads the worker's cancelled state.
        if (scanTask != null) {
            cancelScanAsync();
        }
        return false;
    }
}
