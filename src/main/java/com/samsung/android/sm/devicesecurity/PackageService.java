/*
 * Runs package-related work items from WorkManager input data: uninstalling a package, after
 * stripping any device-admin role it holds, or answering a pending install verification. The
 * constructor builds the force-stop and uninstall helpers and marks the service row "started".
 * Each return path of doWork marks it "completed" through recordStatus. Uninstalling registers a
 * one-off receiver for a unique result action, then blocks on a shared lock until the result
 * arrives or a timeout expires.
 */
package com.samsung.android.sm.devicesecurity;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.SystemClock;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import devicesecurity.PreferenceStore;
import devicesecurity.ProviderUris;
import devicesecurity.ScanUtils;

import app.seatbelt.ForceStopper;
import app.seatbelt.PackageDeleteReceiver;
import app.seatbelt.SeatbeltDsLog;
import app.seatbelt.UninstallAction;

import java.util.List;
import java.util.Locale;

import androidx.work.Data;

public class PackageService extends Worker {

    public final Context context;
    public final PreferenceStore featureFlags;
    public final ForceStopper activityWrapper;
    public final UninstallAction uninstallHelper;

    public PackageService(Context context, WorkerParameters params) {
        super(context, params);
        this.context = context;
        // Holds the region, usage and consent checks that doWork uses to decide whether a
        // verification must be forced to allow.
        this.featureFlags = new PreferenceStore(getApplicationContext());
        ForceStopper forceStopper = new ForceStopper();
        forceStopper.activityManager =
                (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        this.activityWrapper = forceStopper;
        UninstallAction uninstallAction = new UninstallAction();
        uninstallAction.context = getApplicationContext();
        this.uninstallHelper = uninstallAction;
        recordStatus("started");
    }

    /**
     * Record the status of this job
     * @param status Can be either started or completed
     */
    public final void recordStatus(String status) {
        // The update has no selection, so it rewrites every row in the service table. An insert
        // happens only when the table had no row to update.
        ContentValues values = new ContentValues();
        values.put("name", "package");
        values.put("status", status);

        ContentResolver resolver = context.getContentResolver();
        if (resolver.update(ProviderUris.serviceUri, values, null, null) <= 0) {
            resolver.insert(ProviderUris.serviceUri, values);
        }
    }

    @Override
    public final Result doWork() {
        String action = getInputData().getString("action");
        // A missing action ends the work as a failure, but the status is still marked completed
        // first so the service row does not stay "started".
        if (action == null) {
            SeatbeltDsLog.warn("PackageService: Intent action is null");
            recordStatus("completed");
            return Result.failure();
        }

        if (action.equals("com.samsung.android.sm.security.service.ACTION_DELETE")) {
            String packageName = getInputData().getString("package_name");
            if (packageName == null) {
                SeatbeltDsLog.warn("PackageService: Package name is null");
                recordStatus("completed");
                return Result.failure();
            }

            // If package to delete is a device admin, remove it as admin first
            DevicePolicyManager devicePolicyManager = (DevicePolicyManager)
                    (context.getSystemService(Context.DEVICE_POLICY_SERVICE));

            List<ComponentName> adminList = null;
            if (devicePolicyManager != null) {
                adminList = devicePolicyManager.getActiveAdmins();
            }
            if (adminList != null && adminList.size() != 0) {
                for (ComponentName admin : adminList) {
                    // Only admin components whose package matches the one being deleted are
                    // handled; other active admins are left untouched.
                    if (packageName.equals(admin.getPackageName())) {
                        // The package is force-stopped both before and after its admin role is
                        // removed.
                        activityWrapper.forceStop(packageName);
                        devicePolicyManager.removeActiveAdmin(admin);
                        activityWrapper.forceStop(packageName);
                        // Pause for admin to be removed from system
                        int wait = 0;
                        // Polls at most 10 times with growing sleeps of 100, 200, …, 1000 ms, at
                        // most 5500 ms in total, and stops early once the admin is no longer
                        // active.
                        while (++wait <= 10 && devicePolicyManager.isAdminActive(admin)) {
                            SystemClock.sleep(wait * 100L);
                        }
                    }
                }
            }

            Object lock = new Object();
            SeatbeltDsLog.debug("deletePackage: ".concat(packageName));
            Locale locale = Locale.ENGLISH;
            // Process id, thread id and current time make the action unique, so this receiver
            // matches only the result of this uninstall request.
            String resultAction = UninstallAction.UNINSTALL_COMPLETED_ACTION + "-" + android.os.Process.myPid() + "-"
                    + android.os.Process.myTid() + "-" + System.currentTimeMillis();
            PackageDeleteReceiver deleteReceiver = new PackageDeleteReceiver(packageName, lock);
            IntentFilter filter = new IntentFilter(resultAction);
            // The receiver is not exported, and the result intent is limited to this app's own
            // package.
            uninstallHelper.context.registerReceiver(deleteReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            PackageInstaller packageInstaller = uninstallHelper.context.getPackageManager().getPackageInstaller();
            Intent resultIntent = new Intent(resultAction);
            resultIntent.setPackage(uninstallHelper.context.getPackageName());
            // FLAG_ONE_SHOT allows the sender to be used once. FLAG_MUTABLE lets the installer add
            // its status extras to the delivered intent.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(uninstallHelper.context, 1, resultIntent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_MUTABLE);
            // Wait up to 3 minutes for the uninstall result to reach the receiver
            synchronized (lock) {
                try {
                    // uninstall is called while holding the lock, which was also handed to the
                    // receiver. That way a notify on it cannot slip in before wait() begins, and
                    // wait() returns after 180000 ms (3 minutes) at the latest.
                    packageInstaller.uninstall(packageName, pendingIntent.getIntentSender());
                    lock.wait(180000L);
                } catch (InterruptedException | IllegalArgumentException e) {
                    SeatbeltDsLog.logException(e);
                    SeatbeltDsLog.error(e.getMessage());
                }
            }
            // The receiver is unregistered after the wait, whether the result arrived or the wait
            // timed out.
            uninstallHelper.context.unregisterReceiver(deleteReceiver);
        } else if (action.equals("com.samsung.android.sm.security.service.ACTION_PENDING_INSTALL")) {
            int id = 0;
            int verificationResult = -1;

            // Values are used only when stored as Integer. Otherwise id stays 0 and the result
            // stays -1, which is not VERIFICATION_ALLOW.
            if (getInputData().getKeyValueMap().get(
                    "android.content.pm.extra.VERIFICATION_ID") instanceof Integer) {
                id = (Integer) getInputData().getKeyValueMap().get(
                        "android.content.pm.extra.VERIFICATION_ID");
            }
            if (getInputData().getKeyValueMap().get(
                    "android.content.pm.extra.VERIFICATION_RESULT") instanceof Integer) {
                verificationResult = (Integer) getInputData().getKeyValueMap().get(
                        "android.content.pm.extra.VERIFICATION_RESULT");
            }

            // If any gate fails, the install is allowed unconditionally, whatever result was
            // passed in.
            if (!PreferenceStore.isSupportedRegion() ||
                    !featureFlags.isFunctionUsageAllowed() ||
                    !featureFlags.isInstallAutoScanAgreed()) {
                verificationResult = PackageManager.VERIFICATION_ALLOW;
            }

            if (verificationResult != PackageManager.VERIFICATION_ALLOW) {
                ContentResolver resolver = context.getContentResolver();
                // A non-allowing result removes the verification row keyed by the id as text; id
                // 42, for example, targets the path segment "42".
                Uri uri = Uri.withAppendedPath(ProviderUris.appVerificationUri, Integer.toString(id));
                resolver.delete(uri, null, null);
            }

            // The platform is answered for every pending-install request, allowed or not.
            ScanUtils.verifyPendingInstall(context.getPackageManager(), id, verificationResult);
        }

        recordStatus("completed");
        return Result.success(Data.EMPTY);
    }
}
