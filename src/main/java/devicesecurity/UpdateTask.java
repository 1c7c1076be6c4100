/*
 * Runs an AmEngine update in the background once app initialization has finished. It zeroes the
 * update progress row, then returns 1 when network use is not allowed or when
 * initialization_completed_time stays unset for 15 minutes. Otherwise it opens the engine, starts
 * the update and blocks until the callback reports completion, returning the callback's error
 * code. The engine is created, closed and cancelled only under the task's lock, which lets
 * cancelUpdateAsync, on its own thread, stop an update that is running. onPostExecute and
 * onCancelled pass jobId to the service, which must be a ScanStateListener.
 */
package devicesecurity;

import android.app.Service;
import android.app.job.JobParameters;
import android.content.ContentValues;
import android.content.Context;
import android.os.SystemClock;

import com.samsung.android.lib.seatbelt.am.AmEngine;
import com.samsung.android.lib.seatbelt.am.AmEngineUpdateException;

import app.seatbelt.SeatbeltDsLog;
import app.seatbelt.SeatbeltLog;
import app.seatbelt.SystemProperties;
import layout.EngineUtils;

public final class UpdateTask extends BackgroundTask {
  public final int jobId;
  public final Context context;
  public AmEngine engine;
  /**
   * The sales code is passed to the engine as the update session id.
   */
  public final String sessionId = SystemProperties.getSalesCode();
  /**
   * Set once the engine's cancelUpdate has been called, so a repeated cancel request does not call
   * it again.
   */
  public boolean initialized = false;
  public boolean background;
  /**
   * May stay null, in which case completion and cancellation go unreported.
   */
  public Service service;

  public UpdateTask(Context context, int jobId) {
    this.context = context;
    this.jobId = jobId;
  }

  @Override
  public final Integer doInBackground(Object[] args) {
    JobParameters[] params = (JobParameters[]) args;
    SeatbeltDsLog.debug("Update: start...");
    final int result;
    boolean interrupted = false;

    // True when no params are given or the first one is non-null; only a leading null parameter
    // selects foreground mode.
    background = params == null || params[0] != null;
    SeatbeltDsLog.debug("AsyncUpdateTask.doInBackground: background mode = " + background);

    ContentValues progressValue = new ContentValues();
    progressValue.put("current", 0);
    // Progress is reset before any early return, so a cancelled or skipped update still shows 0.
    context.getContentResolver().update(ProviderUris.updateProgressUri, progressValue, null, null);

    if (!(new ScanUtils(context, false)).checkNetworkAllowed()) {
      SeatbeltLog.warn("network is not available - cancel update");
      result = 1;
    } else {

      long startTime = System.currentTimeMillis();
      PreferenceStore prefs = new PreferenceStore(context);
      // Wait up to 15 minutes for initialization to complete
      while (System.currentTimeMillis() - startTime <= (1000 * 60 * 15)) {
        // Polled once a second until initialization has recorded a completion time.
        if (prefs.getLong("initialization_completed_time") > 0) {
          BackgroundUpdateCallback callback = new BackgroundUpdateCallback(this.context, background);
          synchronized (UpdateTask.this) {
            // Checked under the same lock that cancelUpdateAsync takes, so a cancel arriving
            // before this point ends the task with -1 before any engine is opened.
            if (worker.isCancelled()) {
              return -1;
            }
            engine = new AmEngine();
            engine.open(context);
            try {
              engine.update(sessionId, callback);
              SeatbeltDsLog.debug("Update: started.");
            } catch (Exception localException) {
              // A failure to start the update closes the engine and returns -2 without waiting on
              // the callback.
              SeatbeltDsLog.logException(localException);
              EngineUtils.closeEngine(engine, UpdateTask.class.getName());
              return -2;
            }
          }

          // await clears the interrupt flag when it throws, so waiting resumes until the callback
          // completes; the flag is restored afterwards.
          while (!callback.completed) {
            try {
              callback.finishedLatch.await();
            } catch (InterruptedException localInterruptedException) {
              interrupted = true;
            }
          }

          if (interrupted) {
            Thread.currentThread().interrupt();
          }
          SeatbeltDsLog.debug("AsyncUpdateTask.doInBackground: Completed ");
          synchronized (UpdateTask.this) {
            // Closed and nulled under the lock, so cancelUpdateAsync never calls cancelUpdate on
            // an engine that has been closed.
            if (engine != null) {
              EngineUtils.closeEngine(engine, UpdateTask.class.getName());
              engine = null;
            }
          }
          return callback.errorCode;
        } else {
          SystemClock.sleep(1000L);
        }
      }
      // Reached after 15 minutes of polling; it uses the same code 1 as a network refusal.
      result = 1;
      SeatbeltLog.warn("Initialization timeout - cancel update");
    }
    return result;
  }

  @Override
  public final void onCancelled(Object result) {
    SeatbeltDsLog.debug("AsyncUpdateTask.UpdateTask.onPostExecute");
    if (service != null) {
      ((ScanStateListener) service).onCanceled(jobId);
    }
  }

  @Override
  public final void onPostExecute(Object result) {
    SeatbeltDsLog.debug("AsyncUpdateTask.UpdateTask.onPostExecute");
    if (service != null) {
      ((ScanStateListener) service).onCompleted(jobId);
    }
  }

  public final void cancelUpdateAsync() {
    SeatbeltLog.info("AsyncUpdateTask: cancelUpdateAsync");
    (new Thread(() -> {
      UpdateTask updateTask = this;
      // Runs on a new thread because doInBackground holds this lock while opening and starting the
      // engine, and the caller should not block on it.
      synchronized (updateTask) {
        SeatbeltLog.info("AsyncUpdateTask: cancelUpdate");
        updateTask.cancel();
        AmEngine amEngine = updateTask.engine;
        // cancelUpdate is skipped when no engine is open yet, or when it has already been called
        // once.
        if (amEngine != null && !updateTask.initialized) {
          try {
            amEngine.cancelUpdate();
          } catch (AmEngineUpdateException e2) {
            SeatbeltDsLog.error("AsyncUpdateTask.cancelUpdate: " + e2.getMessage());
            SeatbeltDsLog.logException(e2);
          }
          updateTask.initialized = true;
        }
      }
      return;
    })).start();
  }
}
