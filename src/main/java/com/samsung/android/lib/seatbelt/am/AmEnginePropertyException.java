package com.samsung.android.lib.seatbelt.am;

/**
 * This exception is thrown when failed to get any property of anti-malware scan engine.
 * <p>
 * This has the reason of fail to get engine property.
 * </p>
 */
public class AmEnginePropertyException extends Exception {

	public final int errorCode;

	/**
	 * Constructs a <code>AmEnginePropertyException</code>.
	 * <p>
	 * This creates {@link AmEnginePropertyException} without any details.
	 * </p>
	 */
	public AmEnginePropertyException() {
		// Without details the error category is AmErrorCode.ERROR_UNKNOWN and the message is null.
		errorCode = AmErrorCode.ERROR_UNKNOWN;
	}

	/**
	 * The error code is stored as given and is not checked against the AmErrorCode constants.
	 */
	public AmEnginePropertyException(String detailMessage, int errorCode) {
		super(detailMessage);
		this.errorCode = errorCode;
	}

	/**
	 * Returns the error category of this exception.
	 * 
	 * @return {@link AmErrorCode#ERROR_UNKNOWN} for unknown error,
	 *         {@link AmErrorCode#ERROR_TIMEOUT} for socket timeout
	 *         or {@link AmErrorCode#ERROR_NETWORK_IO} for a network failure
	 */
	public int getErrorCode() {
		return errorCode;
	}
}
