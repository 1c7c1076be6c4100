/*
 * Manages the lifetime of one engine library handle opened through McsNative, and routes info,
 * telemetry, bounty-count and property calls to it. close coordinates with setProperties through
 * the closing flag and a ZeroWaitingCounter. Each setProperties call raises the counter for its
 * duration. close sets closing, calls waitForZero with 1000, then closes the native handle and
 * zeroes it.
 */
package com.zenrivio.mcs;

import com.zenrivio.mcs.util.ZeroWaitingCounter;

/**
 * Owns one native library handle. A handle of 0 means not open or already closed, and most calls
 * then throw McsException(0, 4). The engine calls (native methods in the SDK) hand on to
 * McsNative, the Java replacement of the engine's native library.
 */
public class McsBase {
    /**
     * Set only while close runs and reset in finally, so it never stays set after close returns or
     * throws.
     */
    private volatile boolean closing;
    protected final ZeroWaitingCounter lock;
    private volatile long handle;

    private static McsInfo McsGetInfo(long lib_handle) throws McsException {
        return McsNative.getInfo(lib_handle);
    }

    private static int McsGetNumBounty(long lib_handle) throws McsException {
        return McsNative.getNumBounty(lib_handle);
    }

    private static void McsLibraryClose(long lib_handle) throws McsException {
        McsNative.libraryClose(lib_handle);
    }

    private long McsLibraryOpen(McsParameter[] parameters, McsProperty.Set properties) throws McsException {
        return McsNative.libraryOpen(parameters, properties);
    }

    private static void McsSendTelemetry(long lib_handle) throws McsException {
        McsNative.sendTelemetry(lib_handle);
    }

    /**
     * Static hook that hands a pulled property value for the given callback handle to McsNative
     * and returns its int status.
     */
    public static int McsSetPropCB(long pcb, String id, McsProperty property) {
        return McsNative.setPulledProperty(pcb, id, property);
    }

    private static void McsSetProperty(long lib_handle, McsProperty.Set properties) throws McsException {
        McsNative.setLibraryProperties(lib_handle, properties);
    }

    private void checkNotClosing() throws McsException {
        if (closing) {
            throw new McsException(0, 4);
        }
    }

    private void checkOpen() throws McsException {
        if (handle == 0) {
            throw new McsException(0, 4);
        }
    }

    public int generateProperty(String name, long handle) {
        // default prop getter
        return 0;
    }

    public McsInfo getInfo() throws McsException {
        this.checkOpen();
        return McsBase.McsGetInfo(handle);
    }

    /**
     * Fetches a fresh McsInfo on each call and returns the first scanner whose ID matches. No
     * match throws McsException(0, 7).
     */
    public McsScannerInfo getScannerInfo(int scannerId) throws McsException {
        this.checkOpen();
        for (McsScannerInfo scannerInfo : McsBase.McsGetInfo(handle).getScannerInfos()) {
            if (scannerInfo.getScannerId() == scannerId) {
                return scannerInfo;
            }
        }
        throw new McsException(0, 7, "Scanner ID not found");
    }

    public void sendTelemetry() throws McsException {
        this.checkOpen();
        McsBase.McsSendTelemetry(handle);
    }

    public int getNumBounty() throws McsException {
        this.checkOpen();
        return McsBase.McsGetNumBounty(handle);
    }

    public long getHandle() throws McsException {
        this.checkOpen();
        return handle;
    }

    public synchronized void close() throws McsException {
        synchronized (lock) {
            // Raised before the wait, so setProperties calls that start later fail in
            // checkNotClosing instead of reaching the handle.
            closing = true;
            try {
                try {
                    // An InterruptedException is swallowed and the close goes on.
                    lock.waitForZero(1000L);
                } catch (InterruptedException err) {
                }
                // Checked after the wait, so a second close throws McsException(0, 4) only once
                // the wait is over.
                this.checkOpen();
                McsBase.McsLibraryClose(handle);
                handle = 0L;
            } finally {
                closing = false;
            }
        }
    }

    /**
     * A null or empty set is a silent no-op that skips the open check. The increment comes before
     * the closing check and the decrement sits in finally, so the counter covers the whole call,
     * including one that throws.
     */
    public void setProperties(McsProperty.Set properties) throws McsException {
        if (properties != null && properties.getSize() != 0) {
            lock.increment();
            try {
                this.checkNotClosing();
                this.checkOpen();
                McsBase.McsSetProperty(handle, properties);
            } finally {
                lock.decrement();
            }
        }
    }

    /**
     * A null name or property returns quietly. Otherwise the pair is wrapped in a one-entry set.
     */
    public void setProperty(String name, McsProperty property) throws McsException {
        if (name == null || property == null) {
            return;
        }
        this.setProperties(new McsProperty.Set(name, property));
    }

    /**
     * Rejects a null or empty parameter array before touching the engine. The caller's array is
     * copied into one that is a slot larger, and McsParameter(0, 6005) fills the last slot,
     * leaving the caller's array unchanged. For example, two parameters become three.
     */
    public McsBase(McsParameter[] parameters, McsProperty.Set properties) throws McsException {
        super();
        this.lock = new ZeroWaitingCounter();
        this.closing = false;
        if (parameters == null || parameters.length == 0) {
            throw new McsException(0, 6, "Parameters are invalid");
        }
        McsParameter[] parameters2 = new McsParameter[parameters.length + 1];
        McsParameter mcsParameter = new McsParameter(0, 6005);
        System.arraycopy(parameters, 0, parameters2, 0, parameters.length);
        parameters2[parameters2.length - 1] = mcsParameter;
        handle = McsLibraryOpen(parameters2, properties);
    }

    public static class BountyResult {
        private final int threatCount;
        private final int cleanCount;
        private final int errorCount;
        private final int skipCount;

        public BountyResult(int threatCount, int cleanCount, int errorCount, int skipCount) {
            super();
            this.threatCount = threatCount;
            this.cleanCount = cleanCount;
            this.errorCount = errorCount;
            this.skipCount = skipCount;
        }
    }
}
