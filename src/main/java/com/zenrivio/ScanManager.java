/*
 * Runs one scan session against the engine scan object for a handle. The create*Tasks methods
 * build the task array from paths, package names or a byte array. startScan takes a wake lock,
 * resets progress, sets timeouts and hands those tasks to the engine, and handleResult turns the
 * engine result for one item into a listener event. Events go through post onto a single
 * background thread, so they arrive in submission order. State changes go through setState, which
 * keeps the atomic scanning flag in step with state, and releaseWakeLock clears the lock reference
 * so a later start can take a new one.
 */
package com.zenrivio;

import android.content.Context;
import android.os.PowerManager;
import android.text.TextUtils;

import com.zenrivio.mcs.McsException;
import com.zenrivio.mcs.McsParameter;
import com.zenrivio.mcs.McsProperty;
import com.zenrivio.mcs.McsScanBase;
import com.zenrivio.mcs.android.McsScan;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class ScanManager
{
    /**
     * Guards writes in setState, while readers such as isScanning use the atomic scanning flag
     * instead of this lock.
     */
    public final Object stateLock = new Object();

    /**
     * Object returned by ScanEngineManager.getInstance(), used to look up this handle's engine
     * config, scan object and timeout.
     */
    public final ScanEngineManager settings;

    /**
     * One worker thread, so listener events queued by post run one at a time in the order they
     * were submitted.
     */
    public final ExecutorService executor;
    public final AndroidMcsConfig context;
    public final McsScan scanner;
    public final ScanEngineManager.ScanHandle handle;
    public final ScanListener listener;

    /**
     * Engine parameters attached to each task. The base getParameters fills this lazily, and
     * subclass constructors fill it right after the base constructor.
     */
    public McsParameter[] parameters = null;
    /**
     * Task array from the last successful create*Tasks call. startScan hands it to the engine and
     * sizes progress from its length.
     */
    public McsScanBase.Task[] tasks = null;

    /**
     * Mirror of state that is true only while SCANNING, so callers can poll it without taking
     * stateLock.
     */
    public final AtomicBoolean scanning = new AtomicBoolean(false);
    /**
     * Null until the first startScan, which replaces it on each run; getProgress reports 0 while
     * it is null.
     */
    public ProgressTracker progress = null;

    public final WakeLockHolder wakeLockHolder;

    /**
     * Written only through setState, and starts as STOPPED.
     */
    public ScanManager.ScanState state = ScanManager.ScanState.STOPPED;

    public enum ScanState
    {
        STOPPED,
        SCANNING,
        CANCELING
    }

    /**
     * Looks up the engine config and scan object registered for handle instead of creating them.
     * Subclasses assign parameters only after this has run.
     */
    public ScanManager(ScanEngineManager.ScanHandle handle, ScanListener scanListener)
    {
        settings = ScanEngineManager.getInstance();
        executor = Executors.newSingleThreadExecutor();

        this.handle = handle;
        context = this.settings.getEngine(handle);
        scanner = this.settings.getScan(handle);
        listener = scanListener;

        wakeLockHolder = new WakeLockHolder(this.handle);
    }

    /**
     * STOPPED and CANCELING both clear the scanning flag, so isScanning is false as soon as a
     * cancel begins. State and flag are written together under the lock, so two setState callers
     * cannot interleave them.
     */
    public final void setState(final ScanState newState)
    {
        synchronized (this.stateLock) {
            this.state = newState;
            switch (this.state) {
                case STOPPED:
                case CANCELING: {
                    this.scanning.set(false);
                }
                break;
                case SCANNING: {
                    this.scanning.set(true);
                }
            }
        }
    }


    /**
     * Builds a new engine scan object whose one property comes from the per-handle settings, with
     * a ScanCompletionCallback bound to handle. An engine failure is logged with its code and
     * rethrown as McsUpdateException, so callers handle one exception type.
     */
    public static McsScan createScan(AndroidMcsConfig context, ScanEngineManager.ScanHandle handle) throws McsUpdateException {
        McsScan scanner;
        String info;
        ScanCompletionCallback listener = new ScanCompletionCallback(handle);
        McsProperty.Set set = new McsProperty.Set();

        // 並列スキャン動作のスレッド数
        set.set("7", new McsProperty(ScanEngineManager.getInstance().getThreadCount(handle)));

        try {
            scanner = new McsScan(context, null, set, listener);
        } catch (McsException e) {
            info = "failed to create scan object: code = " + e.getErrorCode();
            EngineLog.logWarning(handle, info);
            throw new McsUpdateException(e);
        }
        return scanner;
    }


    /**
     * Closes the given scan object. An engine failure is logged and rethrown as McsUpdateException
     * rather than swallowed.
     */
    public static void closeScan(ScanEngineManager.ScanHandle handle, McsScan scanner) throws McsUpdateException
    {

        EngineLog.logVerbose(handle, "closing scan object");

        try {
            scanner.close();
        }
        catch (McsException e) {
            String info = "failed to close scan object: code = " + e.getErrorCode();
            EngineLog.logWarning(handle, info);
            throw new McsUpdateException(e);
        }
    }

    /**
     * Looks for an id 22 entry with Integer value 2 or 3 and returns at the first match. Example:
     * Quick has (22, 1) and (22, 4), giving false, while Standard and Full contain (22, 2), giving
     * true. The base default (22, -1) gives false.
     */
    public boolean isDeepScan() {
        boolean ret = false;

        McsParameter[] params = this.getParameters();
        if (params != null) {
            for (McsParameter param : params) {
                if (param.getID() == 22) {
                    Object value = param.getValue();
                    // A value under id 22 that is not an Integer is skipped rather than cast.
                    if (value instanceof Integer) {
                        int val = (Integer)value;
                        switch (val) {
                            case 2:
                            case 3: {
                                return true;
                            }
                        }
                    }
                }
                else {
                    continue;
                }
            }
        }
        return ret;
    }

    /**
     * Builds a single task that scans the whole byte array as one DATA item carrying the noSkip
     * flag. The task array is replaced only after the task is built, so on failure the earlier
     * tasks stay in place.
     */
    public void createDataScanTasks(byte[] data, boolean noSkip) throws McsUpdateException
    {
        String info = "creating scan task list: data = " + (data == null ? null : data.length);
        EngineLog.logVerbose(this.handle, info);

        McsScan scanner = this.scanner;
        if (scanner == null) {
            throw new McsUpdateException("createScanTaskList(): not initialized", 0);
        }

        List<McsScanBase.Task> list = new ArrayList();

        ScanItem.ScanItemType type = ScanItem.ScanItemType.DATA;
        ScanItem requester = new ScanItem(this, type, data, noSkip);

        try {
            List<McsScanBase.Task> taskList = list;
            McsScanBase.Task task = new McsScanBase.ByteArrayScanTask(scanner, data, getParameters(), null, requester);
            taskList.add(task);
        }
        catch (McsException e) {
            String s = "failed to create scan task: code = " + e.getErrorCode();
            EngineLog.logWarning(this.handle, s);

            throw new McsUpdateException(e);
        }

        McsScanBase.Task[] tasks = this.tasks;
        if (tasks != null) {
            this.tasks = null;
        }

        this.tasks = list.toArray(new McsScanBase.Task[list.size()]);
    }

    /**
     * Builds one task per non-empty entry: APPLICATION items for package names, FILE items for
     * paths. Null or empty entries are skipped, so three paths with one empty give a two-task
     * array, and progress then counts two.
     */
    public void createScanTasks(String[] paths, boolean isPackage, boolean isManual)
            throws McsUpdateException
    {
        String info = "creating scan task list: " + (isPackage ? "packages = " : "paths = ") + (paths == null ? null : paths.length);
        EngineLog.logVerbose(this.handle, info);

        McsScan scanner = this.scanner;
        if (scanner == null) {
            throw new McsUpdateException("createScanTaskList(): not initialized", 0);
        }

        // A null or empty input leaves an empty task array, and startScan then returns without
        // changing state or posting started.
        if ((paths == null) || (paths.length == 0)) {
            this.tasks = new McsScanBase.Task[0];
            return;
        }

        List<McsScanBase.Task> list = new ArrayList();
        try {
            if (isPackage)
            {
                for (String packageName : paths)
                {
                    String label = "creating scan task: packageName = " + packageName;
                    EngineLog.logDebug(this.handle, label);

                    McsScanBase.Task task = null;

                    if (!TextUtils.isEmpty(packageName))
                    {
                        ScanItem.ScanItemType type = ScanItem.ScanItemType.APPLICATION;
                        // The package name fills the third ScanItem argument and the fourth is
                        // null; file items below swap the two.
                        ScanItem requester = new ScanItem(this, type, packageName, null, isManual);

                        task = new McsScan.ApplicationTask(
                                this.scanner,
                                packageName,
                                getParameters(),
                                null,
                                requester);
                    }

                    if (task != null) {
                        list.add(task);
                    }
                }
            }
            else {
                for (String path : paths) {
                    String label = "creating scan task: path = " + path;
                    EngineLog.logDebug(this.handle, label);

                    McsScanBase.Task task = null;

                    if (!TextUtils.isEmpty(path))
                    {
                        McsParameter[] parameters = getParameters();
                        ScanItem.ScanItemType type = ScanItem.ScanItemType.FILE;
                        ScanItem requester = new ScanItem(this, type, null, path, isManual);

                        task = new McsScan.FileScanTask(
                                this.scanner,
                                path,
                                parameters,
                                null,
                                requester);
                    }

                    if (task != null) {
                        list.add(task);
                    }
                }
            }
        }
        catch (McsException e) {
            // Any engine failure abandons the whole list and leaves this.tasks as it was, because
            // tasks is assigned only after the loop.
            throw new McsUpdateException(e);
        }

        this.tasks = list.toArray(new McsScanBase.Task[0]);
    }

    /**
     * Reads the field once into a local, so a concurrent startScan that replaces it cannot swap it
     * between the null check and the call.
     */
    public float getProgress()
    {
        ProgressTracker progress = this.progress;
        return progress == null ? 0.0F : progress.getProgress();
    }

    public boolean isScanning()
    {
        // Lock-free read of the flag that setState keeps in step with state.
        return this.scanning.get();
    }

    /**
     * Only the first detection is examined. A report is posted only when that detection yields a
     * threat; otherwise the item is reported clean or unknown.
     */
    public final void handleResult(ScanItem scanItem, McsScanBase.Result result)
    {
        ThreatReport report = null;

        McsScanBase.Detection[] list = result.getDetections();
        // With no detections, report stays null and the final block chooses between clean and
        // unknown.
        if ((list != null) && (list.length > 0))
        {
            McsScanBase.Detection r = list[0];
            List<ThreatInfo> threats = new ArrayList();

            String info = "detected: scanner = " + r.getScannerID() + ", path = " + scanItem.getLabel() + ", name = " + r.getName() + ", type = " + r.getType() + ", element = " + r.getElementName() + ", purpose = " + r.getPurpose() + ", threatInfo = " + (r.getThreatInfo() == null ? "null" : r.getThreatInfo().getThreatName());
            EngineLog.logDebug(this.handle, info);

            // Engine type codes 1 to 12 map to named threat types, and any other code keeps Other.
            ThreatInfo.ThreatType type = ThreatInfo.ThreatType.Other;
            switch (r.getType())
            {
                case 1:
                {
                    type = ThreatInfo.ThreatType.Malware;
                    break;
                }
                case 2:
                {
                    type = ThreatInfo.ThreatType.Spam;
                    break;
                }
                case 3:
                {
                    type = ThreatInfo.ThreatType.PUP;
                    break;
                }
                case 4:
                {
                    type = ThreatInfo.ThreatType.Phishing;
                    break;
                }
                case 5:
                {
                    type = ThreatInfo.ThreatType.Virus;
                    break;
                }
                case 6:
                {
                    type = ThreatInfo.ThreatType.Trojan;
                    break;
                }
                case 7:
                {
                    type = ThreatInfo.ThreatType.Exploit;
                    break;
                }
                case 8:
                {
                    type = ThreatInfo.ThreatType.Suspicious;
                    break;
                }
                case 9:
                {
                    type = ThreatInfo.ThreatType.Clean;
                    break;
                }
                case 10:
                {
                    type = ThreatInfo.ThreatType.Ransomware;
                    break;
                }
                case 11:
                {
                    type = ThreatInfo.ThreatType.PUP_adware;
                    break;
                }
                case 12:
                {
                    type = ThreatInfo.ThreatType.PUP_spyware;
                    break;
                }
            }
            ThreatInfo threat = null;

            String typeText = scanItem.getType().getValue();
            String path = scanItem.getLabel();

            String name = r.getName();
            String example2 = r.getElementName();
            // A threat is built only when all five values are non-null. If any is null, nothing is
            // reported and the item falls through to the clean or unknown event below.
            if ((typeText != null) && (path != null) && (type != null) && (name != null) && (example2 != null)) {
                threat = new ThreatInfo(type, name);
            }
            if (threat != null)
            {
                // purpose bit 0 or type 9 (clean) is not reported as a threat
                if (((r.getPurpose() & 1) == 0) && (r.getType() != 9)) {
                    threats.add(threat);
                }
                // threats gets at most one entry here, so a report always carries exactly one
                // ThreatInfo.
                if (threats.size() > 0) {
                    ThreatInfo[] threatInfos = threats.toArray(new ThreatInfo[threats.size()]);
                    report = ThreatReport.create(scanItem, threatInfos);
                }

                // Scanner profiles are logged only when a threat object was built for the first
                // detection.
                for (McsScanBase.ScannerProfile item : result.getScannerProfiles())
                {
                    if (item != null)
                    {
                        String s = "scanner " + item.getScannerId() + ": error = " + item.getLevel();
                        EngineLog.logDebug(this.handle, s);
                    }
                }
            }
        }

        // With no report, flagged items are always clean. Otherwise the item is clean only when the
        // first detection has purpose bit 0 clear and type 9. No detection, or any other first
        // detection, is reported as unknown.
        if ((report == null) || (report.getThreats() == null) || (report.getThreats().length == 0)) {
            if (!scanItem.isFlagged())
            {
                list = result.getDetections();
                // Example: for an unflagged item whose first detection has type 1 and purpose 1,
                // no threat was added above, so unknown is posted. Type 9 with purpose 0 is posted
                // as clean.
                if ((list == null) || (list.length <= 0) || ((list[0].getPurpose() & 1) != 0) || (list[0].getType() != 9))
                {
                    post(() -> listener.detectedUnknown(scanItem));
                }
                else
                {
                    post(() -> listener.clean(scanItem));
                }
            }
            else {
                post(() -> listener.clean(scanItem));
            }
        }
        else {
            // Copied to an effectively final local so the lambda can capture it.
            ThreatReport detected = report;
            post(() -> listener.detected(detected));
        }
    }

    /**
     * Events are dropped when there is no listener. Otherwise they run later on the executor
     * thread, not on the caller's thread.
     */
    public final void post(Runnable command)
    {
        if (this.listener != null) {
            this.executor.submit(command);
        }
    }

    /**
     * Base default, built on the first call and cached in parameters, so later calls and every
     * task share the same array. The subclasses override this and return a new array on each call.
     */
    public McsParameter[] getParameters()
    {
        if (parameters == null) {
            McsParameter[] params = new McsParameter[2];
            params[0] = new McsParameter(27, 2);
            params[1] = new McsParameter(22, -1);
            parameters = params;
        }
        return parameters;
    }

    /**
     * Uses the task array from the last create*Tasks call. Returns without a state change or a
     * started event when the handle or scan object is null or there are no tasks.
     */
    public void startScan() throws McsUpdateException
    {
        EngineLog.logInfo(this.handle, "starting scan process");

        ScanEngineManager.ScanHandle scanHandle = this.handle;
        if (scanHandle == null)
        {
            EngineLog.logWarning(scanHandle, "handle is null");
            return;
        }

        McsScan scanner = this.scanner;
        if (scanner != null) {
            try {

                if (tasks.length <= 0) {
                    return;
                }

                WakeLockHolder wakeLockHolder = this.wakeLockHolder;
                if (wakeLockHolder != null) {
                    ScanEngineManager.ScanHandle holderHandle = wakeLockHolder.scanHandle;
                    try {
                        Context appContext = wakeLockHolder.engineManager.getContext(holderHandle);
                        // A lock is created only when the holder has no reference yet, so a second
                        // start without releaseWakeLock keeps the first lock.
                        if ((appContext != null) && (wakeLockHolder.wakeLock == null))
                        {
                            PowerManager powerManager = (PowerManager) appContext.getSystemService(Context.POWER_SERVICE);

                            // The CPU stays on while the screen may turn off.
                            wakeLockHolder.wakeLock =
                                    powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MCSEng:ScanManager");
                            if (wakeLockHolder.wakeLock != null)
                            {
                                // One hour, 60 * 60 * 1000 = 3,600,000 ms, after which Android
                                // releases the lock even if releaseWakeLock is never called.
                                long acquire_time = 60L * 60L * 1000L;
                                wakeLockHolder.wakeLock.acquire(acquire_time);

                                String info = "wake lock acquired";
                                EngineLog.logDebug(holderHandle, info);
                            }
                        }
                    } catch (Exception e) {
                        // A failure here only drops the lock reference, and the scan still starts
                        // without a lock.
                        wakeLockHolder.wakeLock = null;
                    }
                }

                if (progress != null) {
                    progress = null;
                }

                // New tracker for each run, so 4 tasks give a step of 0.25 per advance.
                progress = new ProgressTracker();
                progress.start(tasks.length);

                McsProperty.Set set = new McsProperty.Set();

                // The same per-handle timeout goes to three engine properties before any task is
                // queued.
                long timeout = settings.getTimeout(scanHandle);
                set.set("2001", new McsProperty(timeout));
                set.set("2002", new McsProperty(timeout));
                set.set("2003", new McsProperty(timeout));
                scanner.setProperties(set);


                // The state turns SCANNING before the tasks are handed over, and the started event
                // is posted afterwards.
                setState(ScanState.SCANNING);
                // If the engine rejects the tasks, state goes back to STOPPED and the error is
                // rethrown to the outer handler, which logs and wraps it, so started is never
                // posted.
                try {
                    scanner.addTasks(tasks);
                } catch (McsException e) {
                    setState(ScanState.STOPPED);
                    throw e;
                }
                post(() -> listener.started());
            }
            catch (McsException e) {
                String s = "failed in scan process: code = " + e.getErrorCode();
                EngineLog.logWarning(scanHandle, s);
                throw new McsUpdateException(e);
            }
        }
    }

    /**
     * Sets CANCELING before asking the engine to stop, and on success the state stays CANCELING.
     * If the engine call fails, the state falls back to STOPPED. The canceled event is
     * posted either way.
     */
    public void cancelScan()
    {
        // The log shows the scanning flag from before the cancel.
        String s = "cancelling scan: state = " + scanning.get();
        EngineLog.logVerbose(handle, s);
        try {
            // Setting CANCELING first clears the scanning flag, so isScanning is already false
            // while the engine is stopping.
            setState(ScanState.CANCELING);
            scanner.cancelAll();
        }
        catch (McsException e) {
            String info = "failed to cancel scan : code = " + e.getErrorCode() + ", message = " + e.getMessage();
            EngineLog.logWarning(handle, info);
            setState(ScanState.STOPPED);
        }
        post(() -> listener.canceled());
    }

    /**
     * Releases the lock only while it is still held, and a lock that has already timed out only
     * logs a warning. The reference is cleared whenever a holder exists, which lets the next
     * startScan create a new lock.
     */
    public final void releaseWakeLock() {
        if (this.wakeLockHolder != null) {
            ScanEngineManager.ScanHandle handle = this.wakeLockHolder.scanHandle;
            try {
                if ((this.wakeLockHolder.wakeLock != null) && (this.wakeLockHolder.wakeLock.isHeld()))
                {
                    this.wakeLockHolder.wakeLock.release();

                    String info = "wake lock released";
                    EngineLog.logDebug(handle, info);
                }
                else
                {
                    String s = "wake lock is not acquired";
                    EngineLog.logWarning(handle, s);
                }
            } catch (Exception e) {
                String s = "failed in releasing wake lock: message = " + e.getMessage();
                EngineLog.logWarning(handle, s);
            }
            this.wakeLockHolder.wakeLock = null;
        }
    }
}
