/*
 * Runs one post-installation scan of the given APK paths on a worker thread and reports back to
 * the service by taskId. doInBackground opens an AmEngine in mode 3 and prefers the engine's
 * database version. It logs, but does not stop, when network is disallowed, and returns -1 if
 * already cancelled or 0 with no targets. Otherwise it starts engine.scan with the callback and
 * waits on its doneLatch. Every path out calls markAllScanned, flushes threats and closes the
 * engine. cancel2 and the scan start both lock this task, so a cancel either comes before the
 * start or finds the engine scan already running.
 */
package devicesecurity;

import android.content.Context;

import app.seatbelt.SeatbeltDsLog;
import app.seatbelt.SeatbeltLog;

import com.samsung.android.lib.seatbelt.am.AmEngine;
import com.samsung.android.lib.seatbelt.am.AmEngineInfo;
import com.samsung.android.lib.seatbelt.am.AmScanException;
import com.samsung.android.sm.devicesecurity.PostInstallationScanService;

import layout.EngineUtils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

public final class PostInstallationScanTask extends BackgroundTask
{
    public final Context context;
    public final int scanMode = 3;
    public final PostInstallationScanCallback callback;
    public final EventLogger eventLogger;
    public final String targets[];
    public final ScanResultOrganizer organizer;
    public AmEngine engine;
    /**
     * Cleared before each start and set only after engine.scan returns, so cancel2 calls
     * cancelScan only once a scan has actually started.
     */
    public final AtomicBoolean isRunning;
    /**
     * Identifies this task to the service in both finish hooks.
     */
    public final int taskId;
    public PostInstallationScanService scanService;

    public PostInstallationScanTask(Context context, int taskId, String apkPaths[], ScanResultOrganizer config)
    {
        this.context = context;
        this.taskId = taskId;
        isRunning = new AtomicBoolean(false);
        PreferenceStore preferencestore = new PreferenceStore(context);
        callback = new PostInstallationScanCallback(context, config, preferencestore.getString("local_database_version"));
        eventLogger = new EventLogger(context);
        targets = apkPaths;
        organizer = config;
    }

    /**
     * Returns true only when the engine accepts cancelScan. A completed or already-cancelled task
     * returns false at once; otherwise cancel() runs first, and an engine that is missing or not
     * running also gives false.
     */
    public final boolean cancel2()
    {
        synchronized (this)
        {
            SeatbeltDsLog.debug("Scan: canceling...");
            // A finished scan is left alone so its result is reported normally.
            if (callback.scanCompleted)
            {
                return false;
            }
            if (((BackgroundTask) this).worker.isCancelled())
            {
                return false;
            }
            // Called whenever the scan is not completed and the worker is not yet cancelled,
            // whatever state the engine is in.
            cancel();
            if (engine != null)
            {
                if (isRunning.get())
                {
                    try
                    {
                        engine.cancelScan();
                        return true;
                    }
                    catch (AmScanException e)
                    {
                        SeatbeltLog.warn("Scan cancel failed");
                        SeatbeltDsLog.logException(e);
                        // The engine refused to cancel, so completing the callback by hand
                        // releases doInBackground's wait on doneLatch.
                        callback.onCompleted();
                        return false;
                    }
                } else
                {
                    return false;
                }
            }
        }
        return false;
    }

    @Override
    public final void onCancelled(Object result)
    {
        if (scanService != null)
        {
            int id = taskId;
            SeatbeltDsLog.debug((new StringBuilder()).append("PostInstallationScanService.onCanceled: id = ").append(id).toString());
            // Both hooks call onTaskFinished with the same id; only the log line distinguishes
            // cancellation from completion.
            scanService.onTaskFinished(id);
        }
    }

    @Override
    public final void onPostExecute(Object result)
    {
        Integer integer = (Integer)result;
        // Codes -1 and 0 are not logged; any other code is recorded under event 25005.
        if (integer.intValue() != -1 && integer.intValue() != 0)
        {
            String s = integer.toString();
            eventLogger.recordEvent(25005, s);
        }
        if (scanService != null)
        {
            int id = taskId;
            SeatbeltDsLog.debug((new StringBuilder()).append("PostInstallationScanService.onCompleted: id = ").append(id).toString());
            scanService.onTaskFinished(id);
        }
    }

    @Override
    public final Integer doInBackground(Object params[])
    {
        engine = new AmEngine();
        // Opens the engine in mode 3, unlike the local task's mode 1.
        engine.open(context, scanMode);
        AmEngineInfo engineInfo = engine.getInfo();
        if (engineInfo != null && engineInfo.getDatabaseVersion() != null)
        {
            String s = engineInfo.getDatabaseVersion();
            callback.databaseVersion = s;
        }
        SeatbeltDsLog.debug("Scan: start...");
        // Only logged: the scan goes ahead, and the callback decides per file whether to mark the
        // package cloud- or locally scanned.
        if (!(new ScanUtils(context, false)).checkNetworkAllowed())
        {
            SeatbeltDsLog.info("Scan: Network is not available.");
        }
        if (((BackgroundTask) this).worker.isCancelled())
        {
            // markAllScanned and a flush run on this early exit as well as on the others.
            organizer.markAllScanned();
            organizer.flushQueuedThreats();
            if (engine != null)
            {
                EngineUtils.closeEngine(engine, PostInstallationScanTask.class.getName());
                engine = null;
            }
            return Integer.valueOf(-1);
        }
        if (targets.length == 0)
        {
            SeatbeltDsLog.debug("Scan: no scan target...");
            organizer.markAllScanned();
            organizer.flushQueuedThreats();
            if (engine != null)
            {
                EngineUtils.closeEngine(engine, PostInstallationScanTask.class.getName());
                engine = null;
            }
            return Integer.valueOf(0);
        }
        isRunning.set(false);
        // Reset the callback state before starting a new scan.
        callback.scanCompleted = false;
        callback.errorCode = 0;
        // A new latch for each run, because a latch already counted down by an earlier run would
        // make await return at once.
        callback.doneLatch = new CountDownLatch(1);
        // The cancelled check and the engine start form one step under the same lock that cancel2
        // takes, so cancel2 cannot slip in between them.
        synchronized (this)
        {
            if (!((BackgroundTask) this).worker.isCancelled())
            {
                try
                {
                    engine.scan(targets, callback);
                    SeatbeltDsLog.debug("Scan: started.");
                    isRunning.set(true);
                }
                catch (AmScanException e)
                {
                    SeatbeltDsLog.logException(e);
                    // A start failure sets errorCode to -2 and completes the callback, so the wait
                    // below is skipped.
                    callback.onError(-2);
                    callback.onCompleted();
                }
            } else
            {
                // onCanceled does nothing here; the onCompleted call is what counts down the
                // latch.
                callback.onCanceled();
                callback.onCompleted();
            }
        }
        // Block until the engine reports completion.
        if (!callback.scanCompleted)
        {
            try
            {
                // Skipped when the callback has already completed. An interrupt also ends the
                // wait, and the task goes on to clean up.
                callback.doneLatch.await();
            }
            catch (InterruptedException e) { }
        }
        organizer.markAllScanned();
        organizer.flushQueuedThreats();
        if (engine != null)
        {
            EngineUtils.closeEngine(engine, PostInstallationScanTask.class.getName());
            engine = null;
        }
        // Cancellation takes precedence: a cancelled run returns -1 even when errorCode is
        // non-zero.
        return ((BackgroundTask) (this)).worker.isCancelled() ? Integer.valueOf(-1) : Integer.valueOf(callback.errorCode);
    }
}
