package com.samsung.android.sm.devicesecurity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobParameters;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import devicesecurity.DeviceSecurityDatabaseHelper;
import devicesecurity.PreferenceStore;
import devicesecurity.ProviderUris;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ContentProviderController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as a device does: the provider (whose start-up work runs), then the user accepts
 * the EULA, which loads the engine's bundled signature sets and runs the daily scheduler.
 */
public final class AppStart {
    static final String EICAR = "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";

    final Application app = RuntimeEnvironment.getApplication();
    final PreferenceStore prefs = new PreferenceStore(app);

    public AppStart() throws Exception {
        // WorkManager's singleton outlives a test: bind a new one to this test's application.
        Configuration config = ((Configuration.Provider) app).getWorkManagerConfiguration();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, config, new WorkManagerTaskExecutor(config.getTaskExecutor())));
        ContentProviderController<DeviceSecurityProvider> provider = Robolectric.buildContentProvider(DeviceSecurityProvider.class);
        shadowOf(provider.get()).setCallingPackage(app.getPackageName());
        provider.create("com.samsung.android.sm.security.devicesecurityprovider");
        // The start-up is over: its work, its thread (which records the job states, event 5) and
        // the daily scheduler's run, which cleans the event log (event 9000, as the thread did).
        await(() -> finished("app_protection_init") && !events(5).isEmpty() && events(9000).size() >= 2
                && !running("backgroundTaskSchedulerWorkName"));
    }

    AppStart acceptEula() throws Exception {
        prefs.putString("permission_function_usage", "true");
        await(() -> finished("security_engine_init") && "completed".equals(status("background_task_scheduler"))
                && !running("backgroundTaskSchedulerWorkName"));
        return this;
    }

    boolean finished(String uniqueWork) throws Exception {
        List<WorkInfo> infos = WorkManager.getInstance(app).getWorkInfosForUniqueWork(uniqueWork).get();
        return !infos.isEmpty() && infos.stream().allMatch(info -> info.getState().isFinished());
    }

    boolean running(String uniqueWork) throws Exception {
        return WorkManager.getInstance(app).getWorkInfosForUniqueWork(uniqueWork).get().stream()
                .anyMatch(info -> info.getState() == WorkInfo.State.RUNNING);
    }

    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** The status in the service row of that name. */
    String status(String service) {
        try (Cursor c = app.getContentResolver().query(ProviderUris.serviceUri, null, "name = ?", new String[]{service}, null)) {
            return c.moveToFirst() ? c.getString(c.getColumnIndex("status")) : null;
        }
    }

    /** The extras of the events with this id, oldest first. */
    List<String> events(int id) {
        List<String> extras = new ArrayList<>();
        try (DeviceSecurityDatabaseHelper db = new DeviceSecurityDatabaseHelper(app);
                Cursor c = db.getReadableDatabase().rawQuery(
                        "SELECT extra FROM eventlog WHERE event_id = ? ORDER BY _id", new String[]{Integer.toString(id)})) {
            while (c.moveToNext()) {
                extras.add(c.getString(0));
            }
        }
        return extras;
    }

    /** Installs a package whose APK file holds the text. */
    File install(String packageName, String apkText) throws Exception {
        File apk = new File(app.getFilesDir(), packageName + ".apk");
        Files.write(apk.toPath(), apkText.getBytes(StandardCharsets.UTF_8));
        return install(packageName, apk);
    }

    File install(String packageName, File apk) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(app.getPackageManager()).installPackage(info);
        return apk;
    }

    static JobParameters jobParameters(int jobId) {
        return new JobParameters(null, null, jobId, null, null, null, 0, false, false, false, null, null, null);
    }
}
