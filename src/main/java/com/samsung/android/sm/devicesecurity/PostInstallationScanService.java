/*
 * Runs post-installation scans as background tasks, each with an id taken from an incrementing
 * counter, and stops the service once no task remains. onCreate clears scan-in-progress rows and
 * marks the background scan started. onDestroy records it as canceled or completed depending on
 * cancelRequested. Start intents carry either one package name or an array of names, and the
 * cancel action cancels every active task. Each task gets a reference to the service through
 * scanService. The synchronized methods share activeTasks and cancelRequested.
 */
package com.samsung.android.sm.devicesecurity;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import devicesecurity.AnalyticsLogger;
import devicesecurity.BackgroundTask;
import devicesecurity.PostInstallationScanTask;
import devicesecurity.PreferenceStore;
import devicesecurity.ProviderUris;
import devicesecurity.ScanResultOrganizer;
import devicesecurity.ScanUtils;

import app.seatbelt.SeatbeltDsLog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class PostInstallationScanService extends Service {

    /**
     * Ids start at 1, so the -1 that untracked paths pass to onTaskFinished never matches a real
     * task.
     */
    public final AtomicInteger taskIdCounter = new AtomicInteger(1);

    public PreferenceStore featureFlags;
    public ServiceData scanLogger;
    /**
     * Maps task id to its running task. The service stays alive while this map is non-empty.
     */
    public HashMap<Integer, PostInstallationScanTask> activeTasks;
    public ScanUtils scanHelper;
    public boolean cancelRequested;

    @Override
    public final void onCreate() {
        super.onCreate();
        SeatbeltDsLog.debug("PostInstallationScanService.onCreate");
        featureFlags = new PreferenceStore(getApplicationContext());
        featureFlags.logVersionInfo();
        scanLogger = new ServiceData(getApplicationContext());
        getContentResolver().delete(ProviderUris.scanInProgressUri,null,null);
        scanLogger.setServiceStatus("background_scan", "started");
        activeTasks = new HashMap<>();
        scanHelper = new ScanUtils(getApplicationContext(), true);
    }

    @Override
    public final void onDestroy() {
        SeatbeltDsLog.debug("PostInstallationScanService.onDestroy");
        // Reads cancelRequested under the same monitor as cancelScan and startScan, so the final
        // status matches the latest cancel state.
        synchronized (this) {
            if (cancelRequested) {
                scanLogger.setServiceStatus("background_scan", "canceled");
            } else {
                scanLogger.setServiceStatus("background_scan", "completed");
            }
        }
        super.onDestroy();
    }


    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // Under START_STICKY a restarted service can receive a null intent. onTaskFinished(-1)
        // then stops the service if no task is running.
        if (intent == null || intent.getAction() == null) {
            onTaskFinished(-1);
            return START_STICKY;
        }

        String action = intent.getAction();
        // The same extra key is read both as a single string and as an array. The single string is
        // used only with ACTION_START, while an array is accepted under any action.
        String filePath = intent.getStringExtra("package_name");
        String[] packageNames = intent.getStringArrayExtra("package_name");
        if (filePath != null && action.equals(
                "com.samsung.android.sm.security.service.ACTION_START")) {

            String[] packages = {filePath};
            startScan(packages);
        } else if (packageNames != null && packageNames.length > 0) {
            startScan(packageNames);
        } else if (action.equals("com.samsung.android.sm.security.service.ACTION_CANCEL")) {
            cancelScan();
        } else {
            // Ignore all the requests
            SeatbeltDsLog.warn("PostInstallationScanService.onHandleIntent. Ignore action = " + action);
            // Unrecognised requests stop the service when nothing else is running.
            onTaskFinished(-1);
        }

        return START_STICKY;
    }

    public final synchronized void startScan(String[] packageNames) {
        SeatbeltDsLog.debug("PostInstallationScanService.startScan: active task = " + activeTasks.size());
        SeatbeltDsLog.debug("PostInstallationScanService.startScan: packageNames = " + Arrays.toString(packageNames));

        AnalyticsLogger.sendSALog("AMPS", null);

        // reset cancel status
        cancelRequested = false;

        scanHelper.syncInstalledApps();
        ScanResultOrganizer organizer = new ScanResultOrganizer(getApplicationContext());

        // When the region, usage or consent gate fails, no task is created and the service stops
        // if it is idle.
        if (PreferenceStore.isSupportedRegion() && featureFlags.isFunctionUsageAllowed() && featureFlags.isInstallAutoScanAgreed()) {
            int currentTaskId = taskIdCounter.getAndIncrement();

            // Scan targets are the already known threat packages together with the requested ones.
            LinkedHashMap<String, String> threatPackages = scanHelper.getThreatPackages();
            LinkedHashMap<String, String> targetPackages = new LinkedHashMap<>();
            int length = packageNames.length;
            for (int i = 0; i < length; i++) {
                // LinkedHashMap keeps request order and collapses duplicates, so ["a","b","a"]
                // becomes a, b.
                targetPackages.put(packageNames[i], "");
            }
            organizer.addScanTargets(threatPackages, targetPackages);

            PostInstallationScanTask task = new PostInstallationScanTask(getApplicationContext(), currentTaskId, packageNames, organizer);
            // The task is registered before it starts, so the service cannot stop itself between
            // starting and tracking it.
            activeTasks.put(task.taskId, task);
            task.scanService = this;

            SeatbeltDsLog.debug("PostInstallationScanService.startScan: id = " + task.taskId);
            task.executeOnExecutor(BackgroundTask.THREAD_POOL_EXECUTOR, new Void[]{null}); // Begin as async task
        } else {
            onTaskFinished(-1);
        }
        // Progress is updated even when the gate failed and no task was created.
        organizer.updateProgress();
    }

    private synchronized void cancelScan() {
        SeatbeltDsLog.debug("PostInstallationScanService.cancelScan: active task = " + activeTasks.size());

        // A second cancel while one is already under way only tries to stop the service; it stops
        // only if no task remains.
        if (cancelRequested) {
            SeatbeltDsLog.warn("PostInstallationScanService.cancelScan: Now canceling");
            onTaskFinished(-1);
        } else {
            // cancelRequested becomes true only if at least one task exists, so canceling with no
            // tasks leaves the final status as completed.
            cancelRequested = false;
            PostInstallationScanTask task;
            for (Iterator<PostInstallationScanTask> i = activeTasks.values().iterator();
                 i.hasNext(); ) {

                task = i.next();
                if (task != null) {
                    cancelRequested = true;
                    task.cancel2();
                }
            }
            SeatbeltDsLog.debug("PostInstallationScanService.cancelScan: " + cancelRequested);
        }

    }

    /**
     * An id of 0 or less removes nothing. The service stops whenever the map is empty afterwards.
     */
    public final synchronized void onTaskFinished(int taskId) {
        if (taskId > 0) {
            activeTasks.remove(taskId);
        }
        if (activeTasks.size() == 0) {
            stopSelf();
        }
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // Binding is not supported; the service is used only through start intents.
        return null;
    }
}
