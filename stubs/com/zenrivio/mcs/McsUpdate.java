// Stand-in for the engine SDK's com.zenrivio.mcs.McsUpdate (the SDK's jar is not available): one
// signature update on an open engine; McsNative does the work.
package com.zenrivio.mcs;

public class McsUpdate {
    private final McsBase base;
    private final McsProperty.Set properties;
    private final Callback callback;

    public McsUpdate(McsBase base, McsParameter[] parameters, McsProperty.Set properties, Callback callback) throws McsException {
        if (base == null || callback == null) {
            throw new McsException(0, 6, "Parameters are invalid");
        }
        this.base = base;
        this.properties = properties;
        this.callback = callback;
    }

    /**
     * Runs the update with the source parameters (7 = file, or 9/10 = server addresses with 12 =
     * query items) and returns when it has ended; failures, a cancel (10001) and "up to date"
     * (30103) are thrown.
     */
    public UpdateResult start(McsParameter[] parameters) throws McsException {
        return McsNative.update(base.getHandle(), parameters, properties, callback);
    }

    public void close() throws McsException {
    }

    public interface Callback {
        /** Returns false to cancel the update. */
        boolean updateStatus(Status status);
    }

    public static class Status {
        private final int scannerId;
        private final int operation;
        private final int progress;
        private final int max;

        public Status(int scannerId, int operation, int progress, int max) {
            this.scannerId = scannerId;
            this.operation = operation;
            this.progress = progress;
            this.max = max;
        }

        public int getScannerId() {
            return scannerId;
        }

        public int getOperation() {
            return operation;
        }

        public int getProgress() {
            return progress;
        }

        public int getMax() {
            return max;
        }

        public String describe() {
            return "scanner = " + scannerId + ", operation = " + operation + ", " + progress + "/" + max;
        }
    }

    public static class UpdateResult {
        private final ScannerResult[] scannerResults;

        public UpdateResult(ScannerResult[] scannerResults) {
            this.scannerResults = scannerResults;
        }

        public ScannerResult[] getScannerResults() {
            return scannerResults;
        }
    }

    public static class ScannerResult {
        private final int scannerId;
        private final int status;
        private final String fromVersion;
        private final String toVersion;
        private final int errorCode;

        public ScannerResult(int scannerId, int status, String fromVersion, String toVersion, int errorCode) {
            this.scannerId = scannerId;
            this.status = status;
            this.fromVersion = fromVersion;
            this.toVersion = toVersion;
            this.errorCode = errorCode;
        }

        public int getScannerId() {
            return scannerId;
        }

        public String getScannerName() {
            return McsNative.scannerName(scannerId);
        }

        /** 0 updated, 1 already up to date, 2 failed (see getErrorCode). */
        public int getStatus() {
            return status;
        }

        public String getFromVersion() {
            return fromVersion;
        }

        public String getToVersion() {
            return toVersion;
        }

        public int getErrorCode() {
            return errorCode;
        }
    }
}
