/*
 * Runs a background local scan as a scheduled job over installed packages selected with the filter
 * local_dat_version != the stored local_database_version. onCreate builds the preference store and
 * the status and event loggers, marks background_scan as started, and registers a screen-on
 * receiver and a content observer. onStartJob checks the feature gates and device state, fills a
 * ScanResultOrganizer and starts a LocalScanTask; the ScanListener callbacks end the job, and
 * onStopJob cancels the task on a separate thread. onDestroy undoes the registrations, waits
 * briefly for the task's result and sets the final status, so the fields set in onCreate and
 * onStartJob must stay in place until then.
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
import android.provider.Settings;

import androidx.activity.ScanCancelRunnable;
import androidx.appcompat.app.ScreenOnReceiver;

import devicesecurity.AnalyticsLogger;
import devicesecurity.BackgroundTask;
import devicesecurity.EventLogger;
import devicesecurity.LocalScanTask;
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

/** JobService class for working on Local Scan at background. */
public class BackgroundLocalScanJobService extends JobService implements ScanListener {
    /**
     * Read by the onStartJob gates, and written with last_scanned_time in onDestroy when the scan
     * result is 0.
     */
    public PreferenceStore settings;
    /**
     * Status store: onStartJob refuses to start while it reports foreground_scan as working, and
     * the lifecycle methods write the background_scan status.
     */
    public ServiceData logger;
    /**
     * Registered for screen-on broadcasts in onCreate; onDestroy unregisters it and nulls it so a
     * repeated teardown skips it.
     */
    public ScreenOnReceiver screenReceiver;
    public ScanPolicyObserver settingsObserver;
    /**
     * Set only when onStartJob finds targets; a null value tells onStopJob and onDestroy that no
     * scan was started.
     */
    public LocalScanTask localScanTask;
    /**
     * Kept from onStartJob so the scan callbacks can pass it to jobFinished.
     */
    public JobParameters jobParams;
    public EventLogger saLogger;
    /**
     * Guards cancelScanAsync so at most one cancel thread starts per service instance.
     */
    public boolean scanCanceled;

    @Override // android.app.Service
    public void onCreate() {
        super.onCreate();
        SeatbeltDsLog.debug("BackgroundLocalScanJobService.onCreate: ");

        settings = new PreferenceStore(getApplicationContext());
        settings.logVersionInfo();
        logger = new ServiceData(getApplicationContext());
        saLogger = new EventLogger(getApplicationContext());
        saLogger.recordEvent(11000, null);
        logger.setServiceStatus("background_scan", "started");
        screenReceiver = new ScreenOnReceiver(2, this);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        registerReceiver(screenReceiver, filter);
        settingsObserver =
                new ScanPolicyObserver(this, new Handler(Looper.getMainLooper()), 1);
        // With notifyForDescendants true, changes under any child path of serviceUri also reach
        // the observer.
        getContentResolver()
                .registerContentObserver(ProviderUris.serviceUri, true, settingsObserver);
        scanCanceled = false;
    }

    @Override // android.app.Service
    public void onDestroy() {
        SeatbeltDsLog.debug("BackgroundLocalScanJobService.onDestroy");
        if (settingsObserver != null) {
            getContentResolver().unregisterContentObserver(settingsObserver);
            settingsObserver = null;
        }
        ScreenOnReceiver receiver = this.screenReceiver;
        if (receiver != null) {
            unregisterReceiver(receiver);
            this.screenReceiver = null;
        }
        // A worker that was cancelled leads to the canceled status; a finished, running or absent
        // task leads to completed.
        BackgroundTask task = this.localScanTask;
        if (task == null || !task.worker.isCancelled()) {
            if (task != null) {
                try {
                    // Waits at most 1000 ms; a timeout, interruption, execution failure or a null
                    // result (unboxed on the next check) goes to the catch, which only logs, so
                    // last_scanned_time stays as it was.
                    Integer result = (Integer) task.worker.get(1000L, TimeUnit.MILLISECONDS);
                    SeatbeltDsLog.debug(
                            "BackgroundLocalScanJobService.onDestroy: result = " + result);
                    // Only result 0 stamps last_scanned_time with the current wall-clock time.
                    if (result.intValue() == 0) {
                        this.settings.putLong(
                                "last_scanned_time", System.currentTimeMillis());
                    }
                } catch (Exception e6) {
                    SeatbeltDsLog.debug(
                            "BackgroundLocalScanJobService.onDestroy: AsyncTask.get() throws exception");
                    SeatbeltDsLog.logException(e6);
                }
                this.localScanTask = null;
            }
            this.logger.setServiceStatus("background_scan", "completed");
        } else {
            this.logger.setServiceStatus("background_scan", "canceled");
        }
        this.saLogger.recordEvent(11001, null);
        super.onDestroy();
    }

    @Override // android.app.job.JobService
    public boolean onStartJob(JobParameters params) {
        // Stored before any gate, so a refused start still replaces the parameters later passed to
        // jobFinished.
        this.jobParams = params;
        boolean isAvailableLocalScan;
        SeatbeltDsLog.debug("BackgroundLocalScanJobService.onStartJob: ");
        // Returning false tells the scheduler there is no further work for this run; each refusal
        // below does the same.
        if (!PreferenceStore.isSupportedRegion()
                || !this.settings.isFunctionUsageAllowed()
                || !this.settings.getBoolean(
                        "permission_function_background_auto_scan_agreed")) {
            SeatbeltLog.info("feature is disabled or not activated");
            return false;
        } else if (logger.isServiceWorking("foreground_scan")) {
            SeatbeltDsLog.debug("BackgroundLocalScanJobService.onStartJob: foreground scan task is active now");
            saLogger.recordEvent(11002, null);
            return false;
        } else {
            final PowerManager powerManager =
                    (PowerManager) getSystemService(Context.POWER_SERVICE);
            // An interactive (screen-on) device blocks the scan; a missing PowerManager lets this
            // check pass.
            if (powerManager != null && powerManager.isInteractive()) {
                SeatbeltDsLog.debug("BackgroundLocalScanJobService.onStartJob. cancel scan because screen turned on");
                saLogger.recordEvent(11004, null);
                return false;
            } else if (Settings.Global.getInt(getApplicationContext().getContentResolver(),
                    "airplane_mode_on", 0) != 0) {
                SeatbeltDsLog.debug("BackgroundLocalScanJobService.onStartJob: cancel scan because airplane mode is on");
                saLogger.recordEvent(11008, null);
                return false;
            } else {
                ScanUtils scanUtils = new ScanUtils(getApplicationContext(), false);
                scanUtils.syncInstalledApps();
                // The current database version is the bound value for the local_dat_version filter
                // and also goes into the package-list log.
                String dbVersion = settings.getString("local_database_version");
                LinkedHashMap threatPackages = scanUtils.getThreatPackages();
                LinkedHashMap targets = scanUtils.selectScanTargets(
                        threatPackages,
                        "local_dat_version != ?",
                        new String[]{dbVersion});
                scanUtils.logPackageList(11006, targets, dbVersion);
                // With no target the job ends at once, and no organizer or task is created.
                if (targets.size() == 0) {
                    isAvailableLocalScan = false;
                } else {
                    ScanResultOrganizer organizer = new ScanResultOrganizer(getApplicationContext());
                    // Every threat package gets a record and is added to appearanceOrder. A threat
                    // record is read only when the record is missing. Targets are then marked
                    // unscanned, and localTotal grows by their count; for example, 3 targets add
                    // 3.
                    synchronized (organizer) {
                        for (String name : (Set<String>) threatPackages.keySet()) {
                            if (!organizer.threatMap.containsKey(name)) {
                                UpdateFlags record = new UpdateFlags();
                                record.values = organizer.readThreatRecord(name);
                                organizer.threatMap.put(name, record);
                            }
                            organizer.appearanceOrder.add(name);
                        }
                        if (targets.size() > 0) {
                            for (String name2 : (Set<String>) targets.keySet()) {
                                if (!organizer.threatMap.containsKey(name2)) {
                                    UpdateFlags record = new UpdateFlags();
                                    record.localScanned = false;
                                    organizer.threatMap.put(name2, record);
                                } else {
                                    organizer.threatMap.get(name2).localScanned = false;
                                }
                            }
                            organizer.localTotal += targets.size();
                        }
                    }
                    // Target names are handed over in the LinkedHashMap's insertion order.
                    this.localScanTask = new LocalScanTask(getApplicationContext(),
                            (String[]) targets.keySet().toArray(new String[0]), organizer);
                    this.localScanTask.scanService = this;
                    SeatbeltDsLog.debug("BackgroundLocalScanJobService.onStartJob: local scan is now on ready.");
                    // Runs asynchronously, so onStartJob returns true at once and the job stays
                    // open until a ScanListener callback calls jobFinished.
                    this.localScanTask.execute(new Void[]{null});
                    AnalyticsLogger.sendSALog("AMBS", "Background Local Scan");
                    isAvailableLocalScan = true;
                }
                return isAvailableLocalScan;
            }
        }
    }

    /**
     * Returns false on both paths, asking the scheduler not to reschedule the stopped job.
     */
    public boolean onStopJob(JobParameters params) {
        SeatbeltDsLog.debug("BackgroundLocalScanJobService.onStopJob: ");
        SeatbeltLog.info("requested cancellation of background local scan task ");
        this.saLogger.recordEvent(11003, null);
        if (this.localScanTask != null) {
            cancelScanAsync();
            return false;
        }
        return false;
    }

    /**
     * Cancellation runs on a new thread through ScanCancelRunnable, so the caller does not wait
     * for it; the flag is set after the thread starts, and later calls with the flag set do
     * nothing.
     */
    public void cancelScanAsync() {
        if (this.localScanTask != null && !this.scanCanceled) {
            new Thread(new ScanCancelRunnable(16, this)).start();
            this.scanCanceled = true;
        }
    }

    @Override
    public void onScanFinished(int diffCount) {
        jobFinished(this.jobParams, false);
    }

    @Override
    public void onScanCancelled(int diffCount) {
        jobFinished(this.jobParams, false);
    }
}
