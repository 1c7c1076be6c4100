/*
 * Exercises install verification through the app's entry points. A package-needs-verification
 * broadcast goes to AppVerificationReceiver, which starts AppVerificationService. The service
 * scans the APK on its executor, records a row under appVerificationUri, and either answers the
 * package manager or starts the security app's screen to ask the user. Other tests send a
 * verification answer and an uninstall request through the content provider. Results are read back
 * from Robolectric's shadows of the package manager, the installer and the application.
 */
package com.samsung.android.sm.devicesecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import devicesecurity.PreferenceStore;
import devicesecurity.ProviderUris;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/** Install-time verification, the verification answer and uninstall requests. */
@RunWith(RobolectricTestRunner.class)
public class AppVerificationTest {
    /**
     * The action that the user-facing screen must handle; the detection test registers an activity
     * with this filter so the started intent resolves to it.
     */
    static final String VERIFICATION_REQUIRED = "com.samsung.android.sm.security.appverification.ACTION_VERIFICATION_REQUIRED";

    Application app;
    PackageManager pm;
    PreferenceStore prefs;

    /** The app started, the EULA accepted (which loads the engine's bundled sets, listing the EICAR test file), the install-scan consent given. */
    @Before
    public void setUp() throws Exception {
        // acceptEula returns only after the engine set-up and the scheduler have finished, so
        // scans already have the bundled sets.
        AppStart start = new AppStart().acceptEula();
        app = start.app;
        pm = app.getPackageManager();
        prefs = start.prefs;
        prefs.putString("permission_function_install_auto_scan_agreed", "true");
    }

    File apk(String name, String content) throws Exception {
        File file = new File(app.getFilesDir(), name);
        // The content is written as is; the file is not a real archive.
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** The platform's verification broadcast, at the receiver that the manifest declares. */
    void requestVerification(int id, String packageName, File apk) {
        // The explicit class sends the broadcast straight to the receiver. The verification id set
        // here keys both the platform's recorded result and the stored row.
        Intent intent = new Intent(Intent.ACTION_PACKAGE_NEEDS_VERIFICATION)
                .setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive")
                .setClass(app, AppVerificationReceiver.class)
                .putExtra(PackageManager.EXTRA_VERIFICATION_ID, id)
                .putExtra(PackageManager.EXTRA_VERIFICATION_PACKAGE_NAME, packageName)
                .putExtra(PackageManager.EXTRA_VERIFICATION_INSTALLER_PACKAGE, "com.android.vending");
        app.sendBroadcast(intent);
        // Broadcasts are delivered on the main looper. Idling it runs the receiver before this
        // returns, so results given at once by the receiver can be checked right away.
        ShadowLooper.idleMainLooper();
    }

    /** Runs the service that the receiver started until its verification task has ended. */
    void runVerificationService() throws Exception {
        // getNextStartedService consumes the intent, so each call sees the next start the receiver
        // made.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AppVerificationService.class.getName(), started.getComponent().getClassName());
        ServiceController<AppVerificationService> service =
                Robolectric.buildService(AppVerificationService.class, started).create().startCommand(0, 1);
        service.destroy();
        // awaitTermination returns true only once the executor has been shut down and its tasks
        // have ended. The assertion therefore holds only if destroy shut it down and the scan
        // finished within 30 seconds.
        assertTrue(service.get().verificationExecutor.awaitTermination(30, TimeUnit.SECONDS));
    }

    /** The package's verification row: its id and threat name. */
    List<String> verificationRow(String packageName) {
        // The package name is appended as the last path segment. The assertion fails when there is
        // no row. threat_name reads null for a clean APK.
        try (Cursor c = app.getContentResolver().query(Uri.withAppendedPath(ProviderUris.appVerificationUri, packageName), null, null, null, null)) {
            assertTrue(c.moveToFirst());
            return Arrays.asList(c.getString(c.getColumnIndex("_id")), c.getString(c.getColumnIndex("threat_name")));
        }
    }

    @Test
    public void detectedApkIsHeldForTheUserWithItsThreatRecorded() throws Exception {
        // The security app's screen that asks the user.
        PackageInfo security = new PackageInfo();
        // Installs the security package and its activity so that the VERIFICATION_REQUIRED intent
        // has somewhere to resolve.
        security.packageName = ProviderUris.securityPackageName;
        shadowOf(pm).installPackage(security);
        ComponentName screen = new ComponentName(ProviderUris.securityPackageName, "VerificationActivity");
        shadowOf(pm).addActivityIfNotPresent(screen);
        shadowOf(pm).addIntentFilterForActivity(screen, new IntentFilter(VERIFICATION_REQUIRED));

        File apk = apk("bad.apk", AppStart.EICAR);
        PackageInfo archive = new PackageInfo();
        archive.packageName = "com.example.bad";
        archive.versionName = "1.0";
        archive.applicationInfo = new ApplicationInfo();
        archive.applicationInfo.packageName = "com.example.bad";
        // Makes the package manager parse this file as com.example.bad version 1.0, even though
        // its content is only the test string.
        shadowOf(pm).setPackageArchiveInfo(apk.getPath(), archive);

        requestVerification(11, "com.example.bad", apk);
        runVerificationService();

        assertEquals("EICAR-Test-File", verificationRow("com.example.bad").get(1));
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(VERIFICATION_REQUIRED, ask.getAction());
        assertEquals(screen, ask.getComponent());
        // The verification id travels to the screen so the user's answer can address this install.
        assertEquals(11, ask.getIntExtra(PackageManager.EXTRA_VERIFICATION_ID, 0));
        // Held for the user's answer for an hour, rejected if none comes.
        assertEquals(0, shadowOf(pm).getVerificationResult(11));
        assertEquals(PackageManager.VERIFICATION_REJECT, shadowOf(pm).getVerificationCodeAtTimeoutExtension(11));
    }

    @Test
    public void cleanApkIsAllowedAndRecordedClean() throws Exception {
        requestVerification(12, "com.example.good", apk("good.apk", "clean"));
        runVerificationService();
        assertEquals(PackageManager.VERIFICATION_ALLOW, shadowOf(pm).getVerificationResult(12));
        // The row's _id is the verification id, 12, and the threat is null.
        assertEquals(Arrays.asList("12", null), verificationRow("com.example.good"));
    }

    @Test
    public void featureOffAllowsAtOnceWithoutAScan() throws Exception {
        // With usage off, the receiver answers allow during the broadcast itself, so no idle wait
        // or service is needed.
        prefs.putString("permission_function_usage", "false");
        requestVerification(13, "com.example.bad", apk("bad.apk", AppStart.EICAR));
        assertEquals(PackageManager.VERIFICATION_ALLOW, shadowOf(pm).getVerificationResult(13));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void verifyAnswerFromTheProviderReachesThePlatform() throws Exception {
        // The path carries the verification id and the answer as segments. The answer reaches the
        // package manager asynchronously, so the test polls until the result is no longer 0,
        // meaning no result yet.
        assertEquals(1, app.getContentResolver().update(Uri.parse(ProviderUris.appVerificationUri + "/14/VERIFICATION_REJECT"), null, null, null));
        AppStart.await(() -> shadowOf(pm).getVerificationResult(14) != 0);
        assertEquals(PackageManager.VERIFICATION_REJECT, shadowOf(pm).getVerificationResult(14));
    }

    @Test
    public void uninstallRequestForAnInstalledPackageReachesTheInstaller() throws Exception {
        PackageInfo victim = new PackageInfo();
        victim.packageName = "com.example.victim";
        shadowOf(pm).installPackage(victim);

        // Deleting a package that is not installed affects 0 rows; an installed one returns 1 and
        // leads to an asynchronous uninstall through PackageInstaller.
        assertEquals(0, app.getContentResolver().delete(Uri.parse(ProviderUris.serviceUri + "/package/com.example.absent"), null, null));
        assertEquals(1, app.getContentResolver().delete(Uri.parse(ProviderUris.serviceUri + "/package/com.example.victim"), null, null));
        PackageInstaller installer = pm.getPackageInstaller();
        AppStart.await(() -> shadowOf(installer).getLastUninstalledStatusReceiver("com.example.victim") != null);

        // The platform reports the uninstall as done.
        IntentSender status = shadowOf(installer).getLastUninstalledStatusReceiver("com.example.victim");
        // Feeds STATUS_SUCCESS to the status receiver the app gave the installer. allMatch on an
        // empty list is true, so the final wait also ends when no PackageService work exists.
        status.sendIntent(app, 0, new Intent().putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS), null, null);
        AppStart.await(() -> WorkManager.getInstance(app).getWorkInfosByTag("PackageService").get().stream()
                .allMatch(w -> w.getState() == WorkInfo.State.SUCCEEDED));
    }
}
