/*
 * Answers package-verification broadcasts by running each request through a chain of checks. A
 * request that fails any check is answered at once with VERIFICATION_ALLOW through
 * ScanUtils.verifyPendingInstall. A request passes only if it has an APK URI, its features are
 * enabled and agreed, its data loader is not incremental and its package is not preloaded. That
 * request goes on as a clone of the broadcast intent to AppVerificationService, which then gives
 * the response.
 */
package com.samsung.android.sm.devicesecurity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.BaseBundle;

import devicesecurity.PreferenceStore;
import devicesecurity.ProviderUris;
import devicesecurity.ScanUtils;

import app.seatbelt.SeatbeltDsLog;
import app.seatbelt.SeatbeltLog;

public class AppVerificationReceiver extends BroadcastReceiver {

  @Override
  public final void onReceive(Context context, Intent intent) {
    if (intent == null) return;

    String action = intent.getAction();
    SeatbeltDsLog.debug("AppVerificationReceiver.onReceive: action = " + action);
    if (Intent.ACTION_PACKAGE_NEEDS_VERIFICATION.equals(action)) {
      BaseBundle extras = intent.getExtras();

      if (extras == null) {
        SeatbeltDsLog.warn("Verification request: bundle is null");

      } else {
        PreferenceStore config = new PreferenceStore(context);
        // A missing extra reads as 0, so a malformed request still yields an id to answer.
        final int verificationId = extras.getInt(PackageManager.EXTRA_VERIFICATION_ID);
        final String packageName =
            extras.getString(PackageManager.EXTRA_VERIFICATION_PACKAGE_NAME);
        final Uri apkUri = intent.getData();
        final PackageManager pm = context.getPackageManager();

        if (apkUri == null) {
          SeatbeltDsLog.debug("AppVerificationReceiver.performVerification: Uri is null");
          ScanUtils.verifyPendingInstall(pm, verificationId, PackageManager.VERIFICATION_ALLOW);

        } else if (!PreferenceStore.isSupportedRegion()
            || !config.isFunctionUsageAllowed()
            || !config.isInstallAutoScanAgreed()) {
          SeatbeltLog.info("All features are disabled or not activated..");
          ScanUtils.verifyPendingInstall(pm, verificationId, PackageManager.VERIFICATION_ALLOW);

        } else if (intent.getIntExtra("android.content.pm.extra.DATA_LOADER_TYPE", 0) == 2) {
          SeatbeltDsLog.debug("AppVerificationReceiver.performVerification: Package is incremental. Skip");
          ScanUtils.verifyPendingInstall(pm, verificationId, PackageManager.VERIFICATION_ALLOW);
        } else if (ScanUtils.isPreloaded(context, packageName)) {
          SeatbeltDsLog.warn("AppVerificationTask.run: package " + packageName + " is preload app. id = " + verificationId);
          ScanUtils.verifyPendingInstall(pm, verificationId, PackageManager.VERIFICATION_ALLOW);
        } else {
          SeatbeltDsLog.debug("AppVerificationReceiver.performVerification(): verification id: "
                  + verificationId);
          SeatbeltDsLog.debug("AppVerificationReceiver.performVerification(): " + apkUri.getPath());

          // Removes any row already stored under this verification id in the app-verification
          // provider before the service is started for it.
          Uri deleteUri =
              Uri.withAppendedPath(
                  ProviderUris.appVerificationUri, Integer.toString(verificationId));
          context.getContentResolver().delete(deleteUri, null, null);

          // Cloning keeps the data URI and every verification extra, which
          // AppVerificationService.onStartCommand reads back.
          Intent i = (Intent) intent.clone();
          i.setClass(context, AppVerificationService.class);
          i.setAction("com.samsung.android.sm.security.service.ACTION_START");
          context.startService(i);
        }
      }
    }
  }
}
