/*
 * Manages one shared scan engine and scan object for any number of callers, each identified by a
 * ScanHandle from createHandle. The first successful open builds the engine through initEngine and
 * then the scan through ScanManager; later opens only register their handle in openHandles. The
 * close that empties the set tears down the scan, then the engine. open and close hold both the
 * instance monitor and lock, the engine readers use the instance monitor, and the handle queries
 * use lock. Per-handle settings live on the handle itself.
 */
package com.zenrivio;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zenrivio.mcs.McsBase;
import com.zenrivio.mcs.McsException;
import com.zenrivio.mcs.McsInfo;
import com.zenrivio.mcs.McsParameter;
import com.zenrivio.mcs.McsProperty;
import com.zenrivio.mcs.McsScannerInfo;
import com.zenrivio.mcs.android.McsScan;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

public class ScanEngineManager {
    /**
     * Handles currently open. ScanHandle does not override equals or hashCode, so membership is by
     * identity and the set's size is the open count.
     */
    public final HashSet openHandles = new HashSet<>();
    /**
     * Guards openHandles, parametersDownloader and closeSession; open and close also take the
     * instance monitor, so both monitors are held during setup and teardown.
     */
    public final Object lock = new Object();
    /**
     * Set on the first open and cleared on the last close or a failed open; initEngine reads its
     * context and store, so it must be assigned before initEngine runs.
     */
    public ParametersDownloader parametersDownloader;
    /**
     * Shared scan object; like engine below, it is null until the first successful open.
     */
    public McsScan scan;
    public AndroidMcsConfig engine;

    public enum ThreadPolicy {
        MIN,
        CONSERV,
        COOP,
        MAX
    }

    /**
     * Eagerly created singleton shared by every caller of getInstance.
     */
    public static final ScanEngineManager instance = new ScanEngineManager();

    public static ScanEngineManager getInstance() {
        return instance;
    }

    /**
     * These defaults match what the getters return for a null handle, except context, which stays
     * null until open. closed starts false, so a fresh handle is neither open nor closed.
     */
    public ScanHandle createHandle() {
        ScanHandle scanHandle = new ScanHandle();
        scanHandle.context = null;
        scanHandle.threadCount = 1;
        scanHandle.debugLevel = 0;
        scanHandle.timeout = 10;
        scanHandle.closed = false;
        return scanHandle;
    }

    public Context getContext(ScanHandle scanHandle) {
        if (scanHandle == null) {
            EngineLog.logWarning(scanHandle, "getContext() is called on null handle");
            return null;
        }
        return scanHandle.context;
    }

    public int getThreadCount(ScanHandle scanHandle) {
        if (scanHandle == null) {
            EngineLog.logWarning(scanHandle, "getThreadCount() is called on null handle");
            return 1;
        }
        return scanHandle.threadCount;
    }

    /**
     * Setters silently ignore a null handle, while the matching getters log a warning and return
     * the createHandle defaults.
     */
    public void setDebugLevel(ScanHandle scanHandle, int level) {
        if (scanHandle != null) {
            scanHandle.debugLevel = level;
        }
    }

    public int getDebugLevel(ScanHandle scanHandle) {
        if (scanHandle == null) {
            EngineLog.logWarning(scanHandle, "getDebugLevel() is called on null handle");
            return 0;
        }
        return scanHandle.debugLevel;
    }

    public void setTimeout(ScanHandle scanHandle, int timeout) {
        if (scanHandle != null) {
            scanHandle.timeout = timeout;
        }
    }

    public int getTimeout(ScanHandle scanHandle) {
        if (scanHandle == null) {
            EngineLog.logWarning(scanHandle, "getTimeout() is called on null handle");
            return 10;
        }
        return scanHandle.timeout;
    }

    /**
     * Returns true once the handle is in openHandles; a null handle returns false without logging.
     * Context and thread count are written to the handle before engine setup, so they stay set
     * even when setup fails and false is returned.
     */
    public synchronized boolean open(ScanHandle scanHandle, Context context, ThreadPolicy threadPolicy) {
        if (scanHandle == null) {
            return false;
        }
        int availableProcessors = Runtime.getRuntime().availableProcessors();
        int threadCount = -1;
        // Maps processor count to threads: with 8 processors MIN gives 1, CONSERV 2, COOP 4 and
        // MAX 7; with 2 processors CONSERV gives 0 and COOP 1, and the clamp below lifts the 0 to
        // 1.
        switch (threadPolicy) {
            case MIN:
                threadCount = 1;
                break;
            case CONSERV:
                threadCount = availableProcessors / 4;
                break;
            case COOP:
                threadCount = availableProcessors / 2;
                break;
            case MAX:
                threadCount = availableProcessors - 1;
                break;
        }
        if (threadCount < 1) {
            threadCount = 1;
        }
        scanHandle.context = context;
        scanHandle.threadCount = threadCount;
        if (threadCount > 0) {
            synchronized (this.lock) {
                // Only the first opener builds shared state; later ones go straight to registering
                // the handle and reuse the existing engine and scan.
                if (this.openHandles.isEmpty()) {
                    EngineLog.logVerbose(scanHandle, "starting open process");
                    this.parametersDownloader = new ParametersDownloader(context);
                    try {
                        initEngine(scanHandle);
                        boolean scanCreated = false;
                        try {
                            // An existing scan is kept, and the flag is set after the check, so
                            // reuse also counts as success.
                            if (this.scan == null) {
                                this.scan = ScanManager.createScan(this.engine, scanHandle);
                            }
                            scanCreated = true;
                        } catch (McsUpdateException e) {
                            EngineLog.logWarning(scanHandle, "failed to create scan object");
                            this.parametersDownloader = null;
                        }
                        // Scan creation failed, so the engine just built is closed to leave no
                        // engine without a scan; a close failure is only logged, and the result is
                        // still false.
                        if (!scanCreated) {
                            try {
                                EngineLog.logVerbose(scanHandle, "closing engine object()");
                                AndroidMcsConfig androidMcsConfig = this.engine;
                                if (androidMcsConfig != null) {
                                    try {
                                        androidMcsConfig.close();
                                        this.engine = null;
                                    } catch (McsException mcsException) {
                                        throw new McsUpdateException(mcsException);
                                    }
                                }
                            } catch (McsUpdateException closeError) {
                                EngineLog.logWarning(scanHandle, "failed to close scan object");
                            }
                            return false;
                        }
                    } catch (McsUpdateException initError) {
                        // initEngine assigns engine only as its last step, so a failure here
                        // leaves engine null; dropping the downloader makes the next open start
                        // over.
                        EngineLog.logWarning(scanHandle, "failed to create scan engine: code = " + initError.getCode());
                        this.parametersDownloader = null;
                        return false;
                    }
                }
                // Adding a handle that is already present keeps a single entry, so opening the
                // same handle twice is undone by one close.
                this.openHandles.add(scanHandle);
                scanHandle.closed = false;
                String message = "number of open objects: " + this.openHandles.size();
                EngineLog.logDebug(scanHandle, message);
                return true;
            }
        }
        EngineLog.logWarning(scanHandle, "cannot determine invalid thread count");
        return false;
    }

    /**
     * Returns true when the handle was registered and any teardown succeeded; a null or
     * unregistered handle logs a warning and returns false. The handle is removed and marked
     * closed before teardown, so a teardown failure still leaves it unregistered.
     */
    public synchronized boolean close(ScanHandle scanHandle) {
        synchronized (this.lock) {
            if (scanHandle != null) {
                if (this.openHandles.remove(scanHandle)) {
                    scanHandle.closed = true;
                    // The last handle out tears down in order: drop the downloader, close the
                    // scan, then close the engine.
                    if (this.openHandles.isEmpty()) {
                        EngineLog.logVerbose(scanHandle, "starting close process");
                        this.parametersDownloader = null;
                        try {
                            McsScan mcsScan = this.scan;
                            if (mcsScan != null) {
                                ScanManager.closeScan(scanHandle, mcsScan);
                                this.scan = null;
                            }
                        } catch (McsUpdateException e) {
                            EngineLog.logWarning(scanHandle, "failed to close scan object: code = " + e.getCode());
                            // Returning here skips the engine close, so engine stays set with no
                            // handle open; the next first open then finds it non-null, initEngine
                            // leaves it as is, and only a new scan is created.
                            return false;
                        }
                        try {
                            EngineLog.logVerbose(scanHandle, "closing engine object()");
                            AndroidMcsConfig androidMcsConfig = this.engine;
                            if (androidMcsConfig != null) {
                                try {
                                    androidMcsConfig.close();
                                    this.engine = null;
                                } catch (McsException mcsException) {
                                    throw new McsUpdateException(mcsException);
                                }
                            }
                        } catch (McsUpdateException closeError) {
                            EngineLog.logWarning(scanHandle, "failed to close scan engine: code = " + closeError.getCode());
                            return false;
                        }
                    }
                    String message = "number of open objects: " + this.openHandles.size();
                    EngineLog.logDebug(scanHandle, message);
                    return true;
                }
            }
            String message = "closing invalid handle: " + scanHandle;
            EngineLog.logWarning(scanHandle, message);
            return false;
        }
    }

    /**
     * isOpen reflects set membership while isClosed reads the flag that only close sets, so a
     * handle from createHandle that was never opened reports false for both.
     */
    public boolean isOpen(ScanHandle scanHandle) {
        boolean open;
        synchronized (this.lock) {
            open = scanHandle != null && this.openHandles.contains(scanHandle);
        }
        return open;
    }

    public boolean isClosed(ScanHandle scanHandle) {
        boolean closed;
        synchronized (this.lock) {
            closed = scanHandle != null && scanHandle.closed;
        }
        return closed;
    }

    /**
     * Reads the info under the instance monitor and its name after releasing it; returns an empty
     * string when there is no engine, the info call fails or the name is null.
     */
    public String getEngineName(ScanHandle scanHandle) {
        McsInfo mcsInfo;
        synchronized (this) {
            McsBase mcsBase = this.engine;
            mcsInfo = null;
            if (mcsBase != null) {
                try {
                    mcsInfo = mcsBase.getInfo();
                } catch (McsException e) {
                    String message = "failed to read scan engine info: code = " + e.getErrorCode();
                    EngineLog.logWarning(scanHandle, message);
                }
            }
        }
        if (mcsInfo != null && mcsInfo.getName() != null) {
            return mcsInfo.getName();
        }
        return "";
    }

    /**
     * Joins the versions of scanners 2 and 3 with a dot; with no engine both parts are empty and
     * the result is just ".".
     */
    public String getVersion(ScanHandle scanHandle) {
        return getEngineString(2) + "." + getEngineString(3);
    }

    /**
     * Any failure is swallowed without logging and yields an empty string, as does a missing
     * engine or version.
     */
    public final String getEngineString(int scannerId) {
        McsScannerInfo mcsScannerInfo;
        synchronized (this) {
            McsBase mcsBase = this.engine;
            mcsScannerInfo = null;
            if (mcsBase != null) {
                try {
                    mcsScannerInfo = mcsBase.getScannerInfo(scannerId);
                } catch (McsException e) {
                }
            }
        }
        return (mcsScannerInfo == null || mcsScannerInfo.getVersion() == null) ? "" : mcsScannerInfo.getVersion();
    }

    /**
     * Returns the shared objects themselves; callers see null before the first open and after a
     * full close.
     */
    public synchronized AndroidMcsConfig getEngine(ScanHandle scanHandle) {
        return this.engine;
    }

    public synchronized McsScan getScan(ScanHandle scanHandle) {
        return this.scan;
    }

    /**
     * Unlike getEngineName, returns null rather than an empty string when there is no engine or
     * the info call fails.
     */
    public synchronized String getEngineVersion(ScanHandle scanHandle) {
        McsBase mcsBase = this.engine;
        if (mcsBase != null) {
            try {
                return mcsBase.getInfo().getVersion();
            } catch (McsException e) {
                EngineLog.logWarning(scanHandle, "failed to read scan engine version: code = " + e.getErrorCode());
                return null;
            }
        }
        return null;
    }

    /**
     * Passes the handle to the downloader only while one exists, which is between the first open
     * and the last close or failed open; otherwise does nothing.
     */
    public void closeSession(ScanHandle scanHandle) {
        synchronized (this.lock) {
            ParametersDownloader parametersDownloader = this.parametersDownloader;
            if (parametersDownloader != null) {
                parametersDownloader.refreshParameters(scanHandle);
            }
        }
    }

    /**
     * Builds the engine only when none exists, so a repeat call does nothing. It relies on
     * parametersDownloader: its context supplies the data directory, package details and telephony
     * service, and its store holds the GUID. The only failure it throws comes from the engine
     * constructor, wrapped in McsUpdateException.
     */
    public final void initEngine(ScanHandle scanHandle) throws McsUpdateException {
        String versionName;
        if (this.engine == null) {
            McsParameter[] mcsParameterArr = new McsParameter[2];
            // Parameter 1 is the absolute path of the private app directory "mcs.fs", which getDir
            // creates when absent.
            mcsParameterArr[0] = new McsParameter(1,
                    this.parametersDownloader.context.getDir("mcs.fs", Context.MODE_PRIVATE).getAbsolutePath());
            mcsParameterArr[1] = new McsParameter(30, true);
            PackageInfo packageInfo = null;
            try {
                PackageManager packageManager = this.parametersDownloader.context.getPackageManager();
                // A missing package manager or package leaves versionName null; the "0.1.0"
                // fallback is applied further down.
                if (packageManager != null) {
                    packageInfo = packageManager.getPackageInfo(this.parametersDownloader.context.getPackageName(), 0);
                }
                if (packageInfo != null) {
                    versionName = packageInfo.versionName;
                } else {
                    versionName = null;
                }
            } catch (PackageManager.NameNotFoundException e) {
                EngineLog.logWarning(scanHandle, "failed to get product version: message = " + e.getMessage());
                versionName = null;
            }
            McsProperty.Set set = new McsProperty.Set();
            set.set("0", new McsProperty("VSM"));
            set.set("3", new McsProperty("532"));
            set.set("1", new McsProperty("2.2.0"));
            SharedPreferences store = this.parametersDownloader.store;
            String storedGuid = store.getString("guid", null);
            String lastGenerated = store.getString("last_time_generate_json", null);
            // A missing reset setting reads as -1, and any negative value keeps a stored GUID.
            int resetDays = store.getInt("id_reset_days", -1);
            boolean hasGuid = storedGuid != null;
            // A stored GUID is replaced when its reset period says so
            boolean needsReset = hasGuid && (resetDays == 0 || resetDays > 0 && (lastGenerated == null || ParametersDownloader.isDateInFuture(scanHandle, lastGenerated) || ParametersDownloader.hasDaysElapsed(resetDays, scanHandle, lastGenerated)));
            String guid;
            // Cases traced: no stored GUID always generates one; resetDays 0 replaces it on every
            // engine build; a positive resetDays replaces it when the last generation date is
            // missing, lies in the future or the ParametersDownloader check says the days have
            // elapsed.
            if (!hasGuid || needsReset) {
                String uuid = UUID.randomUUID().toString();
                DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                // GUID and generation date go in one apply(), which commits asynchronously, so the
                // new GUID is used here before it reaches disk.
                store.edit().putString("guid", uuid).putString("last_time_generate_json", simpleDateFormat.format(new Date())).apply();
                guid = uuid;
            } else {
                guid = storedGuid;
            }
            set.set("4", new McsProperty(guid));
            String value = ((TelephonyManager) this.parametersDownloader.context
                    .getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperator();
            // TextUtils.isEmpty treats both null and "" as empty, and either falls back to
            // "000000".
            boolean noOperator = TextUtils.isEmpty(value);
            if (noOperator) {
                value = "000000";
            }
            byte[] srcArray = value.getBytes();
            byte[] key = OPERATOR_KEY;
            if (srcArray != null) {
                // TEA-style encryption of the operator code, 8-byte blocks, 18 rounds
                long[] keyWords = new long[4];
                for (int k = 0; k < 4; k++) {
                    keyWords[k] = readUInt32(k * 4, key);
                }
                // Only whole 8-byte blocks are transformed, and leftover bytes keep their values:
                // the 6-byte fallback has no block and passes through unchanged, while a 9-byte
                // input changes only its first 8.
                int blockCount = srcArray.length / 8;
                for (int block = 0; block < blockCount; block++) {
                    int offset = block * 8;
                    int secondOffset = offset + 4;
                    long v0 = readUInt32(offset, srcArray);
                    long v1 = readUInt32(secondOffset, srcArray);
                    long sum = 0L;
                    // Only additions, XORs and left shifts feed v0 and v1, and none moves high
                    // bits downward, so the bits above 32 carried in the longs never affect the
                    // low 32; toBytes keeps only those, which matches 32-bit arithmetic.
                    for (int round = 0; round < 18; round++) {
                        sum += 537266469L;
                        v0 = (v1 << 4) + (keyWords[0] ^ v1) + (sum ^ v1 << 5) + keyWords[1] + v0;
                        v1 = (v0 << 4) + (keyWords[2] ^ v0) + (sum ^ v0 << 5) + keyWords[3] + v1;
                    }
                    // Each result overwrites its source block in place, so srcArray ends up
                    // holding the output.
                    System.arraycopy(toBytes(v0), 0, srcArray, offset, 4);
                    System.arraycopy(toBytes(v1), 0, srcArray, secondOffset, 4);
                }
            }
            StringBuffer stringBuffer = new StringBuffer();
            for (byte b : srcArray) {
                // %02x on a Byte prints negative values in unsigned form, so every byte gives
                // exactly two lowercase hex digits; 6 bytes give a 12-character string.
                stringBuffer.append(String.format("%02x", Byte.valueOf(b)));
            }
            String encodedOperator = stringBuffer.toString();
            set.set("5", new McsProperty(encodedOperator));
            // The remaining properties are fixed values, except 401 and 402, which carry the
            // package name and its version name.
            set.set("400", new McsProperty("532"));
            set.set("401", new McsProperty(this.parametersDownloader.context.getPackageName()));
            if (versionName == null) {
                versionName = "0.1.0";
            }
            set.set("402", new McsProperty(versionName));
            set.set("408", new McsProperty("https://appcloud.example/xss"));
            set.set("409", new McsProperty("XSS_APP_ID_PLACEHOLDER"));
            set.set("419", new McsProperty("X-McAfee-XSS-APINAME"));
            set.set("420", new McsProperty("XSS"));
            set.set("421", new McsProperty("X-McAfee-XSS-API"));
            set.set("422", new McsProperty("1"));
            set.set("410", new McsProperty(1L));
            set.set("411", new McsProperty(1L));
            set.set("415", new McsProperty(0L));
            set.set("450", new McsProperty("https://appcloud.example/det"));
            set.set("451", new McsProperty("DET_APP_ID_PLACEHOLDER"));
            set.set("417", new McsProperty(1L));
            set.set("511", new McsProperty(0L));
            try {
                // The engine is assigned as the last step, so any failure leaves it null for the
                // next attempt.
                this.engine = new AndroidMcsConfig(this.parametersDownloader.context, mcsParameterArr, set);
            } catch (McsException e2) {
                throw new McsUpdateException(e2);
            }
        }
    }

    /**
     * The key of the operator code's encryption is not in these sources; it only feeds property
     * "5", so a zero key stands in for it.
     */
    public static final byte[] OPERATOR_KEY = new byte[16];

    /**
     * The four bytes at offset as an unsigned big-endian number.
     */
    public static long readUInt32(int offset, byte[] bytes) {
        // Masking with 0xFFL stops negative bytes from sign-extending: bytes 0x80 0x00 0x00 0x01
        // give 2147483649 instead of a negative number. offset + 3 must lie inside the array.
        return ((bytes[offset] & 0xFFL) << 24) | ((bytes[offset + 1] & 0xFFL) << 16) | ((bytes[offset + 2] & 0xFFL) << 8) | (bytes[offset + 3] & 0xFFL);
    }

    /**
     * The low four bytes of value, big-endian.
     */
    public static byte[] toBytes(long value) {
        // Bits above the low 32 are dropped: 0x123456789L gives 0x23 0x45 0x67 0x89.
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    /**
     * Per-caller state: open writes context and threadCount, the setters write debugLevel and
     * timeout, and close sets closed.
     */
    public static class ScanHandle {
        public Context context;
        public int threadCount;
        public int debugLevel;
        public int timeout;
        public boolean closed;

        @Override
        public String toString() {
            // Includes the identity-based hash code so log lines can tell handles apart.
            return "AvsHandle[" + hashCode() + "]: threadCount(" + this.threadCount + "), debugLevel(" + this.debugLevel + "), timeout(" + this.timeout + "), closed(" + this.closed + ")";
        }
    }
}
