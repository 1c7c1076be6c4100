/*
 * Carries out one scan request for one caller process. The constructor sets up one `ScanStatus`
 * per target URI and one or two `FileScanTask`s from the scope bits. `run` tells the caller it
 * started (one-way transaction 1), runs each task and polls once a second until all report
 * finished. It then closes the engines, posts message 2 to the scheduler and sends one-way
 * transaction 4. `reportResult` merges per-engine results for each URI and calls `onScanFinished`
 * once every expected engine bit has reported. `cancel` can run from the scheduler thread while
 * `run` is active, which is why the flags are atomic and the tasks are locked.
 */
package devicesecurity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcel;
import android.os.SystemClock;

import com.samsung.android.lib.seatbelt.am.AmScanException;
import com.samsung.android.sm.devicesecurity.ScanApiService;
import com.samsung.android.sm.devicesecurity.sdk.ScanParams;
import com.samsung.android.sm.devicesecurity.sdk.ScanResult;

import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import layout.EngineUtils;
import scan.callback.ScanCallbackProxy;

public final class ScanThread extends Thread {
    public final AtomicBoolean cancelled = new AtomicBoolean(false);
    public final ScanCallbackProxy callback;
    public final FileScanTask[] engineTasks;
    public final ScanScheduler handler;
    public final boolean notifyCallback;
    public final String packageName;
    public final ScanParams params;
    public final ScanApiService service;
    public final HashMap<Uri, ScanStatus> uriStates;

    public ScanThread(ScanApiService scanApiService, ScanScheduler scanScheduler, String packageName, ScanParams scanParams, ScanCallbackProxy scanCallbackProxy) {
        this.service = scanApiService;
        this.handler = scanScheduler;
        this.packageName = packageName;
        this.params = scanParams;
        this.callback = scanCallbackProxy;
        // Per-engine `onScanResult` calls are sent only when `params.includeSystem` is set;
        // `onScanFinished` does not depend on it.
        this.notifyCallback = scanParams.includeSystem;
        this.uriStates = new HashMap<>();
        int scope = scanParams.scanScope;
        for (Uri uri : scanParams.targetUris) {
            ScanStatus scanStatus = new ScanStatus();
            // Result code -1 acts as the floor, so the first engine report with a higher code
            // replaces it.
            scanStatus.scanResult = new ScanResult(-1, null);
            // expectedEngines holds the scope bits each URI must collect, e.g. 3 for both engines.
            // reportedEngines ORs in each engine's bit as it reports.
            scanStatus.expectedEngines = scope;
            scanStatus.reportedEngines = 0;
            this.uriStates.put(uri, scanStatus);
        }
        int length = this.params.targetUris.length;
        this.engineTasks = new FileScanTask[3];
        for (int i2 = 0; i2 < 3; i2++) {
            FileScanTask[] engineTaskArr = this.engineTasks;
            engineTaskArr[i2] = null;
        }
        ScanParams scanParams2 = this.params;
        // Scope bits 1 and 2 together give a single task of type 3 in index 0. Otherwise bit 1
        // fills index 0 and bit 2 fills index 1, and index 2 stays null.
        if ((((scanParams2.scanScope & 1) != 0) & (scanParams2.scanScope & 2) != 0)) {
            this.engineTasks[0] = new FileScanTask(scanApiService, scanParams2, 3, this);
            return;
        }
        int scanScope = scanParams2.scanScope;
        if ((scanScope & 1) != 0) {
            this.engineTasks[0] = new FileScanTask(scanApiService, scanParams2, 1, this);
        }
        if ((this.params.scanScope & 2) != 0) {
            this.engineTasks[1] = new FileScanTask(scanApiService, this.params, 2, this);
        }
    }

    public final void cancel() {
        // `getAndSet` makes repeat calls no-ops. Each task is handled under its own lock, and its
        // engine's `cancelScan` runs at most once, guarded by the task's own flag. AmScanException
        // is ignored.
        if (!this.cancelled.getAndSet(true)) {
            for (int i = 0; i < 3; i++) {
                FileScanTask fileScanTask = this.engineTasks[i];
                if (fileScanTask != null) {
                    synchronized (fileScanTask) {
                        fileScanTask.deleteTempFilesAsync();
                        if (!fileScanTask.cancelled.getAndSet(true) && fileScanTask.engine != null) {
                            try {
                                fileScanTask.engine.cancelScan();
                            } catch (AmScanException unused) {
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Synchronized so that reports from several engines update a URI's merged state one at a time.
     */
    public final synchronized void reportResult(Uri uri, int scanType, int status, ScanResult scanResult) {
        ScanCallbackProxy scanCallbackProxy = this.callback;
        if (scanCallbackProxy != null && this.notifyCallback) {
            try {
                // A combined report is sent to the caller as two results, one for engine 1 and one
                // for engine 2.
                if (scanType == 3) {
                    scanCallbackProxy.onScanResult(this.params.scanMode, uri, 1, status, scanResult);
                    this.callback.onScanResult(this.params.scanMode, uri, 2, status, scanResult);
                } else {
                    scanCallbackProxy.onScanResult(this.params.scanMode, uri, scanType, status, scanResult);
                }
            } catch (Exception unused) {
            }
        }
        ScanStatus scanStatus = this.uriStates.get(uri);
        if (scanStatus != null) {
            // Keeps only the highest result code per URI and copies its Bundle, so later changes
            // to the reporter's object do not alter it.
            if (scanStatus.scanResult.resultCode < scanResult.resultCode) {
                scanStatus.scanResult = null;
                ScanResult scanResult2 = new ScanResult();
                scanResult2.resultCode = scanResult.resultCode;
                if (scanResult.resultData != null) {
                    scanResult2.resultData = new Bundle(scanResult.resultData);
                }
                scanStatus.scanResult = scanResult2;
            }
            // With scope 3, one type-3 report, or type 1 then type 2, brings the value to 3 and
            // finishes the URI. The entry is removed only when a callback exists; reports for URIs
            // not in the map only reach the callback.
            scanStatus.reportedEngines |= scanType;
            if (scanStatus.reportedEngines == scanStatus.expectedEngines) {
                if (this.callback != null) {
                    try {
                        this.callback.onScanFinished(this.params.scanMode, uri, scanStatus.scanResult);
                    } catch (Exception unused2) {
                    }
                    this.uriStates.remove(uri);
                }
            }
        }
    }

    @Override
    public final void run() {
        boolean allFinished;
        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
        ScanCallbackProxy scanCallbackProxy = this.callback;
        if (scanCallbackProxy != null) {
            try {
                int scanId = this.params.scanMode;
                // One-way transaction 1 straight on the caller's IScanCallback binder
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.samsung.android.sm.devicesecurity.sdk.IScanCallback");
                    parcel.writeInt(scanId);
                    // Flag 1 is FLAG_ONEWAY, so no reply parcel is passed; failures of the
                    // callback are ignored.
                    scanCallbackProxy.binder.transact(1, parcel, null, 1);
                } finally {
                    parcel.recycle();
                }
            } catch (Exception unused) {
            }
        }
        // A scan cancelled before it reached this point skips the engines but still cleans up and
        // notifies the scheduler and caller below.
        if (!this.cancelled.get()) {
            int i = 0;
            while (true) {
                if (i >= 3) {
                    break;
                }
                FileScanTask fileScanTask = this.engineTasks[i];
                if (fileScanTask != null) {
                    // Called on this thread; completion is tracked by each task's `finished`
                    // field, so the loop below waits for it.
                    fileScanTask.run();
                }
                i++;
            }
            do {
                // Sleeps at least once, even if every task has already finished; it exits only
                // when every non-null task is finished.
                SystemClock.sleep(1000);
                allFinished = true;
                for (int i2 = 0; i2 < 3; i2++) {
                    FileScanTask fileScanTask = this.engineTasks[i2];
                    if (fileScanTask != null && !fileScanTask.finished) {
                        allFinished = false;
                        break;
                    }
                }
            } while (!allFinished);
        }
        for (int i3 = 0; i3 < 3; i3++) {
            FileScanTask fileScanTask = this.engineTasks[i3];
            if (fileScanTask != null) {
                if (fileScanTask.engine != null) {
                    // Engines are closed and per-task maps cleared here, on every path, after
                    // scanning.
                    EngineUtils.closeEngine(fileScanTask.engine, FileScanTask.class.getName());
                    fileScanTask.engine = null;
                }
                fileScanTask.uriByPath.clear();
                fileScanTask.scannedResults.clear();
            }
        }
        Message obtain = Message.obtain();
        obtain.what = 2;
        synchronized (this.handler) {
            obtain.obj = this.packageName;
        }
        obtain.arg1 = this.params.scanMode;
        // Message 2 carries package and `scanMode`, so the scheduler can drop this scan from
        // `running` and start the next pending one.
        this.handler.sendMessage(obtain);
        ScanCallbackProxy scanCallbackProxy2 = this.callback;
        if (scanCallbackProxy2 != null) {
            try {
                int scanId = this.params.scanMode;
                // One-way transaction 4 straight on the caller's IScanCallback binder
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.samsung.android.sm.devicesecurity.sdk.IScanCallback");
                    parcel.writeInt(scanId);
                    // Transaction 4 is sent after the scheduler is notified, so this thread is
                    // still alive briefly after its slot is released.
                    scanCallbackProxy2.binder.transact(4, parcel, null, 1);
                } finally {
                    parcel.recycle();
                }
            } catch (Exception unused2) {
            }
        }
    }

    @Override
    public final String toString() {
        Locale locale = Locale.ENGLISH;
        // Gives "[package][scanMode]".
        StringBuilder sb = new StringBuilder("[");
        sb.append(this.packageName);
        sb.append("][");
        sb.append(this.params.scanMode);
        sb.append("]");
        return sb.toString();
    }
}
