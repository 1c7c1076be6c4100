package com.samsung.android.lib.seatbelt.am;

/**
 * This exception is thrown when failed to update anti-malware engine and to retrieve engine update history.
 * <p>
 * This has the reason of fail to update engine or get update history.
 * </p>
 */
public class AmEngineUpdateException extends Exception {

	public final int errorCode;
	
	/**
	 * Constructs a <code>AmEngineUpdateException</code>.
	 * <p>
	 * This creates {@link AmEngineUpdateException} without any details.
	 * </p>
	 */
	public AmEngineUpdateException() {
		// Without details the error category is AmErrorCode.ERROR_UNKNOWN and the message is null.
		errorCode = AmErrorCode.ERROR_UNKNOWN;
	}
	
	/**
	 * The error code is stored as given and is not checked against AmErrorCode.
	 * ERROR_CONNTECTION_FAILURE and ERROR_CONNECTION_FAILURE share one value, so either compares
	 * equal.
	 */
	public AmEngineUpdateException(String detailMessage, int errorCode) {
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
