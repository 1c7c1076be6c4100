// Stand-in for the engine SDK's com.zenrivio.mcs.McsException (the SDK's jar is not available):
// an engine error, made of the scanner that raised it and the engine's error code.
package com.zenrivio.mcs;

public class McsException extends Exception {
    private final int scannerId;
    private final int errorCode;
    private final String details;

    public McsException(int scannerId, int errorCode) {
        this(scannerId, errorCode, null);
    }

    public McsException(int scannerId, int errorCode, String details) {
        super(details != null ? details : "engine error " + errorCode);
        this.scannerId = scannerId;
        this.errorCode = errorCode;
        this.details = details;
    }

    public int getScannerID() {
        return scannerId;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getCode() {
        return errorCode;
    }

    public String getDetails() {
        return details;
    }
}
