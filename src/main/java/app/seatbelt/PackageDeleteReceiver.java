/*
 * Handles the result of a package deletion for one package name and wakes threads waiting on a
 * shared lock. Inside the lock it reads the status. On a nonzero status it logs the details and
 * broadcasts the package name and code to the security package. It then sends an analytics
 * uninstall log either way and calls notifyAll.
 */
package app.seatbelt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import devicesecurity.AnalyticsLogger;
import devicesecurity.ProviderUris;

public final class PackageDeleteReceiver extends BroadcastReceiver {
    public final Object lock;

    public final String packageName;

    public PackageDeleteReceiver(String packageName, Object lock) {
        super();
        this.lock = lock;
        this.packageName = packageName;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        synchronized (lock) {
            String result;
            // A missing status extra defaults to 1, so it counts as a failure; only 0 is success.
            int statusCode = intent.getIntExtra("android.content.pm.extra.STATUS", 1);
            if (statusCode != 0) {
                result = "Failed";
                SeatbeltDsLog.warn("deletePackage: failed. return = " + statusCode + ". details: " + intent.getExtras());
                SeatbeltDsLog.warn("deletePackage: failed. " + intent.getStringExtra("android.content.pm.extra.STATUS_MESSAGE"));
                Intent statusIntent = new Intent("com.samsung.android.sm.security.service.DELETE_PACKAGE_STATUS");
                statusIntent.putExtra("com.samsung.android.sm.security.service.EXTRA_DELETE_PACKAGE_NAME", packageName);
                statusIntent.putExtra("com.samsung.android.sm.security.service.EXTRA_DELETE_PACKAGE_STATUS", statusCode);
                // setPackage limits delivery of the status broadcast to that one package.
                statusIntent.setPackage(ProviderUris.securityPackageName);
                context.sendBroadcast(statusIntent);
            } else {
                result = "Succeeded";
            }
            AnalyticsLogger.sendUninstallDetectedLog(packageName, result);
            // notifyAll needs the monitor, which the synchronized block holds; waiters must
            // synchronize on this same lock object.
            lock.notifyAll();
        }
    }
}
