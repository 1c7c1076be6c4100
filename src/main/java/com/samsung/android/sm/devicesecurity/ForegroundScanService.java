/*
 * Runs a foreground scan as a started service. onCreate builds its helpers, clears the
 * scan-in-progress provider rows and decides from region support and function-usage consent
 * whether scanning is enabled. onStartCommand then either queues startScan on a single-thread
 * executor or cancels the current AsyncScanTask. Task callbacks, cancels and refused requests all
 * go through removeTask, which stops the service once activeTasks is empty. Shared state is
 * guarded by the service's own lock, and onDestroy records the outcome and may schedule a database
 * update job.
 */
package com.samsung.android.sm.devicesecurity;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.SparseArray;

import devicesecurity.AnalyticsLogger;
import devicesecurity.AsyncScanTask;
import devicesecurity.BackgroundTask;
import devicesecurity.BindingWaitTask;
import devicesecurity.EventLogger;
import devicesecurity.JobRegistrar;
import devicesecurity.LocalBinder;
import devicesecurity.PreferenceStore;
import devicesecurity.ProviderUris;
import devicesecurity.ScanListener;
import devicesecurity.ScanResultOrganizer;
import devicesecurity.ScanUtils;

import app.seatbelt.SeatbeltDsLog;

import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class ForegroundScanService extends Service implements ScanListener {
    public static final int CLASS_INIT;
    public AsyncScanTask scanTask;
    public boolean scanEnabled;
    /**
     * Set to 3 in onCreate and lowered to 1 when scanning is disabled. startScan uses it as the
     * limit on active tasks while a cancel is pending.
     */
    public int serviceState;
    public PreferenceStore scanSettings;
    public EventLogger eventLogger;
    public ServiceData serviceStatus;
    public JobRegistrar updateScheduler;
    public ScanUtils scanner;
    public ExecutorService executor;
    /**
     * Maps task keys to running AsyncScanTask instances. The service stops only after this map
     * becomes empty.
     */
    public SparseArray activeTasks;
    /**
     * Becomes true when a cancel request reaches a running task, and stays true until the next
     * accepted start. It decides whether onDestroy reports canceled or completed.
     */
    public boolean canceled;
    /**
     * Starts at 1, so every scan id is positive, which removeTask requires before it deletes an
     * entry.
     */
    public final AtomicInteger taskIdGenerator = new AtomicInteger(1);
    public boolean bound = false;
    public final LocalBinder binder = new LocalBinder();

    static {
        CLASS_INIT = 0;
    }

    @Override // android.app.Service
    public final IBinder onBind(Intent intent) {
        SeatbeltDsLog.info("onBind service");
        this.bound = true;
        return this.binder;
    }

    @Override // android.app.Service
    public final void onCreate() {
        super.onCreate();
        SeatbeltDsLog.debug("ForegroundScanService.onCreate");
        PreferenceStore preferenceStore = new PreferenceStore(getApplicationContext());
        this.scanSettings = preferenceStore;
        preferenceStore.logVersionInfo();
        EventLogger eventLogger = new EventLogger(getApplicationContext());
        this.eventLogger = eventLogger;
        eventLogger.recordEvent(16000, null);
        this.updateScheduler = new JobRegistrar(getApplicationContext());
        this.executor = Executors.newSingleThreadExecutor();
        this.serviceStatus = new ServiceData(getApplicationContext());
        getContentResolver().delete(ProviderUris.scanInProgressUri, null, null);
        this.serviceStatus.setServiceStatus("foreground_scan", "started");
        this.activeTasks = new SparseArray<>();
        this.scanner = new ScanUtils(getApplicationContext(), false);
        // Example: in a supported region with usage allowed, serviceState stays 3 and scanEnabled
        // is true. If either check fails, the result is 1 and false.
        this.serviceState = 3;
        if (PreferenceStore.isSupportedRegion()) {
            if (this.scanSettings.isFunctionUsageAllowed()) {
                this.scanEnabled = true;
            } else {
                this.serviceState -= 2;
                this.scanEnabled = false;
            }
        } else {
            this.serviceState -= 2;
            this.scanEnabled = false;
        }
        if (this.scanEnabled) {
            this.updateScheduler.recordUpdateJobState();
        }
    }

    @Override // android.app.Service
    public final void onDestroy() {
        SeatbeltDsLog.debug("ForegroundScanService.onDestroy");
        synchronized (this) {
            if (this.canceled) {
                this.eventLogger.recordEvent(16002, null);
                this.serviceStatus.setServiceStatus("foreground_scan", "canceled");
            } else {
                if (this.scanEnabled) {
                    // last_scanned_time is advanced only for a scan that was enabled and not
                    // canceled.
                    this.scanSettings.putLong("last_scanned_time", System.currentTimeMillis());
                }
                this.eventLogger.recordEvent(16001, null);
                this.serviceStatus.setServiceStatus("foreground_scan", "completed");
            }
            if (this.scanEnabled) {
                SeatbeltDsLog.debug("ForegroundScanService::scheduleEngineDbUpdate");
                this.updateScheduler.recordUpdateJobState();
                // Example: a last update 25 hours ago with no stored interval gives 90,000,000 ms
                // elapsed against the 86,400,000 ms (24 hour) default, so the background update
                // job is registered.
                long currentTimeMillis = System.currentTimeMillis() - this.scanSettings.getLong("last_updated_time");
                long j = this.scanSettings.getLong("local_database_update_interval");
                if (j == 0) {
                    j = 86400000;
                }
                if (currentTimeMillis > j) {
                    this.updateScheduler.registerBackgroundUpdateJob(30000);
                }
            }
        }
        // Called after the lock is released. shutdown rejects new submissions, but startScan runs
        // that are already queued can still execute.
        this.executor.shutdown();
        super.onDestroy();
    }

    @Override // android.app.Service
    public final int onStartCommand(Intent intent, int flags, int startId) {
        SeatbeltDsLog.debug("ForegroundScanService.onStartCommand");
        // A sticky restart can deliver a null intent. Such calls only try to stop the service.
        if (intent == null || intent.getAction() == null) {
            removeTask(-1);
            return START_STICKY;
        }
        if (this.serviceState == 0) {
            removeTask(-1);
            return START_STICKY;
        }
        String action = intent.getAction();
        if (action.equals("com.samsung.android.sm.security.service.ACTION_START")) {
            // startScan runs on the single-thread executor, so start requests are handled one
            // after another off the main thread.
            this.executor.execute(this::startScan);
        } else if (action.equals("com.samsung.android.sm.security.service.ACTION_CANCEL")) {
            synchronized (this) {
                SeatbeltDsLog.debug("ForegroundScanService.cancelScan: active task = " + this.activeTasks.size());
                // A second cancel while one is already pending does not cancel again. It only
                // gives the service a chance to stop.
                if (this.canceled) {
                    SeatbeltDsLog.warn("ForegroundScanService.cancelScan: Now canceling");
                    removeTask(-1);
                } else {
                    this.canceled = false;
                    AsyncScanTask asyncScanTask = this.scanTask;
                    if (asyncScanTask != null) {
                        this.canceled = true;
                        // canceled is set only when a task exists. A cancel with no task leaves it
                        // false, so later starts proceed normally.
                        asyncScanTask.cancelScan();
                    }
                    SeatbeltDsLog.debug("ForegroundScanService.cancelScan: " + this.canceled);
                }
            }
        } else {
            // Unknown actions start nothing and call removeTask, which stops the service if no
            // task is active.
            SeatbeltDsLog.warn("ForegroundScanService.onHandleIntent. Ignore action = ".concat(action));
            removeTask(-1);
        }
        return START_STICKY;
    }

    /**
     * Runs on the executor thread for each start request.
     */
    public final void startScan() {
        ForegroundScanService foregroundScanService = this;
        int defaultId = ForegroundScanService.CLASS_INIT;
        // The whole scan setup, including the initialization wait below, holds the service lock.
        // Cancel requests and removeTask calls block until it returns.
        synchronized (foregroundScanService) {
            SeatbeltDsLog.debug("ForegroundScanService.startScan: active task = " + foregroundScanService.activeTasks.size());
            AnalyticsLogger.sendSALog("AMSC", null);
            if (!foregroundScanService.canceled) {
                BackgroundTask backgroundTask = foregroundScanService.scanTask;
                // Without a pending cancel, a start is refused while the previous task has any
                // status other than 3.
                if (backgroundTask != null && backgroundTask.status != 3) {
                    SeatbeltDsLog.warn("ForegroundScanService.startScan: still active");
                    foregroundScanService.removeTask(-1);
                    return;
                }
            } else if (foregroundScanService.activeTasks.size() > foregroundScanService.serviceState) {
                SeatbeltDsLog.warn("ForegroundScanService.startScan: next task are queued");
                foregroundScanService.removeTask(-1);
                return;
            }
            foregroundScanService.canceled = false;
            // Installed apps are synced before targets are read, even when scanning is disabled.
            foregroundScanService.scanner.syncInstalledApps();
            ScanResultOrganizer scanResultOrganizer = new ScanResultOrganizer(foregroundScanService.getApplicationContext());
            if (foregroundScanService.scanEnabled) {
                PreferenceStore preferenceStore = new PreferenceStore(foregroundScanService);
                long currentTimeMillis = System.currentTimeMillis();
                // Waits up to 15 seconds for initialization to complete.
                while (System.currentTimeMillis() - currentTimeMillis <= 15000L && preferenceStore.getLong("initialization_completed_time") <= 0L) {
                    SystemClock.sleep(100L);
                }
                // Reached once initialization completes or the 15 seconds pass, whichever comes
                // first. The scan proceeds in either case.
                LinkedHashMap scanTargets = foregroundScanService.scanner.getThreatPackages();
                String string = foregroundScanService.scanSettings.getString("local_database_version");
                if (string == null) {
                    SeatbeltDsLog.warn("ForegroundScanService.startScan: local_database_version null");
                    string = "N/A";
                }
                // since is 24 hours before now. The selection passes it as the argument for
                // cloud_last_scan< ?, so queryTargets is narrowed from scanTargets by that cloud
                // scan time.
                long since = System.currentTimeMillis() - 86400000L;
                LinkedHashMap queryTargets = foregroundScanService.scanner.selectScanTargets(scanTargets, "cloud_last_scan< ?", new String[]{Long.toString(since)});
                scanResultOrganizer.addScanTargets(scanTargets, queryTargets);
                // The log text combines the database version, or N/A when none is stored, with the
                // since timestamp.
                foregroundScanService.scanner.logPackageList(16006, queryTargets, string + " " + since);
                int scanId = foregroundScanService.taskIdGenerator.getAndIncrement();
                AsyncScanTask scanTask = new AsyncScanTask(foregroundScanService.getApplicationContext(), scanId, (String[]) queryTargets.keySet().toArray(new String[0]), scanResultOrganizer, 3);
                foregroundScanService.scanTask = scanTask;
                foregroundScanService.activeTasks.put(scanTask.type, scanTask);
                // The listener is set before the task is executed, so onScanFinished or
                // onScanCancelled can reach removeTask.
                foregroundScanService.scanTask.listener = foregroundScanService;
                SeatbeltDsLog.debug("ForegroundScanService.startScan: scan id = " + foregroundScanService.scanTask.type);
                // Runs on BackgroundTask.THREAD_POOL_EXECUTOR, so startScan returns and releases
                // the lock while the scan continues.
                foregroundScanService.scanTask.executeOnExecutor(BackgroundTask.THREAD_POOL_EXECUTOR, new Void[]{null});
            } else {
                // With scanning disabled, no task is created and removeTask may stop the service.
                foregroundScanService.removeTask(-1);
            }
            scanResultOrganizer.markAllScanned();
        }
    }

    @Override // android.app.Service
    public final boolean onUnbind(Intent intent) {
        boolean onUnbind = super.onUnbind(intent);
        SeatbeltDsLog.info("onUnbind service " + onUnbind);
        this.bound = false;
        return onUnbind;
    }

    @Override // devicesecurity.ScanListener
    public final void onScanCancelled(int id) {
        SeatbeltDsLog.debug("ForegroundScanService.onCanceled: id = " + id);
        removeTask(id);
    }

    @Override // devicesecurity.ScanListener
    public final void onScanFinished(int id) {
        SeatbeltDsLog.debug("ForegroundScanService.onCompleted: id = " + id);
        removeTask(id);
    }

    /**
     * An id above 0 removes that task, -1 only checks whether the service can stop, and -2 stops
     * without waiting for a binding. When no tasks remain and no client is bound, a
     * BindingWaitTask is scheduled on a new Timer to run at once and then every 100 ms, and the
     * service is not stopped here.
     */
    public final synchronized void removeTask(int id) {
        if (id > 0) {
            this.activeTasks.delete(id);
        }
        if (this.activeTasks.size() == 0) {
            if (!this.bound && id != -2) {
                SeatbeltDsLog.debug("Service has not been bound. Wait for binding before stop service.");
                Timer timer = new Timer();
                BindingWaitTask bindingWaitTask = new BindingWaitTask(this);
                timer.schedule(bindingWaitTask, 0L, 100L);
                return;
            }
            SeatbeltDsLog.debug("stop service");
            stopSelf();
        }
    }
}
