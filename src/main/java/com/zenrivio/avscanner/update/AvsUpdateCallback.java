/*
 * Receives update events: start, progress as numerator over denominator with status and host key,
 * errors, finish and cancellation.
 */
package com.zenrivio.avscanner.update;

public interface AvsUpdateCallback {
	public void started();
	public void progress(int status, int numerator, int denominator, int hostkey);
	public void error(int errorCode, int status, String userData);
	public void finished(boolean hasUpdate);
	public void canceled();
}
