package com.zenrivio.avscanner;

import com.zenrivio.mcs.McsException;

/**
 * Represents an exception from Avs API.
 */
public class AvsException extends Exception {
    /**
     * errorCode holds the MCS error when built from an McsException, otherwise the caller's code;
     * scannerCode is -1 unless an McsException supplied a scanner ID.
     */
    public final int errorCode;
    public final int scannerCode;

    /**
     * Constructs an instance with a McsException object.
     * @param e the McsException object.
     */
    public AvsException(McsException e) {
        super(e.getMessage());

        errorCode = e.getError();
        scannerCode = e.getScannerID();
    }

    /**
     * Constructs an instance with a message and an error code.
     * @param message the message.
     * @param errorCode the error code.
     */
    public AvsException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
        // -1 marks that no scanner is tied to this error.
        this.scannerCode = -1;
    }

    /**
     * Gets the error code.
     * @return the error code.
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Gets the scanner code.
     * @return the scanner code
     */
    public int getScannerCode() {
        return scannerCode;
    }
}
