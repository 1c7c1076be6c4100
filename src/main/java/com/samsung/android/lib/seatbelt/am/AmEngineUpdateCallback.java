package com.samsung.android.lib.seatbelt.am;

/**
 * Receives the events of one engine update started by AmEngine.update or updateFromFile.
 */
public interface AmEngineUpdateCallback {
	public void onProgress(int progress, int total);

	public void onCompleted(AmEngineInfo oldInfo, AmEngineInfo newInfo);

	public void onError(int errorCode);

	public void onCanceled();
}
