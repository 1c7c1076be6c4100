/*
 * A ThreadPoolExecutor calls rejectedExecution when it refuses an app verification task. The
 * handler logs the pool's active thread count together with the task's package and verification
 * id, allows the pending install through the package manager, and records the package through the
 * task.
 */
package devicesecurity;

import android.content.pm.PackageManager;

import app.seatbelt.SeatbeltLog;

import com.samsung.android.sm.devicesecurity.AppVerificationService;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

public final class ScanRejectionHandler implements RejectedExecutionHandler {
  public final AppVerificationService appVerificationService;

  public ScanRejectionHandler(AppVerificationService appVerificationService) {
    this.appVerificationService = appVerificationService;
  }

  @Override
  public final void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor) {
    AppVerificationService service = this.appVerificationService;
    // The cast means this handler is only valid on a pool that receives AppVerificationTask
    // instances. Any other Runnable would throw ClassCastException.
    AppVerificationTask task = (AppVerificationTask)runnable;
    int verificationId = task.verificationId;
    int activeCount = executor.getActiveCount();
    String packageName = task.packageName;
    String message = "ThreadPool still active: " + activeCount + ", packageName: " + packageName + ", vid: " + verificationId + " is rejected";
    SeatbeltLog.error(message);
    // The rejected task never runs, so its verification is allowed here and its package
    // recorded.
    ScanUtils.verifyPendingInstall(service.getPackageManager(), verificationId, PackageManager.VERIFICATION_ALLOW);
    task.insertPackageRecord(verificationId, packageName);
  }
}
