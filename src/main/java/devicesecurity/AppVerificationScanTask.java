/*
 * Scans a queue of file paths one at a time with an AmEngine and, once the queue runs out or a
 * scan call throws, logs the elapsed time and writes two events. A caller fills the public fields,
 * at least context, engine, packageName, pendingPaths and startTime, then calls scanNext. scanNext
 * takes one path and starts a scan with this object as the callback, and each onCompleted callback
 * either starts the next path or calls finish. The canceled flag is only read at the next
 * scanNext, which empties the queue so that finish runs. A detection is kept only when the engine
 * reports category 3.
 */
package devicesecurity;

import android.content.Context;

import app.seatbelt.SeatbeltDsLog;
import app.seatbelt.SeatbeltLog;

import com.samsung.android.lib.seatbelt.am.AmEngine;
import com.samsung.android.lib.seatbelt.am.AmScanCallback;
import com.samsung.android.lib.seatbelt.am.AmScanException;
import com.samsung.android.lib.seatbelt.am.AmScanResult;

import java.util.ArrayDeque;

public final class AppVerificationScanTask implements AmScanCallback {
  public Context context;
  public AmEngine engine;
  public String packageName;
  public ArrayDeque pendingPaths;
  public long startTime;
  /**
   * The most recent result with category 3; a later detection overwrites an earlier one.
   */
  public AmScanResult detectedResult;
  public boolean failed;
  public boolean canceled;
  public int errorCode;
  public int state;
  public int status;

  public final void finish() {
    SeatbeltDsLog.debug("AppVerificationScanTask.complete = " + String.valueOf(this.status));
    long now = System.currentTimeMillis();
    long elapsedSeconds;
    // Elapsed time rounded to the nearest second
    if (this.startTime > 0L) {
      // Half-up rounding to whole seconds: startTime 1000 with now 2499 gives 1999 / 1000 = 1, and
      // now 2500 gives 3000 / 1000 = 2. A startTime of zero or less reports 0.
      elapsedSeconds = (now - this.startTime + 500L) / 1000L;
    } else {
      elapsedSeconds = 0L;
    }

    String pkg = this.packageName;
    SeatbeltDsLog.debug("AppVerificationScanTask.scan: PackageName = " + pkg);
    StringBuilder builder = (new StringBuilder()).append("AppVerificationScanTask.scan: VerificationTime(seconds) = ");
    String timeMessage = builder.append(elapsedSeconds).append(" seconds").toString();
    SeatbeltDsLog.debug(timeMessage);
    // The same package and seconds go into two events, codes 19001 and 19000, which differ only in
    // the separator (two spaces or one).
    builder = (new StringBuilder()).append(pkg).append("  ").append(elapsedSeconds);
    EventLogger.insertEvent(this.context, 19001, builder.toString());
    Context notifyContext = this.context;
    EventLogger.insertEvent(notifyContext, 19000, pkg + " " + elapsedSeconds);
    // The state reaches 4 only after both events are written.
    this.state = 4;
  }

  public final synchronized void scanNext() {
    if (this.canceled) {
      // Emptying the queue makes the isEmpty check below choose finish. A scan already running in
      // the engine is not stopped here.
      this.pendingPaths.clear();
    }

    StringBuilder builder = (new StringBuilder()).append("AppverificationScanTask.scanUncompletedPaths: size: ");
    int size = this.pendingPaths.size();
    String message = builder.append(size).toString();
    SeatbeltDsLog.debug(message);
    if (!this.pendingPaths.isEmpty()) {
      String path = (String)this.pendingPaths.poll();

      try {
        // The engine reports back through this object's callbacks. If the call throws, the
        // remaining queued paths are not tried and the task finishes at once with failed set.
        this.engine.scanWithPath(path, this);
      } catch (AmScanException e) {
        SeatbeltDsLog.logException(e);
        message = e.getMessage();
        SeatbeltDsLog.error(message);
        this.failed = true;
        this.finish();
      }

    } else {
      this.finish();
    }
  }

  @Override
  public void onCanceled() {
    StringBuilder builder = (new StringBuilder()).append("AppVerificationScanTask.onCanceled: scan canceled = ");
    String statusText = String.valueOf(this.status);
    builder = builder.append(statusText);
    statusText = builder.toString();
    SeatbeltDsLog.debug(statusText);
  }

  @Override
  public void onClean(String path) {
    StringBuilder builder = new StringBuilder("AppVerificationScanTask.onClean: ").append(path).append(", ");
    String statusText = String.valueOf(this.status);
    builder = builder.append(statusText);
    String message = builder.toString();
    SeatbeltDsLog.debug(message);
  }

  @Override
  public synchronized void onCompleted() {
    // With canceled set and paths still queued, this goes through scanNext, which clears the queue
    // and then finishes.
    if (!this.pendingPaths.isEmpty()) {
      this.scanNext();
    } else {
      this.finish();
    }
  }

  @Override
  public void onDetected(AmScanResult result) {
    // A null result, a null path or any category other than 3 leaves detectedResult as it is.
    if (result != null && result.getPath() != null && result.getCategory() == 3) {
      this.detectedResult = result;
      StringBuilder builder = (new StringBuilder()).append("AppVerificationScanTask.onDetected  ");
      String statusText = String.valueOf(this.status);
      builder = builder.append(statusText);
      String message = builder.toString();
      SeatbeltDsLog.debug(message);
    }
  }

  @Override
  public void onError(int errorCode) {
    StringBuilder builder = (new StringBuilder()).append("Connection timeout = ");
    String message = builder.append(errorCode).toString();
    SeatbeltLog.warn(message);
    // Only the last error code is kept. Completion still depends on onCompleted or a throwing scan
    // call.
    this.errorCode = errorCode;
    this.failed = true;
  }

  @Override
  public void onFileScanned(String path) {
  }
}
