/*
 * Starts the app's scan job services and scan services from an AppStart whose packages are built
 * from given contents, then checks the threat rows, scan status, last-scan time and job
 * registration they leave. packages reads the package_name column of any provider URI. Two tests
 * drive a service by hand: they build it from the intent the app started, run it, and wait for it
 * to finish or stop itself before destroying it. One test uses a named pipe as the APK so the scan
 * blocks in its read, which lets a cancel arrive while the scan is running.
 */
package com.samsung.android.sm.devicesecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.PowerManager;

import devicesecurity.ProviderUris;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class ScanJobsTest {

    /**
     * A null cursor gives an empty list, and names come in the order the provider returns them.
     */
    static List<String> packages(AppStart start, Uri uri) {
        List<String> names = new ArrayList<>();
        try (Cursor c = start.app.getContentResolver().query(uri, null, null, null, null)) {
            while (c != null && c.moveToNext()) {
                names.add(c.getString(c.getColumnIndex("package_name")));
            }
        }
        return names;
    }

    @Test
    public void backgroundScanJobPutsTheListedPackageInTheThreatTable() throws Exception {
        AppStart start = new AppStart();
        // Both packages are installed before acceptEula, and afterwards job 9 is already pending.
        start.install("com.example.bad", AppStart.EICAR);
        start.install("com.example.good", "a clean app");
        start.acceptEula();
        JobScheduler jobs = (JobScheduler) start.app.getSystemService("jobscheduler");
        assertNotNull(jobs.getPendingJob(9));
        shadowOf((PowerManager) start.app.getSystemService("power")).setIsInteractive(false);
        ServiceController<BackgroundScanJobService> job = Robolectric.buildService(BackgroundScanJobService.class).create();
        // onStartJob returning true means the work goes on past the call, so the test waits for
        // the job to report that it has finished.
        assertTrue(job.get().onStartJob(AppStart.jobParameters(9)));
        AppStart.await(() -> shadowOf(job.get()).getIsJobFinished());
        job.destroy();
        // Only the package built from the test string lands in the threat table; the clean one
        // does not.
        assertEquals(List.of("com.example.bad"), packages(start, ProviderUris.threatUri));
        assertTrue(start.prefs.getLong("last_scanned_time") > 0);
        assertEquals("completed", start.status("background_scan"));
    }

    @Test
    public void foregroundScanStartedThroughTheProviderRunsUntilItsCancel() throws Exception {
        AppStart start = new AppStart().acceptEula();
        // A named pipe as the APK holds the scan in its read until the test writes to it.
        File pipe = new File(start.app.getFilesDir(), "slow.apk");
        assertEquals(0, new ProcessBuilder("mkfifo", pipe.getPath()).start().waitFor());
        start.install("com.example.slow", pipe);
        CountDownLatch canceled = new CountDownLatch(1);
        // The writer blocks opening the pipe until the scan opens it for reading. It then waits
        // for the cancel before writing one byte that ends the scan's read. As a daemon thread it
        // cannot keep the JVM alive.
        Thread writer = new Thread(() -> {
            try (FileOutputStream out = new FileOutputStream(pipe)) {
                canceled.await();
                out.write(1);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        writer.setDaemon(true);
        writer.start();
        Uri service = Uri.withAppendedPath(ProviderUris.serviceUri, "foreground_scan");
        ContentResolver resolver = start.app.getContentResolver();
        // Updating the foreground_scan service URI returns 1 and starts ForegroundScanService,
        // which the test builds from that started intent with startId 1.
        assertEquals(1, resolver.update(service, new ContentValues(), null, null));
        ServiceController<ForegroundScanService> scan = Robolectric.buildService(ForegroundScanService.class,
                shadowOf(start.app).getNextStartedService()).create().startCommand(0, 1);
        AppStart.await(() -> scan.get().scanTask != null && scan.get().scanTask.scanStarted.get());
        assertEquals("started", start.status("foreground_scan"));

        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(start.app, ForegroundScanService.class);
        // ActivityManager reports the service as running before the delete. The delete returns 1
        // and starts the service again, and that intent is delivered with startId 2.
        shadowOf((ActivityManager) start.app.getSystemService("activity")).setServices(List.of(running));
        assertEquals(1, resolver.delete(service, null, null));
        scan.withIntent(shadowOf(start.app).getNextStartedService()).startCommand(0, 2);
        AppStart.await(() -> scan.get().scanTask.worker.isCancelled());
        // The pipe is released only after the worker is cancelled, so the scan cannot complete
        // normally first.
        canceled.countDown();
        AppStart.await(() -> shadowOf(scan.get()).isStoppedBySelf());
        scan.destroy();
        assertEquals("canceled", start.status("foreground_scan"));
        assertTrue(packages(start, ProviderUris.threatUri).isEmpty());
    }

    @Test
    public void incrementalJobHandsTheQueuedPackageToThePostInstallScan() throws Exception {
        AppStart start = new AppStart().acceptEula();
        start.install("com.example.late", AppStart.EICAR);
        ContentValues queued = new ContentValues();
        queued.put("package_name", "com.example.late");
        // The queued install time is three hours back, 3 * 3600000 ms.
        queued.put("install_time", System.currentTimeMillis() - 3 * 3600000L);
        start.app.getContentResolver().insert(Uri.withAppendedPath(ProviderUris.incrementalPostInstallUri, "com.example.late"), queued);
        IncrementalPostInstallationScanJobService job = Robolectric.buildService(IncrementalPostInstallationScanJobService.class).create().get();
        // onStartJob returns false, so the job's work ends within the call, and by then it has
        // started PostInstallationScanService with the package in a string array extra.
        assertFalse(job.onStartJob(AppStart.jobParameters(7)));
        Intent intent = shadowOf(start.app).getNextStartedService();
        assertEquals(List.of("com.example.late"), List.of(intent.getStringArrayExtra("package_name")));
        ServiceController<PostInstallationScanService> scan = Robolectric.buildService(PostInstallationScanService.class, intent)
                .create().startCommand(0, 1);
        AppStart.await(() -> shadowOf(scan.get()).isStoppedBySelf());
        scan.destroy();
        assertEquals(List.of("com.example.late"), packages(start, ProviderUris.threatUri));
        assertEquals("completed", start.status("background_scan"));
    }

    @Test
    public void schedulerRegistersNoJobBeforeTheEulaAndNoScanJobWithoutBackgroundConsent() throws Exception {
        AppStart start = new AppStart();
        JobScheduler jobs = (JobScheduler) start.app.getSystemService("jobscheduler");
        assertNull(jobs.getPendingJob(1));
        assertNull(jobs.getPendingJob(9));
        start.prefs.putString("permission_function_background_auto_scan_agreed", "false");
        start.acceptEula();
        assertNotNull(jobs.getPendingJob(1));
        assertNull(jobs.getPendingJob(9));
    }
}
