package com.samsung.android.lib.seatbelt.am;

/**
 * Callback object for receiving scan process report.
 */
public interface AmScanCallback {

	/**
	 * Callback method in scan progress when has scanned some files.
	 * <p>It's possible to call that method many times because this can be called whenever a new file is scanned.</p>
	 * @param filepath absolute file path of scanning
	 */
	public void onFileScanned(String filepath);
	
	/**
	 * Callback method in scan progress when has detected a clean file.
	 * <p>It's possible to call that method several times because this can be called whenever a clean file is detected.</p>
	 * @param filepath absolute file path is detected clean
	 */
	public void onClean(String filepath);
	
	/**
	 * Callback method in scan progress when has detected a malware file.
	 * <p>It's possible to call that method several times because this can be called whenever a malware file is detected.</p>
	 * @param scanResult scan report of detected file
	 * @see AmScanResult
	 * @see AmScanResult#getPath()
	 * @see AmScanResult#getDetectedName()
	 */
	public void onDetected(AmScanResult scanResult);
	
	/**
	 * Callback method when canceled the current scan progress.
	 */
	public void onCanceled();
	
	/**
	 * Callback method in anti-malware scan progress when some error happened in scan.
	 * @param errorCode error category
	 * @see AmErrorCode
	 */
	public void onError(int errorCode);
	
	/**
	 * Callback method when completed the current scan task successfully.
	 */
	public void onCompleted();
}
