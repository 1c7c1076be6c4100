package com.zenrivio;

import com.zenrivio.mcs.McsException;
import com.zenrivio.mcs.McsParameter;
import com.zenrivio.mcs.McsProperty;
import com.zenrivio.mcs.McsUpdate;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs one engine update through the LifecycleCallback hooks. Follow-up notifications go to a
 * single-thread executor, so they run one at a time in the order they were submitted.
 */
public final class UpdateTask implements LifecycleCallback {
    public final ScanEngineManager engine = ScanEngineManager.getInstance();
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final UpdateListener callback;
    /**
     * Set only by runUpdate, when the engine version read after the update differs from the one
     * captured in startUpdate, or when none was captured.
     */
    public boolean updated = false;
    public String previousVersion = null;
    public final McsStatusCallback listener = new McsStatusCallback(this);
    public final ScanEngineManager.ScanHandle config;
    public final McsParameter[] parameters;

    public UpdateTask(ScanEngineManager.ScanHandle scanHandle, McsParameter[] parameters, UpdateListener updateListener) {
        this.config = scanHandle;
        this.parameters = parameters;
        this.callback = updateListener;
    }

    @Override // com.zenrivio.LifecycleCallback
    public final void startUpdate() {
        // Captured before the update runs so that runUpdate can tell whether the version changed.
        // The started notification runs here, not on the executor, so that the listener reads the
        // old engine version before runUpdate installs the new one.
        this.previousVersion = this.engine.getEngineVersion(config);
        this.callback.onStarted();
    }

    @Override // com.zenrivio.LifecycleCallback
    public final void runUpdate() {
        McsUpdate.UpdateResult updateResult;
        // The lock serialises update runs on this instance. Per-scanner results are forwarded
        // after the lock is released.
        synchronized (this) {
            EngineLog.logVerbose(config, "starting update process");
            ScanEngineManager.ScanHandle scanHandle = config;
            AndroidMcsConfig mcsClient = engine.getEngine(scanHandle);
            updateResult = null;
            McsUpdate mcsUpdate = null;
            if (mcsClient != null) {
                engine.closeSession(scanHandle);
                int timeout = engine.getTimeout(scanHandle);
                McsProperty.Set set = new McsProperty.Set();
                // All three properties carry the same value. For example, a timeout of 30 sets
                // 2001, 2002 and 2003 each to 30L.
                McsProperty val1 = new McsProperty((long) timeout);
                McsProperty val2 = new McsProperty((long) timeout);
                McsProperty val3 = new McsProperty((long) timeout);
                set.set("2001", val1);
                set.set("2002", val2);
                set.set("2003", val3);
                try {
                    EngineLog.logVerbose(scanHandle, "creating update task");
                    mcsUpdate = new McsUpdate(mcsClient, null, set, this.listener);
                    updateResult = mcsUpdate.start(this.parameters);
                } catch (McsException e) {
                    // 10001 is handled as a cancellation and resets the shared cancelled flag
                    // before notifying. 30103 is handled as already up to date and sends no
                    // notification. Any other code is reported through onError.
                    if (e.getCode() == 10001) {
                        EngineLog.logInfo(scanHandle, "update is cancelled");
                        UpdateManager.cancelled.set(false);
                        this.executor.submit(() -> this.callback.onCancelled());
                    } else if (e.getCode() != 30103) {
                        EngineLog.logWarning(this.config, "failed in update: code = " + e.getCode() + ", message = " + e.getMessage());
                        this.executor.submit(() -> this.callback.onError(e.getScannerID(), e.getCode(), e.getMessage()));
                    } else {
                        EngineLog.logInfo(scanHandle, "already up-to-date");
                    }
                } finally {
                    // the update task is always closed, whatever the outcome
                    if (mcsUpdate != null) {
                        try {
                            EngineLog.logVerbose(scanHandle, "finishing update process");
                            mcsUpdate.close();
                        } catch (McsException e2) {
                            EngineLog.logWarning(scanHandle, "failed in closing update: code = " + e2.getCode() + ", message = " + e2.getMessage());
                        }
                    }
                }
            } else {
                EngineLog.logWarning(scanHandle, "Mcs instance is NULL");
            }
        }
        // updateResult stays null when there is no context or when start throws, so no scanner
        // results are sent then. Null entries and results with error code 0 are not forwarded.
        if (updateResult != null) {
            McsUpdate.ScannerResult[] scannerResults = updateResult.getScannerResults();
            if (scannerResults != null) {
                EngineLog.logDebug(this.config, "results to be notified: " + scannerResults.length);
                for (int i = 0; i < scannerResults.length; i++) {
                    McsUpdate.ScannerResult scannerResult = scannerResults[i];
                    if (scannerResult != null) {
                        EngineLog.logDebug(this.config, "[" + i + "] : scanner = " + scannerResult.getScannerName() + ", status = " + scannerResult.getStatus() + ", " + scannerResult.getFromVersion() + "->" + scannerResult.getToVersion() + ", error = " + scannerResult.getErrorCode());
                        if (scannerResult.getErrorCode() != 0) {
                            this.executor.submit(() -> this.callback.onError(scannerResult.getScannerId(), scannerResult.getErrorCode(), ErrorCodes.getErrorMessage(scannerResult.getErrorCode())));
                        }
                    }
                }
            }
        }
        String engineVersion = this.engine.getEngineVersion(this.config);
        // Any difference in the version string counts as updated, including a lower version. A
        // null version after the update never sets the flag.
        if (engineVersion != null && (this.previousVersion == null || this.previousVersion.compareTo(engineVersion) != 0)) {
            this.updated = true;
        }
    }

    @Override // com.zenrivio.LifecycleCallback
    public final void finishUpdate() {
        this.executor.submit(() -> this.callback.onResult(this.updated));
        this.executor.shutdown();
    }
}
