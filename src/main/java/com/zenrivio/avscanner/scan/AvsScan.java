package com.zenrivio.avscanner.scan;

import android.text.TextUtils;

import com.zenrivio.ScanMonitor;
import com.zenrivio.avscanner.Avs;
import com.zenrivio.avscanner.AvsException;
import com.zenrivio.avscanner.AvsLog;
import com.zenrivio.avscanner.AvsMcsErrorCode;
import com.zenrivio.avscanner.task.AvsScanTaskNote;
import com.zenrivio.mcs.McsException;
import com.zenrivio.mcs.McsParameter;
import com.zenrivio.mcs.McsProperty;
import com.zenrivio.mcs.McsScanBase;
import com.zenrivio.mcs.android.Mcs;
import com.zenrivio.mcs.android.McsScan;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Represents an scan operation.
 */
public class AvsScan {
    public final Avs.Handle handle;
    public final Mcs mcs;
    public final McsScan mcsScan;
    /**
     * Guards state so that state and scanning are always updated together in setState.
     */
    public final Object lock = new Object();
    public final Avs avs = Avs.getInstance();
    /**
     * A single worker runs callbacks one at a time, in posting order, off the caller's thread.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Null until setParameters or the first getParameter call fills in the defaults.
     */
    public McsParameter[] parameters = null;
    /**
     * No method here assigns this, so tasks are built with whatever it holds, null by default.
     */
    public McsProperty.Set property = null;
    /**
     * One of the createScanTaskList methods must run before scan(), which reads tasks.length.
     */
    public McsScanBase.Task[] tasks = null;
    public AvsScanCallback callback;
    public ScanMonitor scanMonitor;
    /**
     * True only in SCANNING. isScanning reads it without taking the lock.
     */
    public AtomicBoolean scanning = new AtomicBoolean(false);
    /**
     * Replaced at the start of every scan.
     */
    public ScanProgressInfo progressInfo = null;

    public ScanState state = ScanState.STOPPED;

    /**
     * Represents the scan states.
     */
    public enum ScanState {
        /**
         * Stopped state.
         */
        STOPPED,
        /**
         * Scanning state.
         */
        SCANNING,
        /**
         * Cancelling state.
         */
        CANCELING;

        /**
         * Gets all states.
         * @return all the states.
         */
        public static ScanState[] allStates() {
            // Returns a new array on each call, so callers may modify it freely.
            return new ScanState[] {
                STOPPED, SCANNING, CANCELING
            };
        }
    };

    /**
     * Closes scan object
     * @param handle AvsHandle
     * @param scan Scan object
     * @throws AvsException If the close operation fails.
     */
    public static void closeMcsScan(
            final Avs.Handle handle, final McsScan scan) throws AvsException {
        AvsLog.v(handle, "closing scan object");

        try {
            scan.close();
        } catch (final McsException e) {
            AvsLog.w(handle, "failed to close scan object: code = " + e.getError());
            // The wrapper keeps the MCS error and scanner IDs for callers.
            throw new AvsException(e);
        }
    }

    /**
     * Creates scan object
     * @param mcs Mcs object
     * @param handle AvsHandle
     * @return new McsScan object
     * @throws AvsException If the create operation fails.
     */
    public static McsScan createMcsScan(final Mcs mcs, final Avs.Handle handle) throws AvsException {
        // The listener is bound to this handle. The thread count is read from Avs for the same
        // handle.
        final ScanEventListener listener = new ScanEventListener(handle);
        final McsProperty.Set property = new McsProperty.Set();

        property.set(
                "7",
                new McsProperty(Avs.getInstance().getThreadCount(handle)));

        try {
            return new McsScan(mcs, null, property, listener);
        } catch (final McsException e) {
            AvsLog.w(handle, "failed to create scan object: code = " + e.getError());
            throw new AvsException(e);
        }
    }

    /**
     * Constructs an instance.
     * @param handle the Avs handle.
     * @param callback the scan callback.
     */
    public AvsScan(final Avs.Handle handle, final AvsScanCallback callback) {
        // Mcs and McsScan are looked up from the shared Avs instance for this handle; they are not
        // created here.
        this.handle = handle;
        mcs = avs.getMcs(handle);
        mcsScan = avs.getMcsScan(handle);
        this.callback = callback;
        scanMonitor = ScanMonitor.create(handle);
    }

    /**
     * Sets parameters for scan.
     * @param parameters the parameters.
     */
    public void setParameters(McsParameter[] parameters) {
        this.parameters = parameters;
    }

    /**
     * Sets scan state.
     * @param newState the scan state.
     */
    public void setState(final ScanState newState) {
        // Both fields change under one lock, so getState and isScanning agree; CANCELING counts as
        // not scanning.
        synchronized (lock) {
            state = newState;

            switch (state) {
                case STOPPED:
                case CANCELING:
                    scanning.set(false);
                    break;

                case SCANNING:
                    scanning.set(true);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Gets scan state.
     * @return the scan state.
     */
    public ScanState getState() {
        synchronized (lock) {
            return state;
        }
    }

    /**
     * Checks the scanner type is matches the scan type.
     * @param scannerType the scanner type.
     * @param scanType the scan type.
     * @return if the scanner type is in scan type.
     */
    public final boolean matchesScanType(final int scannerType, final int scanType) {
        // Scanner type 1 matches scan types 2 and 3, and scanner type 2 matches only 4. Any other
        // pair is false. isLocalScannerEnabled passes 1 and isCloudScannerEnabled passes 2.
        boolean matches = false;

        if (scannerType == 1) {
            if (scanType == 2
                    || scanType == 3) {
                matches = true;
            }
        } else if (scannerType == 2) {
            if (scanType == 4) {
                matches = true;
            }
        }

        return matches;
    }

    /**
     * Gets scan parameters.
     * @return the scan parameters.
     */
    public McsParameter[] getParameter() {
        // Defaults are built once and cached in the field. Subclasses override this and build a
        // new array on every call.
        if (parameters == null) {
            parameters = new McsParameter[] {
                new McsParameter(27, 2),
                new McsParameter(22, -1),
            };
        }

        return parameters;
    }

    /**
     * Gets scan properties.
     * @return the scan properties.
     */
    public McsProperty.Set getProperty() {
        return property;
    }

    /**
     * Creates a file scan task.
     * @param path the file path.
     * @param isLocalScan local scan or not
     * @return the file scan task.
     */
    public final McsScan.FileTask createFileTask(final String path, final boolean isLocalScan)
            throws McsException {
        // A null or empty path yields no task; createScanTaskList skips such nulls.
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        final AvsScanTaskNote note = new AvsScanTaskNote(this, AvsScanTaskNote.ContentType.FILE, null, path,
                isLocalScan);

        return new McsScan.FileTask(mcsScan, path, getParameter(), getProperty(), note);
    }

    /**
     * Creates data scan task list
     * @param data start address of the data
     * @param isLocalScan local scan or not
     * @throws AvsException If the create operation fails.
     */
    public void createScanTaskList(final byte[] data, final boolean isLocalScan) throws AvsException {

        AvsLog.v(handle, "creating scan task list: data = " + (data == null ? null : data.length));

        // Requires an McsScan from Avs for this handle.
        if (mcsScan == null) {
            throw new AvsException("createScanTaskList(): not initialized", 0);
        }

        // Data input always produces exactly one task.
        final ArrayList<McsScanBase.Task> allTasks = new ArrayList<McsScanBase.Task>();
        final AvsScanTaskNote note = new AvsScanTaskNote(this, AvsScanTaskNote.ContentType.DATA, data,
                isLocalScan);

        try {
            allTasks.add(new McsScanBase.DataTask(mcsScan, data, getParameter(), getProperty(), note));
        } catch (final McsException e) {
            AvsLog.w(handle, "failed to create scan task: code = " + e.getError());
            throw new AvsException(e);
        }

        if (tasks != null) {
            tasks = null;
        }

        // Only reached on success; if task creation throws above, tasks keeps its previous value.
        tasks = allTasks.toArray(new McsScanBase.Task[allTasks.size()]);
    }

    /**
     * Creates a scan task list.
     * @param paths the paths.
     * @param isPackage if paths are package names(TRUE) or file paths(FALSE).
     * @param isLocalScan local scan or not
     * @throws AvsException If the create operation fails.
     */
    public void createScanTaskList(final String[] paths, final boolean isPackage,
            final boolean isLocalScan) throws AvsException {
        AvsLog.v(
                handle,
                "creating scan task list: "
                        + (isPackage ? "packages = " : "paths = ")
                        + (paths == null ? null : paths.length));

        if (mcsScan == null) {
            throw new AvsException("createScanTaskList(): not initialized", 0);
        }

        // Null or empty input gives an empty array rather than null, so scan() returns without
        // starting.
        if (paths == null || paths.length == 0) {
            tasks = new McsScanBase.Task[0];
            return;
        }

        final ArrayList<McsScanBase.Task> allTasks = new ArrayList<McsScanBase.Task>();

        try {
            // Blank names are skipped silently. The first McsException aborts the whole list, and
            // tasks keeps its earlier value.
            if (isPackage) {
                for (final String path : paths) {
                    AvsLog.d(handle, "creating scan task: packageName = " + path);

                    final McsScanBase.Task task = createApplicationTask(path, isLocalScan);

                    if (task != null) {
                        allTasks.add(task);
                    }
                }
            } else {
                for (final String path : paths) {
                    AvsLog.d(handle, "creating scan task: path = " + path);

                    final McsScanBase.Task task = createFileTask(path, isLocalScan);

                    if (task != null) {
                        allTasks.add(task);
                    }
                }
            }
        } catch (final McsException e) {
            throw new AvsException(e);
        }

        // Can be empty if every entry was blank.
        tasks = allTasks.toArray(new McsScanBase.Task[] {});
    }

    /**
     * Gets whether local scanner is enabled.
     * @return TRUE if local scanner is enabled.
     */
    public boolean isLocalScannerEnabled() {
        return isScannerTypeEnabled(1);
    }

    /**
     * Gets whether cloud scanner is enabled.
     * @return true if cloud scanner is enabled.
     */
    public boolean isCloudScannerEnabled() {
        return isScannerTypeEnabled(2);
    }

    /**
     * Checks the scanner is enabled.
     * @param scannerType the scanner type.
     * @return if the scanner is enabled.
     */
    public final boolean isScannerTypeEnabled(final int scannerType) {
        // Calls the possibly overridden getParameter, and any ID-22 entry can match.
        // AvsScanCloud's values 1 and 4 enable only the cloud scanner (type 2). AvsScanLocal's 1,
        // 2 and 3 enable only the local one. The default value -1 enables neither.
        final McsParameter[] allParameters = getParameter();

        if (allParameters == null) {
            return false;
        }

        for (final McsParameter parameter : allParameters) {
            if (parameter.getID() != 22) {
                continue;
            }

            final Object value = parameter.getValue();

            // Non-Integer values are ignored.
            if (value instanceof Integer
                    && matchesScanType(scannerType, ((Integer)value).intValue())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Gets whether a scan is running.
     * @return true while scanning.
     */
    public boolean isScanning() {
        return scanning.get();
    }

    /**
     * Calls back started event.
     */
    public final void notifyStarted() {
        // All notifications go through post, which drops them when callback is null.
        post(new Runnable() {
            @Override
            public void run() {
                callback.started();
            }
        });
    }

    /**
     * Calls back finished event.
     */
    public void notifyFinished() {
        post(new Runnable() {
            @Override
            public void run() {
                callback.finished();
            }
        });
    }

    /**
     * Calls back error event
     * @param errorMcs MCS error code
     */
    public void notifyError(final int errorMcs) {
        post(new Runnable() {
            @Override
            public void run() {
                // The message is null for codes that getMcsErrorMsg does not list.
                callback.error(errorMcs, AvsMcsErrorCode.getMcsErrorMsg(errorMcs));
            }
        });
    }

    /**
     * Calls back canceled event.
     */
    public final void notifyCanceled() {
        post(new Runnable() {
            @Override
            public void run() {
                callback.canceled();
            }
        });
    }

    /**
     * Calls back clean event.
     * @param note the task note.
     */
    public final void notifyClean(final AvsScanTaskNote note) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.clean(note);
            }
        });
    }

    /**
     * Calls back detected-unknown event.
     * @param note the task note.
     */
    public final void notifyDetectedUnknown(final AvsScanTaskNote note) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.detectedUnknown(note);
            }
        });
    }

    /**
     * Calls back detected event.
     * @param infected the infected objects.
     */
    public final void notifyDetected(final InfectedObject infected) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.detected(infected);
            }
        });
    }

    /**
     * Starts scan process asynchronously.
     * @throws AvsException If stat operation fails.
     */
    public void scan() throws AvsException {
        AvsLog.i(handle, "starting scan process");

        // Returns quietly with no callback and no exception.
        if (handle == null) {
            AvsLog.w(handle, "handle is null");
            return;
        }

        try {
            // An empty task list returns before the monitor starts or the state changes, and no
            // callback fires.
            if (mcsScan == null || tasks.length <= 0) {
                return;
            }

            if (scanMonitor != null) {
                scanMonitor.start();
            }

            if (progressInfo != null) {
                progressInfo = null;
            }

            // tasks.length is at least 1 here, so the progress step is finite. For example, 4
            // tasks give a step of 0.25.
            progressInfo = new ScanProgressInfo();
            progressInfo.setInfo(tasks.length);

            final McsProperty.Set property = new McsProperty.Set();
            final long timeout = avs.getTimeout(handle);

            // The same timeout value is applied to all three keys.
            property.set("2001", new McsProperty(timeout));
            property.set("2002", new McsProperty(
                    timeout));
            property.set("2003",
                    new McsProperty(timeout));

            // Properties must be in place before mcsScan.scan is called.
            mcsScan.setProperty(property);

            // State becomes SCANNING before the scan is handed to MCS.
            setState(ScanState.SCANNING);
            try {
                mcsScan.scan(tasks);
            } catch (final McsException e) {
                setState(ScanState.STOPPED);
                stopMonitoring();
                throw e;
            }

            // started is posted only after mcsScan.scan returns without throwing.
            notifyStarted();
        } catch (final McsException e) {
            AvsLog.w(handle, "failed in scan process: code = " + e.getError());
            throw new AvsException(e);
        }
    }

    /**
     * Cancels the scan.
     */
    public void cancel() {
        AvsLog.v(handle, "cancelling scan: state = " + scanning.get());
        try {
            // CANCELING is set first, so isScanning is already false during cancelAll. If
            // cancelling fails, the state drops to STOPPED.
            setState(ScanState.CANCELING);
            mcsScan.cancelAll();
        } catch (final McsException exception) {
            AvsLog.w(handle, "failed to cancel scan : code = " + exception.getError()
                    + ", message = " + exception.getMessage());
            setState(ScanState.STOPPED);
        }
        // Posted whether or not cancelAll succeeded.
        notifyCanceled();
    }

    /**
     * handle a catched scan result
     */
    public void handleResult(final AvsScanTaskNote note, final McsScanBase.Result result) {
        InfectedObject infected = createInfectedObject(note, result);

        // With no threats, the result is clean if the scan was local-only or the first detection
        // is a clean type. Otherwise it is reported as unknown.
        if (infected == null || infected.getThreats() == null
                || infected.getThreats().length == 0) {

            // if it is a local only scan or it is a clean result,
            // it is a real clean result.
            // otherwise, it is a detected unknown.
            if (note.getIsLocalScan() || isCleanResult(result)) {
                notifyClean(note);
            } else {
                notifyDetectedUnknown(note);
            }
        } else {
            notifyDetected(infected);
        }
    }

    /**
     * check whether the result indicates a clean
     * @param result scan result from mcs
     * @return true means a clean result.
     */
    public final boolean isCleanResult(final McsScanBase.Result result) {
        final McsScanBase.Detection[] detections = result.getDetections();
        boolean isCleanResult = false;

        if (detections != null && detections.length > 0) {
            final McsScanBase.Detection detection = detections[0];

            // Only the first detection is checked. It counts as clean when bit 0 of purpose is
            // clear and the type is 9.
            if ((detection.getPurpose() & 1) == 0
                    && detection.getType() == 9) {
                isCleanResult = true;
            }
        }

        return isCleanResult;
    }

    /**
     * Creates a infected object if any threats detected.
     * @param note the scan task note.
     * @param result the scan result.
     * @return the infected object if threats detected.
     */
    public final InfectedObject createInfectedObject(final AvsScanTaskNote note,
            final McsScanBase.Result result) {
        InfectedObject infected = null;
        final McsScanBase.Detection[] detections = result.getDetections();

        // Only detections[0] is used; any further detections are ignored.
        if (detections != null && detections.length > 0) {
            final McsScanBase.Detection detection = detections[0];
            final ArrayList<Threat> threats = new ArrayList<Threat>();

            AvsLog.d(handle, "detected: scanner = " + detection.getScannerID()
                    + ", path = " + note.getPath()
                    + ", name = " + detection.getName()
                    + ", type = " + detection.getType()
                    + ", element = " + detection.getElementName()
                    + ", purpose = " + detection.getPurpose());

            final Threat threat = toThreat(note, detection);

            if (threat == null) {
                return null;
            }

            // This is the same purpose test as isCleanResult but with any type other than 9. A
            // type-9 or bit-0 detection yields no InfectedObject.
            if ((detection.getPurpose() & 1) == 0
                    && detection.getType() != 9) {
                threats.add(threat);
            }

            if (threats.size() > 0) {
                infected = InfectedObject.create(note,
                        threats.toArray(new Threat[threats.size()]));
            }

            // Profiles are logged only when there is at least one detection.
            final McsScanBase.ScannerProfile[] profiles = result.getScannerProfiles();

            for (McsScanBase.ScannerProfile profile : profiles) {
                if (profile != null) {
                    AvsLog.d(handle, "scanner " + profile.getScannerID() + ": error = "
                            + profile.getError());
                }
            }
        }

        return infected;
    }

    /**
     * Converts a detection to a threat.
     * @param note the scan task note.
     * @param detection the detection.
     * @return the threat.
     */
    public final Threat toThreat(final AvsScanTaskNote note, final McsScanBase.Detection detection) {
        // Types not listed below map to Other.
        Threat.Type type = Threat.Type.Other;

        switch (detection.getType()) {
            case 9:
                type = Threat.Type.Clean;
                break;
            case 7:
                type = Threat.Type.Exploit;
                break;
            case 1:
                type = Threat.Type.Malware;
                break;
            case 4:
                type = Threat.Type.Phishing;
                break;
            case 3:
                type = Threat.Type.PUP;
                break;
            case 2:
                type = Threat.Type.Spam;
                break;
            case 8:
                type = Threat.Type.Suspicious;
                break;
            case 6:
                type = Threat.Type.Trojan;
                break;
            case 5:
                type = Threat.Type.Virus;
                break;
            case 10:
                type = Threat.Type.Ransomware;
                break;

            case 11:
                type = Threat.Type.PUP_adware;
                break;

            case 12:
                type = Threat.Type.PUP_spyware;
                break;

            default:
                type = Threat.Type.Other;
        }

        return Threat.create(note.getContentType().getTypeString(), note.getPath(), type,
                detection.getName(), detection.getElementName());

    }

    /**
     * Stops Monitor
     */
    public void stopMonitoring() {
        if (scanMonitor != null) {
            scanMonitor.stop();
        }
    }

    /**
     * Gets scan progress percentage.
     * @return the scan progress percentage.
     */
    public float getCurrentProgress() {
        // Returns 0 before the first scan starts.
        if (progressInfo != null) {
            return progressInfo.getCurrentProgress();
        }

        return 0.0F;
    }

    /**
     * Sends telemetry data to MCCloud.
     */
    public void reportTelemetry() {
        // Failures are only logged; nothing is thrown to the caller.
        try {
            mcs.sendTelemetry();
        } catch (final McsException e) {
            AvsLog.w(handle, "failed in sending telemetry: code = " + e.getError());
        }
    }

    /**
     * Creates an application scan task by package name.
     * @param packageName the package name.
     * @param isLocalScan local scan or not
     * @return the application task.
     */
    public final McsScan.ApplicationTask createApplicationTask(final String packageName,
            final boolean isLocalScan) throws McsException {
        // A null or empty name yields no task; createScanTaskList skips it.
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }

        final AvsScanTaskNote note = new AvsScanTaskNote(this, AvsScanTaskNote.ContentType.APPLICATION,
                packageName, null, isLocalScan);

        return new McsScan.ApplicationTask(mcsScan, packageName, getParameter(), getProperty(),
                note);
    }

    /**
     * Posts a runnable to executor.
     * @param action the action.
     */
    public final void post(final Runnable action) {
        // With no callback the action is dropped, not queued for later.
        if (callback != null) {
            executor.submit(action);
        }
    }
}
