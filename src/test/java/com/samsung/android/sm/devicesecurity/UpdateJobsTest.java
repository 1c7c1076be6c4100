/*
 * Runs the database update paths end to end under Robolectric: the background job, the foreground
 * service started through the provider, its cancellation and a failing download. serve writes
 * update sets into a local directory and points the update URL system property at it.
 * startThroughTheProvider turns a provider update call into a running ForegroundUpdateService, and
 * observeProgress records progress notifications. Each test then waits for the job or service to
 * finish and checks stored preferences, event logs, provider status and any follow-up service
 * start. System properties are process-wide, so clearUpdateSource resets the URL after every test.
 */
package com.samsung.android.sm.devicesecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;

import devicesecurity.ProviderUris;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class UpdateJobsTest {
    /**
     * Database version each successful update is expected to store; both of its dot-separated
     * parts equal the version carried by the sets that serve writes.
     */
    static final String NEWER = "20250101.20250101";

    @After
    public void clearUpdateSource() {
        // Without this, one test's update source would stay set for the next, because system
        // properties outlive the test instance.
        System.clearProperty("com.zenrivio.mcs.update.url");
    }

    /** Serves the sets of both scanners at version 20250101 from a directory, the update source. */
    static File serve(AppStart start) throws Exception {
        File dir = new File(start.app.getFilesDir(), "server");
        // Each entry is a directory name and a scanner number: "uv:2" gives the file
        // server/uv/android holding "#MCSDB scanner=2 version=20250101", and "ml:3" does the same
        // under ml for scanner 3.
        for (String set : new String[]{"uv:2", "ml:3"}) {
            File file = new File(dir, set.substring(0, 2) + "/android");
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), ("#MCSDB scanner=" + set.charAt(3) + " version=20250101\n").getBytes(StandardCharsets.UTF_8));
        }
        // The file: URL makes the update read this local directory instead of a network server.
        System.setProperty("com.zenrivio.mcs.update.url", "file:" + dir.getPath());
        return dir;
    }

    /**
     * Expects the provider's update on the foreground_update service path to report one row and to
     * have started a service. That start intent is taken from the shadow application's queue and
     * used to build the service, which is created and then given start id 1.
     */
    static ServiceController<ForegroundUpdateService> startThroughTheProvider(AppStart start) {
        Uri service = Uri.withAppendedPath(ProviderUris.serviceUri, "foreground_update");
        assertEquals(1, start.app.getContentResolver().update(service, new ContentValues(), null, null));
        return Robolectric.buildService(ForegroundUpdateService.class, shadowOf(start.app).getNextStartedService())
                .create().startCommand(0, 1);
    }

    static List<String> observeProgress(AppStart start) {
        // Synchronized because an observer with no handler gets onChange on the thread that sends
        // the notification, which need not be the test thread.
        List<String> progress = Collections.synchronizedList(new ArrayList<>());
        // Descendant URIs are included, and the observer records each one's last segment, such as
        // "100" at the end of a successful update.
        start.app.getContentResolver().registerContentObserver(ProviderUris.updateProgressUri, true, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                progress.add(uri.getLastPathSegment());
            }
        });
        return progress;
    }

    @Test
    public void backgroundUpdateFromANewerSetRaisesTheDatabaseVersionAndRescansThreats() throws Exception {
        AppStart start = new AppStart().acceptEula();
        start.install("com.example.bad", AppStart.EICAR);
        ContentValues threat = new ContentValues();
        threat.put("package_name", "com.example.bad");
        // The stored threat row gives the post-update rescan a package to name.
        start.app.getContentResolver().insert(ProviderUris.threatUri, threat);
        serve(start);
        // Job id 1 must already be scheduled once the app has started; the test then runs the job
        // by hand.
        assertNotNull(((JobScheduler) start.app.getSystemService("jobscheduler")).getPendingJob(1));
        ServiceController<BackgroundUpdateJobService> job = Robolectric.buildService(BackgroundUpdateJobService.class).create();
        // onStartJob returning true means the work goes on asynchronously, so the test polls the
        // shadow until jobFinished has been called.
        assertTrue(job.get().onStartJob(AppStart.jobParameters(1)));
        AppStart.await(() -> shadowOf(job.get()).getIsJobFinished());
        job.destroy();
        assertEquals(NEWER, start.prefs.getString("local_database_version"));
        assertTrue(start.prefs.getLong("last_updated_time") > 0);
        // Event 10005 is expected exactly once, carrying the new version.
        assertEquals(List.of(NEWER), start.events(10005));
        assertEquals("completed", start.status("background_update"));
        // The update is expected to start PostInstallationScanService with the stored threat's
        // package in the package_name array.
        Intent rescan = shadowOf(start.app).getNextStartedService();
        assertEquals(PostInstallationScanService.class.getName(), rescan.getComponent().getClassName());
        assertEquals(List.of("com.example.bad"), List.of(rescan.getStringArrayExtra("package_name")));
    }

    @Test
    public void foregroundUpdateReportsItsProgressAndEnds() throws Exception {
        AppStart start = new AppStart().acceptEula();
        serve(start);
        List<String> progress = observeProgress(start);
        ServiceController<ForegroundUpdateService> update = startThroughTheProvider(start);
        // The service ends by calling stopSelf, which the shadow records.
        AppStart.await(() -> shadowOf(update.get()).isStoppedBySelf());
        update.destroy();
        // Only the last notification is checked, and 100 is the final value of a finished update.
        assertEquals("100", progress.get(progress.size() - 1));
        assertEquals(NEWER, start.prefs.getString("local_database_version"));
        assertEquals(List.of(NEWER), start.events(17004));
        assertEquals("completed", start.status("foreground_update"));
    }

    @Test
    public void cancelStopsTheForegroundUpdate() throws Exception {
        AppStart start = new AppStart().acceptEula();
        // A named pipe as the UV set holds the update in its download until the test writes it.
        File pipe = new File(serve(start), "uv/android");
        pipe.delete();
        // mkfifo must exist on the machine and exit with 0; the fifo replaces the regular file
        // that serve wrote.
        assertEquals(0, new ProcessBuilder("mkfifo", pipe.getPath()).start().waitFor());
        CountDownLatch reading = new CountDownLatch(1);
        CountDownLatch canceled = new CountDownLatch(1);
        // Opening a fifo for writing blocks until a reader opens it, so reading is counted down
        // only once the update has started on the UV set. The writer then holds the data back
        // until the cancel has been delivered.
        Thread writer = new Thread(() -> {
            try (FileOutputStream out = new FileOutputStream(pipe)) {
                reading.countDown();
                canceled.await();
                out.write("#MCSDB scanner=2 version=20250101\n".getBytes(StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // A daemon thread cannot keep the JVM alive if the update never opens the pipe.
        writer.setDaemon(true);
        writer.start();
        ServiceController<ForegroundUpdateService> update = startThroughTheProvider(start);
        AppStart.await(() -> reading.getCount() == 0);

        // Reports ForegroundUpdateService as running to the shadow ActivityManager before the
        // cancel is requested through the provider's delete.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(start.app, ForegroundUpdateService.class);
        shadowOf((ActivityManager) start.app.getSystemService("activity")).setServices(List.of(running));
        assertEquals(1, start.app.getContentResolver().delete(Uri.withAppendedPath(ProviderUris.serviceUri, "foreground_update"), null, null));
        // The delete starts the service again with a new intent, which is delivered here as start
        // id 2 to the instance whose download is still blocked.
        update.withIntent(shadowOf(start.app).getNextStartedService()).startCommand(0, 2);
        // Waits for updateTask.initialized before releasing the writer, so the download is still
        // blocked on the pipe while the second command is handled.
        AppStart.await(() -> update.get().updateTask.initialized);
        canceled.countDown();
        AppStart.await(() -> shadowOf(update.get()).isStoppedBySelf());
        update.destroy();
        assertEquals("canceled", start.status("foreground_update"));
        // The version from before the update stays, so the canceled download was not applied.
        assertEquals("20240101.20240101", start.prefs.getString("local_database_version"));
    }

    @Test
    public void unreachableUpdateServerEndsInTheNetworkErrorPath() throws Exception {
        AppStart start = new AppStart().acceptEula();
        // An unreachable local HTTP address makes the download fail.
        System.setProperty("com.zenrivio.mcs.update.url", "http://127.0.0.1:1");
        List<String> progress = observeProgress(start);
        ServiceController<ForegroundUpdateService> update = startThroughTheProvider(start);
        AppStart.await(() -> shadowOf(update.get()).isStoppedBySelf());
        update.destroy();
        // -1 as the last progress value marks the failure; event 17003 is logged with "2", and the
        // stored version is left unchanged.
        assertEquals("-1", progress.get(progress.size() - 1));
        assertEquals(List.of("2"), start.events(17003));
        assertEquals("20240101.20240101", start.prefs.getString("local_database_version"));
    }
}
