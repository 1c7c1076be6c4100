package com.samsung.android.sm.devicesecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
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
import androidx.work.impl.WorkManagerImpl;

import com.samsung.android.lib.seatbelt.am.AmEngine;
import com.samsung.android.lib.seatbelt.am.AmEngineInfo;
import com.samsung.android.lib.seatbelt.am.AmEngineUpdateCallback;

import devicesecurity.PreferenceStore;
import devicesecurity.ProviderUris;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/** Install-time verification (J12), the verification answer (J13) and uninstall requests (J14). */
@RunWith(RobolectricTestRunner.class)
public class AppVerificationTest {
    static final String EICAR = "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";
    static final String VERIFICATION_REQUIRED = "com.samsung.android.sm.security.appverification.ACTION_VERIFICATION_REQUIRED";

    final Application app = RuntimeEnvironment.getApplication();
    final PackageManager pm = app.getPackageManager();
    PreferenceStore prefs;
    Set<UUID> earlierWork;

    /** The provider, with the feature and the install-scan consent on. */
    @Before
    public void setUp() throws Exception {
        earlierWork = workIds(app);
        var controller = Robolectric.buildContentProvider(DeviceSecurityProvider.class);
        shadowOf(controller.get()).setCallingPackage(app.getPackageName());
        controller.create("com.samsung.android.sm.security.devicesecurityprovider");
        prefs = new PreferenceStore(app);
        prefs.putString("permission_function_usage", "true");
        prefs.putString("permission_function_install_auto_scan_agreed", "true");
    }

    /** The engine's bundled signature set, which lists the EICAR test file. */
    void loadTestSignatures() throws Exception {
        File set = new File(app.getCacheDir(), "initial_uv.dat");
        try (InputStream in = app.getAssets().open("initial_uv.dat")) {
            Files.write(set.toPath(), in.readAllBytes());
        }
        AmEngine engine = new AmEngine();
        engine.open(app);
        CountDownLatch loaded = new CountDownLatch(1);
        engine.updateFromFile(set.getPath(), new AmEngineUpdateCallback() {
            public void onProgress(int progress, int total) {}
            public void onCompleted(AmEngineInfo oldInfo, AmEngineInfo newInfo) { loaded.countDown(); }
            public void onError(int code) {}
            public void onCanceled() {}
        });
        assertTrue(loaded.await(20, TimeUnit.SECONDS));
        engine.close();
    }

    File apk(String name, String content) throws Exception {
        File file = new File(app.getFilesDir(), name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** The platform's verification broadcast, at the receiver that the manifest declares. */
    void requestVerification(int id, String packageName, File apk) {
        Intent intent = new Intent(Intent.ACTION_PACKAGE_NEEDS_VERIFICATION)
                .setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive")
                .setClass(app, AppVerificationReceiver.class)
                .putExtra(PackageManager.EXTRA_VERIFICATION_ID, id)
                .putExtra(PackageManager.EXTRA_VERIFICATION_PACKAGE_NAME, packageName)
                .putExtra(PackageManager.EXTRA_VERIFICATION_INSTALLER_PACKAGE, "com.android.vending");
        app.sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
    }

    /** Runs the service that the receiver started until its verification task has ended. */
    void runVerificationService() throws Exception {
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AppVerificationService.class.getName(), started.getComponent().getClassName());
        ServiceController<AppVerificationService> service =
                Robolectric.buildService(AppVerificationService.class, started).create().startCommand(0, 1);
        service.destroy();
        assertTrue(service.get().verificationExecutor.awaitTermination(30, TimeUnit.SECONDS));
    }

    /** The package's verification row: its id and threat name. */
    List<String> verificationRow(String packageName) {
        try (Cursor c = app.getContentResolver().query(Uri.withAppendedPath(ProviderUris.appVerificationUri, packageName), null, null, null, null)) {
            assertTrue(c.moveToFirst());
            return Arrays.asList(c.getString(c.getColumnIndex("_id")), c.getString(c.getColumnIndex("threat_name")));
        }
    }

    static final String[] WORK_TAGS = {"InitializationService", BackgroundTaskScheduler.class.getName(), "PackageService"};

    /** The app's work so far. WorkManager outlives a test in Robolectric's sandbox; older work is left aside. */
    static Set<UUID> workIds(Context app) throws Exception {
        Set<UUID> ids = new HashSet<>();
        for (String tag : WORK_TAGS) {
            WorkManager.getInstance(app).getWorkInfosByTag(tag).get().forEach(w -> ids.add(w.getId()));
        }
        return ids;
    }

    /**
     * Waits until the work that this test started (the provider and the consent start the
     * initialization) is neither running nor about to start. A worker starts on the main looper, so
     * one left half-started would keep a later test's unique work from running.
     */
    static void drain(Context app, Set<UUID> earlier) throws Exception {
        WorkManager workManager = WorkManager.getInstance(app);
        for (int quiet = 0, i = 0; quiet < 5 && i < 300; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
            boolean idle = true;
            for (String tag : WORK_TAGS) {
                for (WorkInfo w : workManager.getWorkInfosByTag(tag).get()) {
                    // The periodic scheduler goes back to ENQUEUED after each run.
                    idle &= earlier.contains(w.getId())
                            || (tag.equals(WORK_TAGS[1]) ? w.getState() != WorkInfo.State.RUNNING : w.getState().isFinished());
                }
            }
            quiet = idle ? quiet + 1 : 0;
        }
    }

    @After
    public void drainWork() throws Exception {
        drain(app, earlierWork);
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void detectedApkIsHeldForTheUserWithItsThreatRecorded() throws Exception {
        // The security app's screen that asks the user.
        PackageInfo security = new PackageInfo();
        security.packageName = ProviderUris.securityPackageName;
        shadowOf(pm).installPackage(security);
        ComponentName screen = new ComponentName(ProviderUris.securityPackageName, "VerificationActivity");
        shadowOf(pm).addActivityIfNotPresent(screen);
        shadowOf(pm).addIntentFilterForActivity(screen, new IntentFilter(VERIFICATION_REQUIRED));

        File apk = apk("bad.apk", EICAR);
        PackageInfo archive = new PackageInfo();
        archive.packageName = "com.example.bad";
        archive.versionName = "1.0";
        archive.applicationInfo = new ApplicationInfo();
        archive.applicationInfo.packageName = "com.example.bad";
        shadowOf(pm).setPackageArchiveInfo(apk.getPath(), archive);

        loadTestSignatures();
        requestVerification(11, "com.example.bad", apk);
        runVerificationService();

        assertEquals("EICAR-Test-File", verificationRow("com.example.bad").get(1));
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(VERIFICATION_REQUIRED, ask.getAction());
        assertEquals(screen, ask.getComponent());
        assertEquals(11, ask.getIntExtra(PackageManager.EXTRA_VERIFICATION_ID, 0));
        // Held for the user's answer for an hour, rejected if none comes.
        assertEquals(0, shadowOf(pm).getVerificationResult(11));
        assertEquals(PackageManager.VERIFICATION_REJECT, shadowOf(pm).getVerificationCodeAtTimeoutExtension(11));
    }

    @Test
    public void cleanApkIsAllowedAndRecordedClean() throws Exception {
        loadTestSignatures();
        requestVerification(12, "com.example.good", apk("good.apk", "clean"));
        runVerificationService();
        assertEquals(PackageManager.VERIFICATION_ALLOW, shadowOf(pm).getVerificationResult(12));
        assertEquals(Arrays.asList("12", null), verificationRow("com.example.good"));
    }

    @Test
    public void featureOffAllowsAtOnceWithoutAScan() throws Exception {
        prefs.putString("permission_function_usage", "false");
        requestVerification(13, "com.example.bad", apk("bad.apk", EICAR));
        assertEquals(PackageManager.VERIFICATION_ALLOW, shadowOf(pm).getVerificationResult(13));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void verifyAnswerFromTheProviderReachesThePlatform() throws Exception {
        assertEquals(1, app.getContentResolver().update(Uri.parse(ProviderUris.appVerificationUri + "/14/VERIFICATION_REJECT"), null, null, null));
        await(() -> shadowOf(pm).getVerificationResult(14) != 0);
        assertEquals(PackageManager.VERIFICATION_REJECT, shadowOf(pm).getVerificationResult(14));
    }

    @Test
    public void uninstallRequestForAnInstalledPackageReachesTheInstaller() throws Exception {
        PackageInfo victim = new PackageInfo();
        victim.packageName = "com.example.victim";
        shadowOf(pm).installPackage(victim);

        assertEquals(0, app.getContentResolver().delete(Uri.parse(ProviderUris.serviceUri + "/package/com.example.absent"), null, null));
        assertEquals(1, app.getContentResolver().delete(Uri.parse(ProviderUris.serviceUri + "/package/com.example.victim"), null, null));
        // WorkManager, and with it the worker's context, outlives a test in Robolectric's sandbox.
        PackageInstaller installer = WorkManagerImpl.getInstance(app).getApplicationContext().getPackageManager().getPackageInstaller();
        await(() -> shadowOf(installer).getLastUninstalledStatusReceiver("com.example.victim") != null);

        // The platform reports the uninstall as done.
        IntentSender status = shadowOf(installer).getLastUninstalledStatusReceiver("com.example.victim");
        status.sendIntent(app, 0, new Intent().putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS), null, null);
        await(() -> {
            try {
                List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosByTag("PackageService").get();
                work.removeIf(w -> earlierWork.contains(w.getId()));
                return work.size() == 1 && work.get(0).getState() == WorkInfo.State.SUCCEEDED;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }
}
