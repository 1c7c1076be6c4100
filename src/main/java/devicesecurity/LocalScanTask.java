/*
 * Runs one local scan on a worker thread. It opens an AmEngine in mode 1 and prefers the engine's
 * reported database version over the stored local_database_version. It returns -1 if the task is
 * already cancelled or 0 if there are no targets. Otherwise it starts scanLocal with a mode-0
 * LocalScanCallback and blocks until completion, then syncs local progress, flushes queued threats
 * and closes the engine. Results other than -1 and 0 are logged as event 11005, and the attached
 * service is told whether the scan finished or was cancelled.
 */
package devicesecurity;

import android.content.Context;

import app.seatbelt.SeatbeltDsLog;

import com.samsung.android.lib.seatbelt.am.AmEngine;
import com.samsung.android.lib.seatbelt.am.AmEngineInfo;
import com.samsung.android.lib.seatbelt.am.AmScanException;
import com.samsung.android.sm.devicesecurity.BackgroundLocalScanJobService;

import layout.EngineUtils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

public final class LocalScanTask extends ScanTaskBase {
   /**
    * This is the engine open mode, separate from the callback's own scanMode, which is 0 here.
    */
   public final int scanMode = 1;
   public final LocalScanCallback callback;
   public final EventLogger eventLogger;
   public final String[] targets;
   public final ScanResultOrganizer organizer;
   public final AtomicBoolean isRunning = new AtomicBoolean(false);
   public AmEngine engine;
   public BackgroundLocalScanJobService scanService;

   public LocalScanTask(Context context, String[] targets, ScanResultOrganizer organizer) {
      super(context, 1);
      // The stored version is a fallback, used only when the engine reports none.
      String datVersion = (new PreferenceStore(context)).getString("local_database_version");
      // Mode 0 selects the callback's threat-timestamp path rather than its history path.
      this.callback = new LocalScanCallback(context, organizer, 0);
      this.callback.datVersion = datVersion;
      this.eventLogger = new EventLogger(context);
      this.targets = targets;
      this.organizer = organizer;
   }

   @Override
   public final Integer doInBackground(Object[] params) {
      this.engine = new AmEngine();
      this.engine.open(super.context, this.scanMode);
      AmEngineInfo engineInfo = this.engine.getInfo();
      // The engine's version replaces the stored one only when it is non-null.
      if(engineInfo != null && engineInfo.getDatabaseVersion() != null) {
         this.callback.datVersion = engineInfo.getDatabaseVersion();
      }

      SeatbeltDsLog.debug("LocalScan: start...");
      // Cancellation is checked before targets, so a cancelled task returns -1 even with no
      // targets. Unlike the cloud task, this task has no network check.
      if(super.worker.isCancelled()) {
         this.organizer.syncLocalProgress();
         this.organizer.flushQueuedThreats();
         if(this.engine != null) {
            EngineUtils.closeEngine(this.engine, LocalScanTask.class.getName());
            this.engine = null;
         }
         return Integer.valueOf(-1);
      } else if(this.targets.length == 0) {
         SeatbeltDsLog.debug("LocalScan: no scan target...");
         this.organizer.syncLocalProgress();
         this.organizer.flushQueuedThreats();
         if(this.engine != null) {
            EngineUtils.closeEngine(this.engine, LocalScanTask.class.getName());
            this.engine = null;
         }
         return Integer.valueOf(0);
      } else {
         // Cleared before the new start so that it reflects only this run.
         this.isRunning.set(false);
         // Reset the callback state before starting a new scan.
         this.callback.completed = false;
         this.callback.networkError = 0;
         this.callback.completionLatch = new CountDownLatch(1);

         // The cancelled check and the engine start happen under this task's lock, as one step for
         // any other code that locks the task.
         synchronized(this) {
            if(!super.worker.isCancelled()) {
               try {
                  this.engine.scanLocal(this.targets, this.callback);
                  SeatbeltDsLog.debug("LocalScan: started.");
                  this.isRunning.set(true);
               } catch (AmScanException e) {
                  SeatbeltDsLog.logException(e);
                  // A start failure is reported as error -2 and then completed through the
                  // callback, just as the engine would report it.
                  this.callback.onError(-2);
                  this.callback.onCompleted();
               }
            } else {
               // The engine was never started, so the callback is completed here.
               this.callback.onCanceled();
               this.callback.onCompleted();
            }
         }

         // Block until the engine reports completion.
         this.callback.awaitComplete();
         this.organizer.syncLocalProgress();
         this.organizer.flushQueuedThreats();
         if(this.engine != null) {
            EngineUtils.closeEngine(this.engine, LocalScanTask.class.getName());
            this.engine = null;
         }
         // Cancellation takes precedence: a cancelled run returns -1 even if networkError was set.
         return super.worker.isCancelled()?Integer.valueOf(-1):Integer.valueOf(this.callback.networkError);
      }
   }

   @Override
   public final void onCancelled(Object result) {
      if(this.scanService != null) {
         this.scanService.onScanCancelled(super.type);
      }

   }

   @Override
   public final void onPostExecute(Object result) {
      Integer code = (Integer)result;
      // Codes -1 and 0 are not logged; any other code is recorded under event 11005.
      if(code.intValue() != -1 && code.intValue() != 0) {
         String value = code.toString();
         this.eventLogger.recordEvent(11005, value);
      }

      if(this.scanService != null) {
         this.scanService.onScanFinished(super.type);
      }

   }
}
