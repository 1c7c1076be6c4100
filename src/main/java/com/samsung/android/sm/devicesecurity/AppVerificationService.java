/*
 * Runs app-install verification requests forwarded by AppVerificationReceiver. onCreate takes a
 * partial wake lock, starts a ServiceHandler on the main looper, builds the thread pool and marks
 * the app_verification status as started, and onDestroy reverses these steps. Each onStartCommand
 * checks the intent and may move the service into the foreground. It answers with
 * VERIFICATION_ALLOW when scanning is off or the APK file is absent; otherwise it extends the
 * system's verification timeout and hands an AppVerificationTask to the pool. Every path returns
 * START_STICKY.
 */
package com.samsung.android.sm.devicesecurity;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;

import devicesecurity.AppVerificationTask;
import devicesecurity.LoggingThreadPoolExecutor;
import devicesecurity.NamedThreadFactory;
import devicesecurity.PreferenceStore;
import devicesecurity.ScanRejectionHandler;
import devicesecurity.ScanUtils;

import handlers.ServiceHandler;

import app.seatbelt.SeatbeltDsLog;
import app.seatbelt.SeatbeltLog;

import notifications.NotificationHelper;

import java.io.File;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.TimeUnit;

/**
 * Background service that verifies attempted application installs.
 *
 * <p>This service is pretty much like a thread manager. It spawns {@link AppVerificationTask} with
 * the given parameters. It also provides a foreground notice while app verification tasks are
 * running.
 */
public class AppVerificationService extends Service {
  public static final int DEFAULT_FLAGS = 0;

  public PreferenceStore featureConfig;
  public ServiceData serviceStatus;
  public LoggingThreadPoolExecutor verificationExecutor;
  public PowerManager.WakeLock wakeLock;
  public ServiceHandler handler;

  /**
   * A SynchronousQueue stores no tasks, so each execute either hands the task to an idle thread or
   * starts a new one.
   */
  public final SynchronousQueue workQueue = new SynchronousQueue<Runnable>();
  public final NamedThreadFactory threadFactory = new NamedThreadFactory(0);
  public final ScanRejectionHandler rejectedHandler = new ScanRejectionHandler(this);

  @Override
  public final IBinder onBind(Intent paramIntent) {
    return null;
  }

  @Override
  public final void onCreate() {
    super.onCreate();
    SeatbeltDsLog.debug("AppVerificationService.onCreate()");

    PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
    wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "seatbelt::AppVerificationServiceWakelock");
    // The lock times out on its own after 1,860,000 ms (31 minutes) even if onDestroy never runs;
    // onDestroy releases it sooner if it is still held.
    wakeLock.acquire(1860000L);
    SeatbeltDsLog.debug("AppVerificationService acquire WakeLock PARTIAL_WAKE_LOCK");

    featureConfig = new PreferenceStore(getApplicationContext());
    featureConfig.logVersionInfo();

    handler = new ServiceHandler(this, Looper.getMainLooper(), 4);
    // Message 1 is the only one sent here; onDestroy removes messages 1 and 2 so that neither
    // stays queued after the service is destroyed.
    handler.sendEmptyMessage(1);

    // With one core thread, at most 100 threads and direct hand-off, a 101st concurrent task goes
    // to ScanRejectionHandler; idle threads, the core one included, end after 15 seconds.
    verificationExecutor = new LoggingThreadPoolExecutor(1, 100, 15L, TimeUnit.SECONDS, workQueue, threadFactory);
    verificationExecutor.allowCoreThreadTimeOut(true);
    verificationExecutor.setRejectedExecutionHandler(rejectedHandler);

    serviceStatus = new ServiceData(getApplicationContext());
    serviceStatus.setServiceStatus("app_verification", "started");
  }

  @Override
  public final void onDestroy() {
    SeatbeltDsLog.debug("AppVerificationService.onDestroy()");
    handler.removeMessages(1);
    handler.removeMessages(2);

    serviceStatus.setServiceStatus("app_verification", "completed");
    // shutdown lets tasks already running finish but accepts no new ones.
    verificationExecutor.shutdown();

    if ((wakeLock != null) && wakeLock.isHeld()) {
      wakeLock.release();
      SeatbeltDsLog.debug("AppVerificationService release WakeLock PARTIAL_WAKE_LOCK");
    }
    super.onDestroy();
  }

  @Override
  public final int onStartCommand(Intent intent, int flags, int startId) {
    SeatbeltDsLog.debug("AppVerificationService.onStartCommand()");

    // If Intent or its action is null, it should be skipped
    if (intent == null || intent.getAction() == null) {
      SeatbeltDsLog.debug(
          "AppVerificationService.onStartCommand: Intent is null");
      return START_STICKY;
    }

    String action = intent.getAction();
    if (!action.equals("com.samsung.android.sm.security.service.ACTION_START")) {
      SeatbeltDsLog.warn(
          "AppVerificationService.onStartCommand: invalid action = "
              + intent.getAction());
      return START_STICKY;
    }

    BaseBundle bundle = intent.getExtras();
    if (bundle == null) {
      SeatbeltDsLog.debug("bundle is null");

      return START_STICKY;
    }

    final int verificationId = bundle.getInt(PackageManager.EXTRA_VERIFICATION_ID);
    final String packageName = bundle.getString(PackageManager.EXTRA_VERIFICATION_PACKAGE_NAME);
    final String callee = bundle.getString(PackageManager.EXTRA_VERIFICATION_INSTALLER_PACKAGE);
    final Uri uri = intent.getData();

    try {
      // An update, meaning one where getPackageInfo succeeds, runs without a foreground notice
      // unless ScanUtils.isTrustedForegroundApp returns true. Any other exception, including one
      // from startForeground, is logged and the request continues in the background.
      boolean startInForeground = true;
      try {
        getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
        if (!ScanUtils.isTrustedForegroundApp(this)) {
          SeatbeltDsLog.debug("Update package with background service...");
          startInForeground = false;
        }
      } catch (PackageManager.NameNotFoundException e) {
        // Not installed yet: a new install is verified in the foreground
      }
      if (startInForeground) {
        Notification notification = NotificationHelper.createForegroundNotification(this);
        startForeground(1000, notification, 1073741824);
        SeatbeltDsLog.debug("Started app verification service foreground");
      }
    } catch (Exception e) {
      SeatbeltDsLog.logException(e);
      SeatbeltDsLog.error(e.getMessage());
      SeatbeltDsLog.debug("Started app verification service background");
    }

    if (uri == null) {
      SeatbeltDsLog.debug("File URI is null");
      return START_STICKY;
    }

    // The result is also copied into the task's scanEnabled field, where it is always true because
    // the false case returns below.
    boolean isScanEnabled =
        PreferenceStore.isSupportedRegion()
            && featureConfig.isFunctionUsageAllowed();

    if (!isScanEnabled) {
      SeatbeltLog.info("all features are disabled or disallowed.");
      ScanUtils.verifyPendingInstall(getPackageManager(), verificationId, PackageManager.VERIFICATION_ALLOW);
      return START_STICKY;
    }

    if (uri.getPath() == null) {
      SeatbeltDsLog.warn(
          "AppVerificationService.onStartCommand() - path is null"
              + " id = "
              + verificationId);
      ScanUtils.verifyPendingInstall(getPackageManager(), verificationId, PackageManager.VERIFICATION_ALLOW);
      return START_STICKY;
    }

    // The URI path is read as a local file path; a missing file is answered with
    // VERIFICATION_ALLOW rather than scanned.
    File file = new File(uri.getPath());
    if (!file.exists()) {
      SeatbeltDsLog.warn(
          "AppVerificationService.onStartCommand() path "
              + uri.getPath()
              + " does not exist."
              + " id = "
              + verificationId);
      ScanUtils.verifyPendingInstall(getPackageManager(), verificationId, PackageManager.VERIFICATION_ALLOW);
      return START_STICKY;
    }

    SeatbeltDsLog.debug(
        "AppVerificationService.onStartCommand() - request of app verification id = "
            + verificationId);

    long additionalTimeoutMillis;
    // SynchronousQueue.size() always returns 0, so this evaluates to (0 + 1) * 30000 + 60000 =
    // 90000 ms.
    synchronized (this) {
      additionalTimeoutMillis = (workQueue.size() + 1) * 30000L + 60000L;
    }

    // The extension is requested only when ScanUtils.hasVerifierTimeout returns false, and the
    // install is still answered with VERIFICATION_ALLOW if the extended time runs out.
    if (!ScanUtils.hasVerifierTimeout(getApplicationContext())) {
      PackageManager pm = getPackageManager();
      if (pm != null) {
        pm.extendVerificationTimeout(verificationId, PackageManager.VERIFICATION_ALLOW, additionalTimeoutMillis);
      }
    }

    Context applicationContext = getApplicationContext();
    // The task's own 60000 ms timeout is shorter than the 90000 ms extension requested above.
    AppVerificationTask task = new AppVerificationTask();
    task.timeoutMillis = 60000L;
    task.context = applicationContext;
    task.verificationId = verificationId;
    task.apkUri = uri;
    task.packageManager = applicationContext.getPackageManager();
    task.scanEnabled = isScanEnabled;
    task.packageName = packageName;
    task.requesterName = callee;
    verificationExecutor.execute(task);

    return START_STICKY;
  }
}
