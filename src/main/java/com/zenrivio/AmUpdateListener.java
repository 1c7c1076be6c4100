/*
 * Relays an engine update's progress, errors, completion and cancellation to an
 * AmEngineUpdateCallback, logging each event first. onStarted saves the engine info so that
 * onResult can hand the callback both the earlier info and the current info. onResult clears the
 * session worker and the global updating flag, and resets the engine status to 0. It then calls
 * onCompleted once and drops the callback, so any event after that is only logged.
 */
package com.zenrivio;

import com.samsung.android.lib.seatbelt.am.AmEngine;
import com.samsung.android.lib.seatbelt.am.AmEngineInfo;
import com.samsung.android.lib.seatbelt.am.AmEngineUpdateCallback;

public class AmUpdateListener implements UpdateListener
{
	public AmEngineUpdateCallback callback;
	public AmEngineInfo engineInfo = null;
	public final AmEngine engine;
	public final ScanEngineManager.ScanHandle logContext;
	public final UpdateManager updateSession;


	@Override
	public void onStarted()
	{
		EngineLog.logInfo(logContext, "update process started");

		if (engine != null)
			engineInfo = engine.getInfo();
	}


	@Override
	public void onProgress(int scannerId, int progress, int maxProgress, int operation)
	{
		EngineLog.logInfo(logContext, "update process in progress: scanner = " + scannerId
				+ ", status = " + operation
				+ ", " + progress + "/" + maxProgress);

		if (this.callback == null)
			return;

		// Only operation 5 from scanners 1, 2 or 3 reaches the callback; every other progress
		// event is only logged.
		if (operation == 5 &&
				(scannerId == 1
						|| scannerId == 2
						|| scannerId == 3)) {
			try {
				callback.onProgress(progress, maxProgress);
			} catch (Exception e) {
				EngineLog.logWarning(logContext, "exception occurred: message = " + e.getMessage());
			}
		}
	}


	@Override
	public void onError(int scannerId, int errCode, String errStr)
	{
		EngineLog.logInfo(logContext, "update process error: scanner = " + scannerId
				+ ", error = " + errCode
				+ ", message = " + errStr);

		if (this.callback == null)
			return;

		// A zero code is logged but not passed on. Otherwise the code is mapped to a category. If
		// the mapping or the callback throws, the callback is called again with 0.
		if (errCode != 0) {
			try {
				int updateErrorCode = ErrorCodes.getErrorCategory(errCode);
				callback.onError(updateErrorCode);
			} catch (Exception e) {
				EngineLog.logWarning(logContext, "exception occurred: message = " + e.getMessage());
				callback.onError(0);
			}
		}
	}


	@Override
	public void onResult(boolean success)
	{
		EngineLog.logInfo(logContext, "update process finished: succeeded = " + success);

		// Read before the current info is fetched. It holds what onStarted stored, and stays null
		// if onStarted never ran or the engine was null at that time.
		AmEngineInfo oldEngineInfo = engineInfo;
		AmEngineInfo newEngineInfo = engine.getInfo();

		if (updateSession != null)
			updateSession.clearWorker();
		UpdateManager.setUpdating(false);
		engine.setStatusSafely(0);

		if (callback != null) {
			callback.onCompleted(oldEngineInfo, newEngineInfo);
			callback = null;
		}
	}


	@Override
	public void onCancelled()
	{
		EngineLog.logInfo(logContext, "update process canceled");

		if (callback != null)
			callback.onCanceled();
	}


	public AmUpdateListener(AmEngine engine, ScanEngineManager.ScanHandle logContext, AmEngineUpdateCallback callback, UpdateManager updateSession)
	{
		this.callback = callback;
		this.engine = engine;
		this.logContext = logContext;
		this.updateSession = updateSession;
	}
}
