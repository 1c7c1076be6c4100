package com.zenrivio.avscanner.update;

/**
 * Notifications for the start, progress and end of an update.
 */
public interface AvsUpdateTask {

	/**
	 * It is called when update started.
	 */
	public void onUpdateStarted();

	public void onUpdating();

	/**
	 * It is called when update finished.
	 */
	public void onUpdateFinished();
}
