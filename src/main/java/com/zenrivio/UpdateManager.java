package com.zenrivio;

import android.os.Build;

import com.zenrivio.ScanEngineManager.ScanHandle;
import com.zenrivio.mcs.McsParameter;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/// Manages DAT updating.
public class UpdateManager {

    public static UpdateManager instance = null;

    /**
     * Both flags are static, so they are shared across the whole process.
     */
    public static final AtomicBoolean updating = new AtomicBoolean(false);

    /**
     * Gets the only instance of {@link UpdateManager}.
     *
     */
    public static synchronized UpdateManager getInstance() {
        if (null == instance) {
            instance = new UpdateManager();
        }

        return instance;
    }

    /**
     * Start DAT file download from server.
     *
     * @param handle
     *            a {@link ScanHandle} instance
     * @param listener
     *            {@link UpdateListener} instance for notify update status
     * @param scanchannel
     *            value of the "sc" URL parameter
     *
     * @throws McsUpdateException
     *             if the previous update is not finished
     */
    public synchronized void updateFromServer(ScanHandle handle, UpdateListener listener, String scanchannel) throws McsUpdateException {
        EngineLog.logInfo(handle, "updateFromServer");
        // A null handle returns without starting an update or throwing.
        if (handle == null) {
            EngineLog.logWarning(handle, "handle is null");
            return;
        }

        String uvPath = "https://updates.vendor.example/uv/android";
        String emPath = "https://updates.vendor.example/ml/android";

        String devModel = "unknown";
        try {
            devModel = URLEncoder.encode(Build.MODEL, "UTF-8");
        } catch (Exception e) {
            // the device model stays "unknown"
        }
        ArrayList<McsParameter> arrayParams = new ArrayList<>();
        arrayParams.add(new McsParameter(9, uvPath));
        arrayParams.add(new McsParameter(10, emPath));
        arrayParams.add(new McsParameter(12, "idt=g"));
        arrayParams.add(new McsParameter(12, "sc=" + scanchannel));
        arrayParams.add(new McsParameter(12, "dm=" + devModel));
        McsParameter[] params = arrayParams.toArray(new McsParameter[arrayParams.size()]);

        startUpdate(handle, params, listener);
    }

    /**
     * Start DAT update from file.
     *
     * @param handle
     *            a {@link ScanHandle} instance
     * @param path
     *            path of the update package
     * @param signatureVerification
     *            indicate whether or not signature verification is needed
     * @param listener
     *            {@link UpdateListener} instance for notify update status
     * @throws McsUpdateException
     *             if the previous update is not finished
     */
    public synchronized void updateFromFile(ScanHandle handle, String path, boolean signatureVerification, UpdateListener listener)
            throws McsUpdateException {
        EngineLog.logInfo(handle, "start update from file: path = " + path);

        if (handle == null) {
            EngineLog.logWarning(handle, "handle is null");
            return;
        }

        if (path == null) {
            EngineLog.logWarning(handle, "path is null");
            return;
        }

        ArrayList<McsParameter> arrayParams = new ArrayList<>();
        arrayParams.add(new McsParameter(7, path));
        if (!signatureVerification)
            arrayParams.add(new McsParameter(13, Integer.valueOf(0)));
        else
            arrayParams.add(new McsParameter(13, Integer.valueOf(1)));

        McsParameter[] params = arrayParams.toArray(new McsParameter[arrayParams.size()]);

        startUpdate(handle, params, listener);
    }

    /**
     * Callers in this class hold the instance lock. Two guards must pass: the updating flag, and
     * worker being null. Only clearWorker resets worker, so until it is called every later start
     * throws, even after the flag is reset.
     */
    public final void startUpdate(ScanHandle handle, McsParameter[] params, UpdateListener listener) throws McsUpdateException {
        if (isUpdating()) {
            throw new McsUpdateException("Internal state error: the previous update is not finished.", 0);
        }

        if (null != worker) {
            throw new McsUpdateException("Internal state error: the previous update is not finished yet.", 0);
        }

        worker = new UpdateTaskThread(handle);
        UpdateTask task = new UpdateTask(handle, params, listener);

        // The task is queued before start(), so the thread finds it when it runs.
        synchronized (worker) {
            worker.tasks.add(task);
        }
        // Set before the thread starts, so isUpdating already reports true to other threads.
        // cancelled is cleared so a cancel from an earlier update does not affect this one.
        setUpdating(true);
        cancelled.set(false);

        try {
            worker.start();
        } catch (IllegalThreadStateException e) {
            // update worker has been started
            setUpdating(false);
            throw new McsUpdateException("IllegalThreadStateException occurred", 0);
        }
    }

    public static void setUpdating(boolean status) {
        updating.set(status);
    }

    /**
     * Checks if it is updating now.
     *
     * @return true, update is running
     */
    public static boolean isUpdating() {
        return updating.get();
    }

    public static final AtomicBoolean cancelled = new AtomicBoolean(false);

    /**
     * Cancels the running update.
     */
    public static void cancelUpdate() {
        // Only changes the flags; nothing here stops the worker thread. isUpdating reports false
        // at once, even while the worker may still be running.
        cancelled.set(true);
        setUpdating(false);
    }

    /**
     * Set by startUpdate and cleared only by clearWorker.
     */
    public UpdateTaskThread worker;

    public void clearWorker() {
        worker = null;
    }

} // --- UpdateManager
