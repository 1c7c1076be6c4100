/*
 * Runs one cloud scan on a worker thread. It opens an AmEngine, then returns -3 without scanning
 * when ScanUtils disallows network, or 0 when there are no targets. Otherwise it starts scanCloud
 * with a CloudScanCallback and blocks until the callback reports completion. Each path out syncs
 * cloud progress, flushes queued threats and closes the engine. The result is -1 when the worker
 * was cancelled and the callback's networkError otherwise; onPostExecute logs any code other than
 * -1 and 0.
 */
package devicesecurity;

import android.content.Context;

import app.seatbelt.SeatbeltDsLog;

import com.samsung.android.lib.seatbelt.am.AmEngine;
import com.samsung.android.lib.seatbelt.am.AmScanException;
import com.samsung.android.sm.devicesecurity.BackgroundCloudScanJobService;

import layout.EngineUtils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

public final class CloudScanTask extends ScanTaskBase {
   public final CloudScanCallback callback;
   public final EventLogger eventLogger;
   public final String[] targets;
   public final ScanResultOrganizer organizer;
   /**
    * Set true only after scanCloud returns without throwing.
    */
   public final AtomicBoolean isRunning = new AtomicBoolean(false);
   /**
    * Created per doInBackground call and set to null after closing.
    */
   public AmEngine engine;
   /**
    * Optional and assigned from outside; when it is null, both finish hooks do nothing.
    */
   public BackgroundCloudScanJobService scanService;

   public CloudScanTask(Context context, String[] targets, ScanResultOrganizer organizer) {
      // Passes task type 1, which is reported back to the service in the finish hooks.
      super(context, 1);
      this.callback = new CloudScanCallback(context, organizer);
      this.eventLogger = new EventLogger(context);
      this.targets = targets;
      this.organizer = organizer;
   }

   @Override
   public final Integer doInBackground(Object[] params) {
      this.engine = new AmEngine();
      this.engine.open(super.context);
      SeatbeltDsLog.debug("CloudScan: start...");
      // The network check comes before the target check, so with network disallowed an empty
      // target list still yields -3.
      if(!(new ScanUtils(super.context, false)).checkNetworkAllowed()) {
         this.organizer.syncCloudProgress();
         this.organizer.flushQueuedThreats();
         if(this.engine != null) {
            EngineUtils.closeEngine(this.engine, CloudScanTask.class.getName());
            this.engine = null;
         }
         return -3;
      } else if(this.targets.length == 0) {
         SeatbeltDsLog.debug("CloudScan: no scan target...");
         this.organizer.syncCloudProgress();
         this.organizer.flushQueuedThreats();
         if(this.engine != null) {
            EngineUtils.closeEngine(this.engine, CloudScanTask.class.getName());
            this.engine = null;
         }
         return 0;
      } else {
         // Reset the callback state before starting a new scan.
         this.callback.completed = false;
         this.callback.networkError = 0;
         this.callback.completionLatch = new CountDownLatch(1);

         // Holding this task's lock makes the cancelled check and the engine start one step with
         // respect to any other code that locks the task.
         synchronized(this) {
            if(!super.worker.isCancelled()) {
               try {
                  this.engine.scanCloud(this.targets, this.callback);
                  SeatbeltDsLog.debug("CloudScan: started.");
                  this.isRunning.set(true);
               } catch (AmScanException e) {
                  // A start failure goes through the callback as error -2 followed by completion,
                  // the same route the engine would take.
                  this.callback.onError(-2);
                  this.callback.onCompleted();
                  SeatbeltDsLog.logException(e);
               }
            } else {
               // The task was cancelled before starting, so the callback is completed by hand
               // because the engine will never do it.
               this.callback.onCanceled();
               this.callback.onCompleted();
            }
         }

         // Block until the engine reports completion.
         this.callback.awaitComplete();
         this.organizer.syncCloudProgress();
         this.organizer.flushQueuedThreats();
         if(this.engine != null) {
            EngineUtils.closeEngine(this.engine, CloudScanTask.class.getName());
            this.engine = null;
         }
         // Cancellation takes precedence over any error code; for example, a cancelled run whose
         // networkError is -2 still returns -1.
         return super.worker.isCancelled()?-1:this.callback.networkError;
      }
   }

   @Override
   public final void onCancelled(Object result) {
      // Tells the attached service that a scan of this type was cancelled; nothing is logged.
      if(this.scanService != null) {
         this.scanService.onScanCancelled(super.type);
      }

   }

   @Override
   public final void onPostExecute(Object result) {
      Integer code = (Integer)result;
      // Codes -1 and 0 are not logged. Everything else, such as -3 or an engine error, is recorded
      // under event 12005.
      if(code.intValue() != -1 && code.intValue() != 0) {
         String value = code.toString();
         this.eventLogger.recordEvent(12005, value);
      }

      if(this.scanService != null) {
         this.scanService.onScanFinished(super.type);
      }

   }
}
