package com.samsung.android.lib.seatbelt.am;

/**
 * Error category of {@link AmEngineUpdateException} and {@link AmScanCallback#onError(int)}.
 */
public class AmErrorCode {
	/**
	 * When unknown error.
	 */
	public static final int ERROR_UNKNOWN = 0;

	/**
	 * When connection failure on network, DO NOT USE THIS. (Typo correction only).
	 * <br><b>NOTE:</b> {@link #ERROR_CONNECTION_FAILURE} is the correct one.
	 */
	public static final int ERROR_CONNTECTION_FAILURE = 2;  // typo correction only!!
	
	/**
	 * When connection failure on network.
	 */
	public static final int ERROR_CONNECTION_FAILURE = 2;

	/**
	 * When socket timeout.
	 */
	public static final int ERROR_TIMEOUT = 1;  

	/**
	 * When network failure.
	 */
	public static final int ERROR_NETWORK_IO = 3;
}
