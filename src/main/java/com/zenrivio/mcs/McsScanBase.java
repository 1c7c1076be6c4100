/*
 * Runs scan sessions on the engine. A McsScanBase opens a scan handle from an open McsBase, wraps
 * the caller's Callback in a CountingCallback, and creates a ScanCounter. Tasks built from it, for
 * a file or a byte array, copy its handle at construction, register a task environment through
 * McsNative.taskCreate, and are queued with addTasks. The engine reports through the callback and
 * may pull task properties by name via generateProperty, which answers with McsScanTaskSetPropCB.
 * The needed order is: open the McsBase, build the scan, build tasks, add them, then release the
 * tasks and close the scan.
 */
package com.zenrivio.mcs;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Wraps one native scan handle opened on an McsBase. A handle of 0 means closed. The engine calls
 * (native methods in the SDK) hand on to McsNative.
 */
public class McsScanBase {
    /**
     * Nonzero while open. close writes 0, after which checkOpen rejects calls with McsException(0,
     * 4).
     */
    private long handle;
    /**
     * Its monitor is shared with CountingCallback, which decrements activeCount under it and wakes
     * waiters.
     */
    private ScanCounter counter;
    private McsBase base;

    /**
     * Applies one rule: a non-null entry with ID 25 must hold a byte[] of exactly 32 bytes. Null
     * entries are skipped, and a null array throws NullPointerException. Example: McsParameter(25,
     * new byte[16]) fails the length test, and McsParameter(25, 7) fails the type test because
     * getValue gives an Integer; both throw McsException(0, 6).
     */
    private static void validateParameters(McsParameter[] parameters) throws McsException {
        McsParameter[] listParameters = parameters;
        int count = 0;
        while (count < listParameters.length) {
            McsParameter p = listParameters[count];
            if (p != null
                    && p.getID() == 25
                    && (!(p.getValue() instanceof byte[])
                    || ((byte[]) p.getValue()).length != 32)) {
                throw new McsException(0, 6);
            }
            count += 1;
        }
    }

    private static void McsScanAddTasks(long lib, Task[] tasks, int taskCount) throws McsException {
        McsNative.addTasks(lib, tasks, taskCount);
    }

    private static void McsScanCancelAll(long lib) throws McsException {
        McsNative.cancelAll(lib);
    }

    private static void McsScanClose(long lib) {
        McsNative.scanClose(lib);
    }

    private static long McsScanOpen(long base, McsParameter[] parameters, McsProperty.Set properties, Callback cb) throws McsException {
        return McsNative.scanOpen(base, properties, cb);
    }

    private static void McsScanSetProperty(long lib, McsProperty.Set properties) throws McsException {
        McsNative.setScanProperties(lib, properties);
    }

    /**
     * lib is the scan handle taken from Task.taskHandle. The returned long is the per-task
     * environment that tasks store in mTaskEnv.
     */
    public static long createTask(long lib, McsParameter[] params, McsProperty.Set scanProp, Task task) throws McsException {
        return McsScanTaskCreate(lib, params, scanProp, task);
    }

    /**
     * Lets a task push a pulled property value back. FileScanTask returns this int status
     * unchanged from generateProperty.
     */
    public static int McsScanTaskSetPropCB(long taskEnv, String propName, McsProperty value) {
        return McsNative.setPulledProperty(taskEnv, propName, value);
    }

    private static long McsScanTaskCreate(long lib, McsParameter[] params, McsProperty.Set scanProp, Task task) throws McsException {
        return McsNative.taskCreate(lib, params, scanProp, task);
    }

    public static void releaseTask(long lib, long taskEnv) throws McsException {
        McsScanTaskRelease(lib, taskEnv);
    }

    private static void McsScanTaskRelease(long scanHandle, long taskHandle) throws McsException {
        McsNative.taskRelease(taskHandle);
    }

    public static void McsScanTaskSetProperty(long taskHandle, long taskEnv, McsProperty.Set scanProp) throws McsException {
        McsNative.setTaskProperties(taskEnv, scanProp);
    }

    public static void deleteEnv(long taskEnv) {
        McsScanTaskDeleteEnv(taskEnv);
    }

    /**
     * A zero environment is skipped, which makes this a no-op once a successful release has zeroed
     * mTaskEnv.
     */
    private static void McsScanTaskDeleteEnv(long taskEnv) {
        if (taskEnv != 0L) {
            McsNative.taskRelease(taskEnv);
        }
    }

    /**
     * Private, so Task reaches it through the static getHandleOf; a closed scan therefore throws
     * McsException(0, 4) during task construction.
     */
    private long getHandle() throws McsException {
        this.checkOpen();
        return handle;
    }

    private void checkOpen() throws McsException {
        if (handle == 0) {
            throw new McsException(0, 4);
        }
    }

    public static ScanCounter getCounter(McsScanBase base) {
        return base.counter;
    }

    public static long getHandleOf(McsScanBase base) throws McsException {
        return base.getHandle();
    }

    /**
     * cancelAll, close and addTasks all synchronize on this scan, so they never interleave with
     * each other.
     */
    public synchronized void cancelAll() throws McsException {
        this.checkOpen();
        McsScanBase.McsScanCancelAll(handle);
    }

    /**
     * Does not wait for running tasks. A second close throws because handle is already 0.
     */
    public synchronized void close() throws McsException {
        this.checkOpen();
        McsScanBase.McsScanClose(handle);
        handle = 0L;
    }

    /**
     * Unlike McsBase.setProperties, the open check runs first, so a closed scan throws even for a
     * null or empty set.
     */
    public void setProperties(McsProperty.Set scanProp) throws McsException {
        this.checkOpen();
        if (scanProp != null && scanProp.getSize() != 0) {
            McsScanBase.McsScanSetProperty(handle, scanProp);
        }
    }

    public static void checkParameters(McsParameter[] parameters) throws McsException {
        validateParameters(parameters);
    }

    /**
     * Validates the whole array before queuing anything. A null or empty array gives
     * McsException(0, 6) and any released task gives McsException(0, 4), so either all tasks reach
     * McsScanAddTasks or none do. A null element throws NullPointerException in isActive.
     */
    public synchronized void addTasks(Task[] tasks) throws McsException {
        this.checkOpen();
        if (tasks == null || tasks.length == 0) {
            throw new McsException(0, 6, "Parameters are invalid");
        } else {
            Task[] tasks2 = tasks;
            int i = 0;
            while (i < tasks.length) {
                if (Task.isActive(tasks2[i])) {
                    i += 1;
                    continue;
                } else {
                    throw new McsException(0, 4);
                }
            }
            McsScanAddTasks(handle, tasks2, tasks.length);
        }
    }

    /**
     * A null base or callback fails with McsException(0, 6) before any engine call. base.getHandle
     * throws McsException(0, 4) if base is closed. The counter is created only after McsScanOpen
     * returns.
     */
    public McsScanBase(McsBase base, McsParameter[] scanParam, McsProperty.Set scanProp, Callback cb) throws McsException {
        super();
        this.counter = null;
        this.base = null;
        if (base != null && cb != null) {
            this.base = base;
            handle = McsScanBase.McsScanOpen(base.getHandle(), scanParam, scanProp, new CountingCallback(cb));
            counter = new ScanCounter();
        } else {
            throw new McsException(0, 6, "Parameters are invalid");
        }
    }

    /**
     * Per-scanner summary: the scanner's detections and the elements it examined, with a level,
     * timestamp and label.
     */
    public static class ScannerProfile {
        private ElementProfile[] elements;
        private Detection[] detections;
        private String label;
        private int level;
        private long timestamp;
        private int scannerId;

        public ScannerProfile(int scannerId, Detection[] detections, ElementProfile[] elements, int level, long timestamp, String label) throws McsException {
            super();
            this.scannerId = scannerId;
            this.detections = detections;
            this.elements = elements;
            this.level = level;
            this.timestamp = timestamp;
            this.label = label;
        }

        public int getLevel() {
            return level;
        }

        public int getScannerId() {
            return scannerId;
        }
    }

    /**
     * Threat name plus alias names, attached to a Detection.
     */
    public static class ThreatInfo {
        private final String threatName;
        private final String[] aliases;

        public String getThreatName() {
            return threatName;
        }

        public ThreatInfo(String threatName, String[] aliases) {
            super();
            this.threatName = threatName;
            this.aliases = aliases;
        }
    }

    /**
     * Per-scan summary of a scan type, target path and detections, with priority, timestamp and
     * name.
     */
    public static class ScanProfile {
        private Detection[] detections;
        private String path;
        private String name;
        private int priority;
        private int scanType;
        private long timestamp;

        public ScanProfile(int scanType, String path, Detection[] detections, int priority, long timestamp, String name) throws McsException {
            super();
            this.scanType = scanType;
            this.path = path;
            this.detections = detections;
            this.priority = priority;
            this.timestamp = timestamp;
            this.name = name;
        }
    }

    /**
     * Task that scans a file by path and can supply the file's SHA-256 when asked for it.
     */
    public static class FileScanTask
            extends Task {
        public String filePath;

        /**
         * Returns 0 for any path that is not a regular file, such as a directory or a file deleted
         * after construction. The listed runtime exceptions become McsException(0, 6).
         */
        public long getFileSize() throws McsException {
            File file = new File(filePath);
            try {
                if (!file.isFile()) return 0L;
            } catch (SecurityException err) {
                throw new McsException(0, 6, "SecurityException is thrown");
            }
            try {
                return file.length();
            } catch (IllegalArgumentException err) {
                throw new McsException(0, 6, "IllegalArgumentException is thrown");

            } catch (SecurityException err2) {
                throw new McsException(0, 6, "SecurityException is thrown");
            }
        }

        /**
         * Streams the file through MessageDigest in 8 KiB reads and returns the digest in a new
         * buffer whose position is left at its end (32 for SHA-256). Any failure, such as an
         * unknown algorithm name or an I/O error, is swallowed and reported as McsException(0, 1).
         */
        private ByteBuffer computeDigest(String str) throws McsException {
            MessageDigest digest = null;
            FileInputStream inputFile = null;
            try {
                digest = MessageDigest.getInstance(str);
                inputFile = new FileInputStream(filePath);
                byte[] data = new byte[0x2000];
                while (true) {
                    int read = inputFile.read(data);
                    // FileInputStream.read returns -1 at end of file and does not return 0 for a
                    // non-empty buffer, so the loop ends at end of file.
                    if (read <= 0) break;
                    digest.update(data, 0, read);
                }
                byte[] result = digest.digest();
                ByteBuffer resultBuffer = ByteBuffer.allocate(result.length);
                resultBuffer.put(result);
                // The stream is closed here and again in finally; a second close on a
                // FileInputStream has no effect.
                try {
                    if (inputFile != null) {
                        inputFile.close();
                    }
                } catch (Exception err) {
                }
                return resultBuffer;
            } catch (Exception err2) {
            } finally {
                try {
                    if (inputFile != null) {
                        inputFile.close();
                    }
                } catch (Exception err) {
                }
            }
            throw new McsException(0, 1);
        }

        /**
         * The Task constructor runs first and captures the scan handle, so a closed scan fails
         * before the path is checked. The path must exist but may be a directory, in which case
         * the size property is 0.
         */
        public FileScanTask(McsScanBase base, String path, McsParameter[] params, McsProperty.Set prop, Object userData) throws McsException {
            super(base, userData);
            if (path == null) {
                throw new McsException(0, 6, "Path is null");
            }
            File file = new File(path);
            if (!file.exists()) {
                throw new McsException(0, 6, "Path is invalid");
            }
            filePath = path;
            // Parameter 16 carries the path and always goes last, after the caller's validated
            // parameters.
            McsParameter pathParam = new McsParameter(16, filePath);
            McsParameter[] arr;
            if (params != null) {
                McsScanBase.checkParameters(params);
                arr = new McsParameter[params.length + 1];
                System.arraycopy(params, 0, arr, 0, params.length);
                arr[params.length] = pathParam;
            } else {
                arr = new McsParameter[]{pathParam};
            }
            // property "5000" carries the file size
            McsProperty.Set propFileSize = new McsProperty.Set("5000", new McsProperty(this.getFileSize()));
            // With no caller set, a copy of the one-entry size set is used. Otherwise the caller's
            // own set gains or overwrites "5000", and the caller sees that change.
            if (prop == null) {
                prop = new McsProperty.Set(propFileSize);
            } else {
                prop.putAll(propFileSize);
            }

            // release, setProperty and finalize later act on the environment returned here.
            mTaskEnv = McsScanBase.createTask(taskHandle, arr, prop, this);
        }

        /**
         * Takes a property name and answers only "5012" here: it hashes the file and pushes the
         * digest through McsScanTaskSetPropCB, returning that call's status. An McsException
         * becomes the negated error code. Any other name falls back to the default, which returns
         * 0.
         */
        @Override
        public int generateProperty(String str, long taskHandle) {
            try {
                // 1626620 is "5012".hashCode(): 53·29791 + 48·961 + 49·31 + 50. The equals check
                // still guards against other strings with the same hash.
                switch (str.hashCode()) {
                    case 1626620:
                        if (str.equals("5012")) {
                            // SHA-256 digest of the file
                            ByteBuffer digest = this.computeDigest("SHA-256");
                            return McsScanBase.McsScanTaskSetPropCB(taskHandle, str, new McsProperty(digest));
                        }
                }
            } catch (McsException e) {
                return -e.getErrorCode();
            }
            return super.generateProperty(str, taskHandle);
        }
    }

    /**
     * Base of scan tasks. taskHandle holds the owning scan's handle, copied at construction, and
     * mTaskEnv holds the per-task environment from createTask. A task stays active from
     * construction until release.
     */
    public static class Task {
        private Object userData;
        private boolean active;
        public long taskHandle;
        private boolean completed;
        public long mTaskEnv;


        private void checkActive() throws McsException {
            if (!this.active) {
                throw new McsException(0, 4);
            }
        }

        /**
         * active is cleared before the engine call, so a release that throws is not attempted
         * again by release or finalize, and addTasks then rejects the task. mTaskEnv is zeroed
         * only after the engine call returns.
         */
        public void release() throws McsException {
            this.checkActive();
            active = false;
            McsScanBase.releaseTask(taskHandle, mTaskEnv);
            mTaskEnv = 0L;
        }

        public static boolean isActive(Task task) {
            return task.active;
        }

        /**
         * Needs an active task. A null name or property is ignored after that check.
         */
        public void setProperty(String name, McsProperty property) throws McsException {
            this.checkActive();
            if (name == null || property == null) {
                return;
            }
            McsScanBase.McsScanTaskSetProperty(taskHandle, mTaskEnv, new McsProperty.Set(name, property));
        }

        public static boolean isCompleted(Task task) {
            return task.completed;
        }

        /**
         * active is set before the checks run. A null base gives McsException(0, 6). A closed base
         * throws McsException(0, 4) from getHandleOf, so it never reaches the zero test below.
         */
        public Task(McsScanBase base, Object userData) throws McsException {
            super();
            active = true;
            if (base != null) {
                taskHandle = McsScanBase.getHandleOf(base);
                if (taskHandle != 0L) {
                    this.userData = userData;
                    completed = false;
                    return;
                }
            }
            throw new McsException(0, 6);
        }

        public Object getUserData() {
            return userData;
        }

        public int generateProperty(String name, long taskHandle) {
            // default prop getter
            return 0;
        }

        @Override
        public void finalize() throws Throwable {
            // Releases only if still active. The environment is deleted unless a release already
            // freed it, even if release throws.
            try {
                if (active) {
                    this.release();
                }
            } finally {
                McsScanBase.deleteEnv(mTaskEnv);
                super.finalize();
            }
        }
    }

    /**
     * Outcome handed to Callback.completed: the task, detections, scanner profiles, extra
     * properties and an error code.
     */
    public static class Result {
        private Detection[] detections;
        private int errorCode;
        private ScannerProfile[] scannerProfiles;
        private McsProperty.Set properties;
        private Task task;

        public Result(Task task, Detection[] detections, McsProperty.Set properties, ScannerProfile[] scannerProfiles, int errorCode) throws McsException {
            super();
            this.task = task;
            this.detections = detections;
            this.properties = properties;
            this.scannerProfiles = scannerProfiles;
            this.errorCode = errorCode;
        }

        public Detection[] getDetections() {
            return detections;
        }

        public ScannerProfile[] getScannerProfiles() {
            return scannerProfiles;
        }

        public int getErrorCode() {
            return errorCode;
        }
    }

    /**
     * The private constructor means only McsScanBase creates one, after the scan opens. Both
     * counts start at 0, and CountingCallback reads and writes them under this object's monitor.
     */
    public static class ScanCounter {
        public int activeCount;
        public int limit;

        private ScanCounter() {
            super();
            activeCount = 0;
            limit = 0;
        }
    }

    /**
     * One finding. The shorter constructors leave scannerID, elementName and purpose at 0 or null,
     * and the first also sets threatInfo to null.
     */
    public static class Detection {
        private String category;
        private int level;
        private String name;
        private String path;
        private int score;
        private long size;
        private int type;
        private ThreatInfo threatInfo;
        private int scannerID;
        private String elementName;
        private int purpose;

        public String getCategory() {
            return category;
        }

        public String getName() {
            return name;
        }

        public int getScore() {
            return score;
        }

        public int getType() {
            return type;
        }

        public int getLevel() {
            return level;
        }

        public Detection(String name, String path, int type, long size, String category, int level, int score) {
            super();
            this.name = name;
            this.path = path;
            this.type = type;
            this.size = size;
            this.category = category;
            this.level = level;
            this.score = score;
            this.threatInfo = null;
        }

        public Detection(String name, String path, int type, long size, String category, int level, int score, ThreatInfo detection) {
            super();
            this.name = name;
            this.path = path;
            this.type = type;
            this.size = size;
            this.category = category;
            this.level = level;
            this.score = score;
            this.threatInfo = detection;
        }

        /**
         * Also names the scanner that detected it, the element (file or entry) that matched, and
         * the purpose flags (bit 0 set: not a threat).
         */
        public Detection(String name, String path, int type, long size, String category, int level, int score, ThreatInfo detection, int scannerID, String elementName, int purpose) {
            this(name, path, type, size, category, level, score, detection);
            this.scannerID = scannerID;
            this.elementName = elementName;
            this.purpose = purpose;
        }

        public ThreatInfo getThreatInfo() {
            return threatInfo;
        }

        public int getScannerID() {
            return scannerID;
        }

        public String getElementName() {
            return elementName;
        }

        public int getPurpose() {
            return purpose;
        }
    }

    /**
     * One scanned element: its type, name, detections, nested scan profiles, count, size and
     * source.
     */
    public static class ElementProfile {
        private int type;
        private String name;
        private Detection[] detections;
        private ScanProfile[] scanProfiles;
        private int count;
        private long size;
        private String source;

        public ElementProfile(int type, String name, Detection[] detections, ScanProfile[] scanProfiles, int count, long size, String source) throws McsException {
            super();
            this.type = type;
            this.name = name;
            this.detections = detections;
            this.scanProfiles = scanProfiles;
            this.count = count;
            this.size = size;
            this.source = source;
        }
    }

    /**
     * Task that scans an in-memory byte array. Unlike FileScanTask, it adds no size property and
     * passes prop through unchanged, possibly null.
     */
    public static class ByteArrayScanTask
            extends Task {
        private byte[] data;

        public ByteArrayScanTask(McsScanBase base, byte[] data, McsParameter[] params, McsProperty.Set prop, Object userData) throws McsException {
            super(base, userData);
            if (data == null) {
                throw new McsException(0, 6, "Parameters are invalid");
            }
            this.data = data;
            // Parameter 17 holds a reference to the caller's array, so later changes to the array
            // are visible through it.
            McsParameter dataParam = new McsParameter(17, this.data);
            McsParameter[] arr;
            if (params != null) {
                McsScanBase.checkParameters(params);
                arr = new McsParameter[params.length + 1];
                System.arraycopy(params, 0, arr, 0, params.length);
                arr[params.length] = dataParam;
            } else {
                arr = new McsParameter[]{dataParam};
            }

            mTaskEnv = McsScanBase.createTask(taskHandle, arr, prop, this);
        }
    }

    /**
     * Receiver for scan events; scanning returns an int to its caller.
     */
    public interface Callback {
        void completed(Task task, Result result);

        void reportCleanData(byte[] data);

        int scanning(Task task, int progress, String description);
    }

    /**
     * Inner, non-static class, so it can reach the enclosing scan's counter through
     * McsScanBase.this. Every event is forwarded to the wrapped callback.
     */
    public class CountingCallback implements Callback {
        private Callback delegate;

        @Override
        public void completed(Task task, Result result) {
            try {
                delegate.completed(task, result);
            } finally {
                // Runs even if the delegate throws, and counts only tasks marked completed.
                // activeCount never drops below 0. Waiters are woken once activeCount is at or
                // below limit: with limit 4, a drop from 5 to 4 notifies.
                if (Task.isCompleted(task)) {
                    // notifyAll needs the counter's monitor, hence the synchronized block.
                    synchronized (McsScanBase.getCounter(McsScanBase.this)) {
                        if (McsScanBase.getCounter(McsScanBase.this).activeCount > 0) {
                            McsScanBase.getCounter(McsScanBase.this).activeCount -= 1;
                            if (McsScanBase.getCounter(McsScanBase.this).limit >= McsScanBase.getCounter(McsScanBase.this).activeCount) {
                                McsScanBase.getCounter(McsScanBase.this).notifyAll();
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void reportCleanData(byte[] data) {
            delegate.reportCleanData(data);
        }

        @Override
        public int scanning(Task task, int progress, String str) {
            return delegate.scanning(task, progress, str);
        }

        public CountingCallback(Callback cb) {
            super();
            delegate = cb;
        }
    }
}
