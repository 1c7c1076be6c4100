/*
 * Runs a background cloud scan as a scheduled job over installed packages whose cloud_last_scan is
 * older than one day. It follows the same lifecycle as the local-scan job: onCreate sets up the
 * loggers, a screen-on receiver and one content observer registered on both serviceUri and
 * preferenceUri, and onStartJob checks the feature gates, consent and device state before starting
 * an AsyncScanTask whose listener callbacks end the job. Here onStopJob cancels the task directly,
 * onDestroy also treats the scanCanceled flag as a cancel, and onStartJob returns true even when
 * no package qualifies.
 */
package com.samsung.android.sm.devicesecurity;

import android.annotation.SuppressLint;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;

import androidx.appcompat.app.ScreenOnReceiver;

import devicesecurity.AnalyticsLogger;
import devicesecurity.AsyncScanTask;
import devicesecurity.EventLogger;
import devicesecurity.PreferenceStore;
import devicesecurity.ProviderUris;
import devicesecurity.ScanListener;
import devicesecurity.ScanPolicyObserver;
import devicesecurity.ScanResultOrganizer;
import devicesecurity.ScanUtils;

import app.seatbelt.SeatbeltDsLog;
import app.seatbelt.SeatbeltLog;

import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;

/** JobService class for working on Cloud Scan at background. */
@SuppressLint({"SpecifyJobSchedulerIdRange"})
public class BackgroundScanJobService extends JobService implements ScanListener {
    public PreferenceStore settings;
    public ServiceData logger;
    public ScanPolicyObserver settingsObserver;
    public ScreenOnReceiver screenReceiver;
    // Set by onStartJob and cleared on every onDestroy path; null means no scan was started.
    public AsyncScanTask scanTask;
    public JobParameters jobParams;
    public EventLogger saLogger;
    // Set by onStopJob just before cancelScan, so the cancel is sent at most once and onDestroy
    // reports canceled.
    public boolean scanCanceled;

    @Override // android.app.Service
    public void onCreate() {
        super.onCreate();
        SeatbeltDsLog.debug("BackgroundScanJobService.onCreate: ");
        settings = new PreferenceStore(getApplicationContext());
        settings.logVersionInfo();
        logger = new ServiceData(getApplicationContext());
        saLogger = new EventLogger(getApplicationContext());
        saLogger.recordEvent(25000, null);
        logger.setServiceStatus("background_scan", "started");
        settingsObserver =
                new ScanPolicyObserver(this, new Handler(Looper.getMainLooper()), 2);
        getContentResolver()
                .registerContentObserver(ProviderUris.serviceUri, true, settingsObserver);
        // The same observer instance is registered for two URIs, each with notifyForDescendants
        // true.
        getContentResolver()
                .registerContentObserver(ProviderUris.preferenceUri, true, settingsObserver);
        this.screenReceiver = new ScreenOnReceiver(3, this);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        registerReceiver(screenReceiver, filter);
        scanCanceled = false;
    }

    @Override // android.app.Service
    public void onDestroy() {
        SeatbeltDsLog.debug("BackgroundScanJobService.onDestroy");
        if (settingsObserver != null) {
            getContentResolver().unregisterContentObserver(settingsObserver);
            settingsObserver = null;
        }
        ScreenOnReceiver receiver = this.screenReceiver;
        if (receiver != null) {
            unregisterReceiver(receiver);
            screenReceiver = null;
        }
        AsyncScanTask task = scanTask;
        // Either the worker's cancelled flag or scanCanceled from onStopJob leads to the canceled
        // status; otherwise the task, if any, is given 1000 ms to report its result.
        if (task == null || !(task.worker.isCancelled() || scanCanceled)) {
            if (task != null) {
                try {
                    Integer result = (Integer) task.worker.get(1000L, TimeUnit.MILLISECONDS);
                    SeatbeltDsLog.debug(
                            "BackgroundScanJobService.onDestroy: result = " + result);
                    // Only result 0 stamps last_scanned_time; a timeout, failure or null result
                    // ends in the catch and leaves it unchanged.
                    if (result.intValue() == 0) {
                        this.settings.putLong(
                                "last_scanned_time", System.currentTimeMillis());
                    }
                } catch (Exception e6) {
                    SeatbeltDsLog.debug(
                            "BackgroundScanJobService.onDestroy: AsyncTask.get() throws exception");
                    SeatbeltDsLog.logException(e6);
                }
            }
            logger.setServiceStatus("background_scan", "completed");
        } else {
            SeatbeltDsLog.debug("BackgroundScanJobService.onDestroy: canceled");
            logger.setServiceStatus("background_scan", "canceled");
        }
        // Cleared on both paths, unlike the local-scan service, which clears its task only on the
        // completed path.
        this.scanTask = null;
        saLogger.recordEvent(25001, null);
        super.onDestroy();
    }

    @Override // android.app.job.JobService
    public boolean onStartJob(JobParameters params) {
        // Stored before the gates, so jobFinished later uses the latest parameters even after a
        // refused start.
        this.jobParams = params;
        SeatbeltDsLog.debug("BackgroundScanJobService.onStartJob: ");
        // Each refusal returns false, ending this run with no further work.
        if (!PreferenceStore.isSupportedRegion()
                || !settings.isFunctionUsageAllowed()
                || !this.settings.getBoolean(
                        "permission_function_background_auto_scan_agreed")) {
            SeatbeltLog.info("feature is disabled or not activated");
            return false;
        } else if (logger.isServiceWorking("foreground_scan")) {
            SeatbeltDsLog.debug("BackgroundScanJobService.onStartJob: foreground scan task is active now");
            saLogger.recordEvent(25002, null);
            return false;
        } else {
            final PowerManager powerManager =
                    (PowerManager) getSystemService(Context.POWER_SERVICE);
            // A screen-on device, or airplane mode on (read as 0 when the setting is absent),
            // blocks the scan.
            if (powerManager != null && powerManager.isInteractive()) {
                SeatbeltDsLog.debug("BackgroundScanJobService.onStartJob: cancel scan because screen turned on");
                saLogger.recordEvent(25004, null);
                return false;
            } else if (Settings.Global.getInt(getApplicationContext().getContentResolver(),
                    "airplane_mode_on", 0) != 0) {
                SeatbeltDsLog.debug("BackgroundScanJobService.onStartJob: cancel scan because airplane mode is on");
                saLogger.recordEvent(25008, null);
                return false;
            } else {
                ScanUtils scanUtils = new ScanUtils(getApplicationContext(), false);
                SeatbeltDsLog.debug("BackgroundScanJobService.onStartJob: scan is now on ready.");
                scanUtils.syncInstalledApps();
                // apps not cloud-scanned within the last day
                long threshold = System.currentTimeMillis() - 86400000L;
                LinkedHashMap targets = scanUtils.getThreatPackages();
                // The threshold is bound as a decimal string; for example, at now = 1,000,000,000
                // ms the threshold is 913,600,000, and packages with cloud_last_scan below that
                // are picked.
                LinkedHashMap scanTargets = scanUtils.selectScanTargets(
                        targets,
                        "cloud_last_scan< ? ",
                        new String[]{Long.toString(threshold)});
                scanUtils.logPackageList(25006, scanTargets, Long.toString(threshold));
                ScanResultOrganizer organizer = new ScanResultOrganizer(getApplicationContext());
                // The organizer receives both all threat packages and the selected subset, while
                // the task gets only the subset's names in insertion order.
                organizer.addScanTargets(targets, scanTargets);
                this.scanTask = new AsyncScanTask(getApplicationContext(), 1,
                        (String[]) scanTargets.keySet().toArray(new String[0]), organizer, 1);
                // Registers this service as the task's listener; its onScanFinished and
                // onScanCancelled both call jobFinished.
                this.scanTask.listener = this;
                this.scanTask.execute(new Void[]{null});
                SeatbeltDsLog.debug("SA log for BackgroundScan");
                AnalyticsLogger.sendSALog("AMBS", "Background Scan");
                // Returns true even with an empty target list, so the job stays open until a
                // listener callback ends it.
                return true;
            }
        }
    }

    public boolean onStopJob(JobParameters params) {
        SeatbeltDsLog.debug("BackgroundScanJobService.onStopJob: ");
        SeatbeltLog.info("requested cancellation of background scan task ");
        this.saLogger.recordEvent(25003, null);
        AsyncScanTask task = this.scanTask;
        // The flag is set before cancelScan, so a second onStopJob skips the cancel; both paths
        // return false to decline reschedule.
        if (task != null && !this.scanCanceled) {
            this.scanCanceled = true;
            task.cancelScan();
            return false;
        }
        return false;
    }

    @Override
    public void onScanFinished(int diffCount) {
        // Both callbacks end the job without reschedule and ignore diffCount.
        jobFinished(this.jobParams, false);
    }

    @Override
    public void onScanCancelled(int diffCount) {
        jobFinished(this.jobParams, false);
    }
}
