package com.samsung.android.lib.seatbelt.am;

/**
 * This exception is thrown when failed to call scan up or scan process
 * <p>each property of this variable might be exceptional case.</p>
 */
public class AmScanException extends Exception {

	public final int errorCode;
	
	/**
	 * Constructs a <code>AmScanException</code>.
	 * <p>This creates {@link AmScanException} without any details.</p>
	 */
	public AmScanException() {
		// Without details the error category is AmErrorCode.ERROR_UNKNOWN and the message is null.
		errorCode = AmErrorCode.ERROR_UNKNOWN;
	}
	
	/**
	 * The error code is stored as given and is not checked against the AmErrorCode constants.
	 */
	public AmScanException(String detailMessage, int errorCode) {
		super(detailMessage);
		this.errorCode = errorCode;
	}
	
	/**
	 * Returns the error category of this exception.
	 * 
	 * @return {@link AmErrorCode#ERROR_UNKNOWN} for unknown error,
	 *         {@link AmErrorCode#ERROR_TIMEOUT} for socket timeout,
	 *         {@link AmErrorCode#ERROR_CONNTECTION_FAILURE} for connection failure or
	 *         {@link AmErrorCode#ERROR_NETWORK_IO} for a network failure
	 */
	public int getErrorCode() {
		return errorCode;
	}

}
