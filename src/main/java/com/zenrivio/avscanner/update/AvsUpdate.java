/*
 * Runs one update at a time on a background UpdateThread, fed with McsParameter arrays built
 * either from a local file path or from fixed server settings. Two static atomic flags, shared by
 * every instance, record whether an update is running and whether a cancel was requested.
 * startUpdate claims the running flag before it builds the thread, and the updateThread field must
 * be cleared with close() before the next startUpdate can succeed.
 */
package com.zenrivio.avscanner.update;

import android.os.Build;

import com.zenrivio.UpdateJob;
import com.zenrivio.UpdateThread;
import com.zenrivio.avscanner.Avs;
import com.zenrivio.avscanner.AvsException;
import com.zenrivio.avscanner.AvsLog;
import com.zenrivio.mcs.McsParameter;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class AvsUpdate {
	public UpdateThread updateThread;

  /**
   * Static, so the one-update rule spans all instances: startUpdate sets it, while cancel(),
   * setIsUpdating and failed starts clear it.
   */
  public static final AtomicBoolean updatingFlag = new AtomicBoolean(false);
  public static final AtomicBoolean cancelFlag = new AtomicBoolean(false);

  public static AvsUpdate instance = null;

  public final void startUpdate(Avs.Handle handle, McsParameter[] params, AvsUpdateCallback callback) throws AvsException {
	  // compareAndSet lets only one caller move the flag from false to true; a second concurrent
	  // caller gets an exception instead of starting another thread.
	  if (!AvsUpdate.updatingFlag.compareAndSet(false, true)) {
		  throw new AvsException("Internal state error: the previous update is not finished.", 0);
	  }

    // A thread left over from an update that was never closed also blocks a start; the flag is
    // released first so later calls are not stuck behind it.
    if (this.updateThread != null) {
      AvsUpdate.updatingFlag.set(false);
      throw new AvsException("Internal state error: the previous update is not finished yet.", 0);
    }

	  this.updateThread = new UpdateThread(handle);
	  UpdateJob updateJob;
	  updateJob = new UpdateJob(handle, params, callback);
	  this.updateThread.setJob(updateJob);

    AvsUpdate.updatingFlag.set(true);
    AvsUpdate.cancelFlag.set(false);
	  try {
		  // If start throws, updateThread stays assigned, so close() is still needed before the
		  // next attempt.
		  this.updateThread.start();
	  } catch (IllegalThreadStateException e) {
		  AvsUpdate.updatingFlag.set(false);
		  throw new AvsException("IllegalThreadStateException occurred", 0);
	  }
  }

  public static boolean isCancelled() {
    return AvsUpdate.cancelFlag.get();
  }

  public static void setCancelled(boolean cancelled) {
    AvsUpdate.cancelFlag.set(cancelled);
  }

  /**
   * Changes only the two flags; nothing in this class interrupts or clears updateThread.
   */
  public static void cancel() {
	  setCancelled(true);
    setIsUpdating(false);
  }

  public synchronized static AvsUpdate getInstance(){
	  if(instance == null)
		  instance = new AvsUpdate();
    return instance;
  }

  public static boolean isUpdating() {
    return AvsUpdate.updatingFlag.get();
  }

  public static void setIsUpdating(boolean inProgress) {
    AvsUpdate.updatingFlag.set(inProgress);
  }

  public void close() {
	  this.updateThread = null;
  }

	/**
	 * It starts the update process from a local file.
	 *
	 * @param handle An AvsScanner handle.
	 * @param path Path of the update file.
	 * @param install Whether to install the update.
	 * @throws AvsException
	 */
	public synchronized void updateFromFile(Avs.Handle handle, String path, boolean install, AvsUpdateCallback cb) throws AvsException {
		AvsLog.i(handle, "start update from file: path = " + path);

		// A null handle or path returns without an exception and without touching either flag.
		if (handle == null) {
			AvsLog.w(handle, "handle is null");
			return;
		}

		if (path == null) {
			AvsLog.w(handle, "path is null");
			return;
		}

		ArrayList<McsParameter> params = new ArrayList<McsParameter>();
		// Parameter 7 carries the path, and parameter 13 carries 1 when install is true and 0
		// otherwise.
		params.add(new McsParameter(7, path));
		if (!install)
			params.add(new McsParameter(13, 0));
		else
			params.add(new McsParameter(13, 1));

    startUpdate(handle, params.toArray(new McsParameter[params.size()]), cb);
	}

	/**
	 * It starts the update process from the update servers.
	 * Server responses are directed to the callback.
	 *
	 * @param handle An AvsScanner handle.
	 * @param sc Store code.
	 * @throws AvsException
	 */
	public synchronized void updateFromServer(final Avs.Handle handle, final AvsUpdateCallback cb, final String sc) throws AvsException
	{
    AvsLog.i(handle, "updateFromServer");

		if (handle == null) {
      AvsLog.w(handle, "handle is null");
			return;
		}

		String deviceModel = "unknown";
		try {
			// Spaces become '+', so a model such as Pixel 7 is sent as Pixel+7; any encoding
			// failure keeps the value unknown.
			deviceModel = URLEncoder.encode(Build.MODEL, "UTF-8");
		} catch (Exception e) {}

		ArrayList<McsParameter> params = new ArrayList<McsParameter>();
		params.add(new McsParameter(9, "https://update.vendor.example/uv/android"));
		params.add(new McsParameter(10, "https://update.vendor.example/ml/android"));
		params.add(new McsParameter(12, "idt=g"));
		// A null sc is concatenated as the text sc=null.
		params.add(new McsParameter(12, "sc=" + sc));
		params.add(new McsParameter(12, "dm=" + deviceModel));

    startUpdate(handle, params.toArray(new McsParameter[params.size()]), cb);
	}
}
