/*
 * Scans the given targets on a background worker with the scan engine and reports the outcome to a
 * ScanListener. doInBackground opens the engine and starts an asynchronous scan that reports to a
 * LocalScanCallback. It blocks until that callback completes, then tells the ScanResultOrganizer
 * to mark everything scanned and flush queued threats. cancelScan runs on another thread and
 * shares the task's monitor with the scan start. Because of that lock, a cancel is either seen
 * before engine.scan is called, or it finds scanStarted set and cancels the running engine.
 */
package devicesecurity;

import android.content.Context;

import com.samsung.android.lib.seatbelt.am.AmEngine;
import com.samsung.android.lib.seatbelt.am.AmEngineInfo;
import com.samsung.android.lib.seatbelt.am.AmScanException;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import app.seatbelt.SeatbeltDsLog;
import app.seatbelt.SeatbeltLog;
import layout.EngineUtils;

public final class AsyncScanTask extends ScanTaskBase {
    public AmEngine engine;

    public final int engineMode;

    public ScanListener listener;

    public final LocalScanCallback callback;

    public final AtomicBoolean scanStarted = new AtomicBoolean(false);

    public final EventLogger logger;

    public final String[] scanTargets;

    public final ScanResultOrganizer session;

    /**
     * The callback starts with the stored local database version. doInBackground replaces it with
     * the engine's version when the engine reports one.
     */
    public AsyncScanTask(Context context, int taskType, String[] targets, ScanResultOrganizer analyzer, int mode) {
        super(context, taskType);
        this.engineMode = mode;

        String datVersion = new PreferenceStore(context).getString("local_database_version");
        LocalScanCallback callback2 = new LocalScanCallback(context, analyzer, 1);
        callback2.datVersion = datVersion;
        callback = callback2;
        logger = new EventLogger(context);
        scanTargets = targets;
        session = analyzer;
    }

    @Override
    public final Integer doInBackground(Object[] params) {
        Void[] voidArr = (Void[]) params;
        SeatbeltDsLog.debug("Scan: start...");
        if (!new ScanUtils(context, false).checkNetworkAllowed()) {
            SeatbeltDsLog.info("Scan: Network is not available.");
        }
        if (worker.isCancelled()) {
            session.markAllScanned();
            session.flushQueuedThreats();
            return -1;
        } else if (scanTargets.length == 0) {
            SeatbeltDsLog.debug("Scan: no scan target...");
            session.markAllScanned();
            session.flushQueuedThreats();
            return 0;
        } else {
            engine = new AmEngine();
            engine.open(context, engineMode);
            AmEngineInfo info = engine.getInfo();
            if (info != null && info.getDatabaseVersion() != null) {
                callback.datVersion = info.getDatabaseVersion();
            }
            // These fields are reset and a fresh one-count latch is installed before scanning, so
            // awaitComplete waits on this run rather than on stale state.
            scanStarted.set(false);
            LocalScanCallback scanCallback = callback;
            scanCallback.completed = false;
            scanCallback.networkError = 0;
            CountDownLatch completionLatch = new CountDownLatch(1);
            scanCallback.completionLatch = completionLatch;
            // This lock matches the one in cancelScan. A cancel taken before this block makes the
            // callback complete without scanning. A cancel taken after it sees scanStarted true.
            synchronized (this) {
                if (worker.isCancelled()) {
                    callback.onCanceled();
                    callback.onCompleted();
                } else {
                    try {
                        engine.scan(scanTargets, callback);
                        scanStarted.set(true);
                        SeatbeltDsLog.debug("Scan: started.");
                    } catch (AmScanException e) {
                        SeatbeltDsLog.logException(e);
                        // A failed start is reported as error -2 and completed at once, so
                        // awaitComplete below does not wait for a scan that never began.
                        callback.onError(-2);
                        callback.onCompleted();
                    }
                }
            }
            callback.awaitComplete();
            session.markAllScanned();
            session.flushQueuedThreats();
            SeatbeltDsLog.debug("AsyncScanTask: release");
            AmEngine amEngine = engine;
            // The engine is closed only once the callback reports completion. Otherwise the field
            // keeps the open engine.
            if (amEngine != null && callback.completed) {
                EngineUtils.closeEngine(amEngine, AsyncScanTask.class.getName());
                engine = null;
            }
            return !worker.isCancelled() ? callback.networkError : -1;
        }
    }

    @Override
    public final void onCancelled(Object result) {
        Integer num = (Integer) result;
        ScanListener scanListener = listener;
        if (scanListener != null) {
            scanListener.onScanCancelled(type);
        }
    }

    @Override
    public final void onPostExecute(Object result) {
        int intValue = ((Integer) result).intValue();
        // Only results other than -1 and 0 are recorded as event 25005. For example, a result of 3
        // records "3".
        if (intValue != -1 && intValue != 0) {
            String num = ((Integer) result).toString();
            logger.recordEvent(25005, num);
        }
        ScanListener scanListener = listener;
        if (scanListener != null) {
            scanListener.onScanFinished(type);
        }
    }

    /**
     * Cancels on a new thread so the caller never blocks on the task's monitor. Only a successful
     * engine.cancelScan returns early without telling the listener here. In every other case the
     * listener is told directly: the scan already completed or was cancelled, the engine never
     * started, or the engine cancel threw.
     */
    public final void cancelScan() {
        SeatbeltLog.info("AsyncScanTask: cancelScanAsync");
        new Thread(() -> {
            AsyncScanTask asyncScanTask = this;
            synchronized (asyncScanTask) {
                SeatbeltDsLog.debug("Scan: canceling...");
                if (!asyncScanTask.callback.completed && !asyncScanTask.worker.isCancelled()) {
                    asyncScanTask.cancel();
                    if (asyncScanTask.engine != null && asyncScanTask.scanStarted.get()) {
                        try {
                            asyncScanTask.engine.cancelScan();
                            return;
                        } catch (AmScanException e) {
                            SeatbeltLog.warn("Scan cancel failed");
                            asyncScanTask.callback.onCompleted();
                            SeatbeltDsLog.logException(e);
                        }
                    }
                }
            }
            ScanListener scanListener = asyncScanTask.listener;
            if (scanListener != null) {
                scanListener.onScanCancelled(asyncScanTask.type);
            }
            return;
        }).start();
    }
}
