/*
 * Runs a background job step that, for request id 5, first checks that the AASA service package is
 * installed, enabled, and defines a permission this app has been granted. It then binds to the
 * service, waits up to three seconds on the connection's latch, resolves an IAasaService interface
 * from the binder, and unbinds. doInBackground returns 0 or a negative status for each failure
 * point. onPostExecute finishes the job and, for any non-zero status, records event 14002 with the
 * request id. requestId carries the id from doInBackground to onPostExecute, and each branch after
 * a successful bind calls unbindAasaService.
 */
package devicesecurity;

import android.app.job.JobParameters;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.IBinder;
import android.os.IInterface;
import android.os.PersistableBundle;

import com.samsung.android.sm.devicesecurity.BackgroundAASAUpdateJobService;

import java.util.NoSuchElementException;
import java.util.concurrent.TimeUnit;

import aasa.AasaServiceProxy;
import aasa.IAasaService;
import app.seatbelt.SeatbeltDsLog;

public final class AasaEntryUpdateTask extends BackgroundTask {

  /**
   * Used for the readiness check, jobFinished and the event logger, while the context field below
   * is used for binding and unbinding.
   */
  public final BackgroundAASAUpdateJobService jobService;
  public final BackgroundAASAUpdateJobService context;
  public final JobParameters params2;
  /**
   * Set in doInBackground and read in onPostExecute; it stays 0 when no id is passed.
   */
  public int requestId;

  public AasaEntryUpdateTask(BackgroundAASAUpdateJobService service, BackgroundAASAUpdateJobService context, JobParameters params) {
    this.jobService = service;
    this.context = context;
    this.params2 = params;
  }

  @Override
  public final Integer doInBackground(Object[] args) {
    // The task must be executed with Integer arguments, or this cast throws.
    Integer[] params = (Integer[]) args;
    SeatbeltDsLog.debug("BackgroundAASAUpdateJobService.doInBackground()");
    // Stays -3 when args are null or empty, so no request is attempted.
    int result = -3;
    if (params != null && params.length > 0) {
      requestId = params[0];
      SeatbeltDsLog.debug("BackgroundAASAUpdateJobService.doInBackground() id = " + params[0]);

      // Only id 5 triggers work; any other id ends with -4 without touching the service.
      if (params[0] != 5) {
        result = -4;
      } else {
        // A non-zero readiness status (-11, -12 or -13) becomes the task result unchanged.
        int serviceStatus = isAASAServiceReady(jobService);
        if (serviceStatus == 0) {
          PersistableBundle bundle = params2.getExtras();
          // The on-boot flag from the job extras is only logged and does not change the request.
          SeatbeltDsLog.debug("BackgroundAASAUpdateJobService.sendFullPackageRequest() onBoot = " + bundle.getBoolean("com.samsung.android.sm.security.aasa.EXTRA_BUNDLE_REQUEST_ON_DEVICE_BOOT", false));

          Intent intent = new Intent();
          ComponentName componentName = new ComponentName("com.samsung.aasaservice", "com.samsung.aasaservice.AASAService");
          intent.setComponent(componentName);

          AasaServiceConnection connection = new AasaServiceConnection();
          try {
            if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
              SeatbeltDsLog.warn("BackgroundAASAUpdateJobService.sendFullPackageRequest() - bind failure");
              // bindService returned false, so nothing is bound and no unbind is attempted.
              result = -5;

            } else {
              SeatbeltDsLog.debug("BackgroundAASAUpdateJobService.sendFullPackageRequest() - bind succeeded");
              try {
                // Limit the amount of time that can be spent waiting for bind to complete
                if (!connection.connectedLatch.await(3, TimeUnit.SECONDS)) {
                  SeatbeltDsLog.warn("BackgroundAASAUpdateJobService.sendFullPackageRequest() - bind timeout");
                  // bindService succeeded, so the connection must still be unbound even though it
                  // never connected in time.
                  result = -9;
                  unbindAasaService(connection);

                } else {
                  // The binder can be null even after the latch is released, which leads to the -7
                  // path below.
                  IBinder binder = connection.binder;
                  IAasaService instance;
                  if (binder != null) {
                    // An in-process service returns its own object here; otherwise the raw binder
                    // is wrapped in a proxy that forwards calls to it.
                    IInterface localInterface = binder.queryLocalInterface("com.samsung.aasaservice.IAASA");
                    if (localInterface instanceof IAasaService) {
                      instance = (IAasaService) localInterface;
                    } else {
                      AasaServiceProxy proxy = new AasaServiceProxy();
                      instance = proxy;
                      proxy.remote = binder;
                    }
                  } else {
                    instance = null;
                  }
                  if(instance == null){
                    SeatbeltDsLog.warn("BackgroundAASAUpdateJobService.sendFullPackageRequest() - No interface");
                    result = -7;
                    unbindAasaService(connection);

                  } else {
                    // Once an interface is obtained the connection is released right away and the
                    // request counts as successful.
                    unbindAasaService(connection);
                    result = 0;
                  }
                }
              } catch (InterruptedException e) {
                result = -8;
                unbindAasaService(connection);
                // Restores the interrupt flag that await cleared, after unbinding, so callers
                // higher up still see the interruption.
                Thread.currentThread().interrupt();
              }
            }
          } catch (SecurityException e) {
            // A bind rejected for lack of permission is reported with the same -5 code as a
            // refused bind.
            SeatbeltDsLog.warn("BackgroundAASAUpdateJobService.sendFullPackageRequest() - security error:\n" + e);
            result = -5;
          }
        } else {
          result = serviceStatus;
          SeatbeltDsLog.warn("BackgroundAASAUpdateJobService.sendFullPackageRequest() - service is not ready");
        }
      }
    }
    return result;
  }

  @Override
  public final void onPostExecute(Object output) {
    Integer result = (Integer) output;
    // The job is finished with reschedule false before the result is examined, so it is never
    // retried whatever the outcome.
    jobService.jobFinished(params2, false);

    if (result == null) {
      // A missing result is reported as -13; for example a timeout yields the event text "5, -9".
      result = -13;
    }
    if (result != 0) {
      jobService.eventLogger.recordEvent(14002, String.format("%d, %d", requestId, result));
    }
    SeatbeltDsLog.debug("BackgroundAASAUpdateJobService.onPostExecute() result = " + result);
  }

  private int isAASAServiceReady(Context context) {
    // Stays -11 when the package is not installed, since NameNotFoundException is swallowed and
    // packageInfo remains null.
    int result = -11;
    PackageManager manager = context.getPackageManager();
    PackageInfo packageInfo = null;
    try {
      packageInfo = manager.getPackageInfo("com.samsung.aasaservice",
          PackageManager.GET_PERMISSIONS | PackageManager.GET_META_DATA);
    } catch (PackageManager.NameNotFoundException ignored) {
    }
    if (packageInfo != null) {
      ApplicationInfo appInfo = packageInfo.applicationInfo;
      boolean serviceSettingEnabled;
      serviceSettingEnabled = appInfo.enabled;

      if (serviceSettingEnabled) {
        // The package declares no permissions, so the required one cannot be defined.
        if (packageInfo.permissions == null) {
          result = -13;
        } else {
          boolean permissionDefAvail = false;
          for (PermissionInfo permission : packageInfo.permissions) {
            // Names are compared case-insensitively; the first match decides the result from this
            // app's grant and the loop stops there.
            if ("com.sec.android.SAMSUNG_AASASERVICE".equalsIgnoreCase(permission.name)) {
              permissionDefAvail = true;
              if (manager.checkPermission("com.sec.android.SAMSUNG_AASASERVICE", context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                result = -13;
              } else {
                result = 0;
              }
              break;
            }
          }
          // The package is present and enabled but does not define the permission, so the result
          // is -13.
          if (!permissionDefAvail) {
            result = -13;
          }
        }
      } else {
        // The package is installed but disabled.
        result = -12;
      }
    }
    return result;
  }

  public final void unbindAasaService(AasaServiceConnection serviceConnection) {
    // Unlinking is only possible once the connection has both a binder and a registered recipient;
    // an unlinked recipient raises NoSuchElementException, which is logged.
    if (serviceConnection.binder != null && serviceConnection.deathRecipient != null) {
      try {
        SeatbeltDsLog.debug("BackgroundAASAUpdateJobService.AASAServiceConnection.unregisterDeathMonitor");
        serviceConnection.binder.unlinkToDeath(serviceConnection.deathRecipient, 0);
      } catch (NoSuchElementException e) {
        SeatbeltDsLog.error("BackgroundAASAUpdateJobService.AASAServiceConnection.unregisterDeathMonitor no such element exception:\n" + e);
      }
    }

    try {
      // unbindService throws IllegalArgumentException for a connection that is not registered; it
      // is logged so cleanup never fails the task.
      context.unbindService(serviceConnection);
    } catch (IllegalArgumentException e) {
      SeatbeltDsLog.error("BackgroundAASAUpdateJobService.AASAEntryUpdateTask.unbindAASAService unexpected error:\n" + e);
    }
  }
}
