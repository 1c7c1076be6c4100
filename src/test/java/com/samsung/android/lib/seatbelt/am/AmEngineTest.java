/*
 * Drives the anti-malware engine end to end under Robolectric. Before each test the engine is
 * opened and loaded with the bundled signature set from the "initial_uv.dat" asset. The tests then
 * scan written files, an installed package or a named pipe, or update the sets from a file or from
 * a file: update address. The engine reports through callbacks. The Scan and Update recorders
 * collect what arrives and open a latch on completion, so each test must call await before it
 * asserts anything.
 */
package com.samsung.android.lib.seatbelt.am;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AmEngineTest {
    /**
     * The well-known EICAR anti-malware test string. The bundled set names it "EICAR-Test-File",
     * so a file holding exactly these bytes must be reported. The doubled backslash is Java
     * escaping, so the file gets a single backslash.
     */
    static final String EICAR = "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";

    final Application app = RuntimeEnvironment.getApplication();
    final AmEngine engine = new AmEngine();

    /**
     * Only onCompleted opens the latch, so the cancel and error outcomes can be checked only
     * because the engine still calls onCompleted after them, as cancelEndsTheScan expects.
     */
    static class Scan implements AmScanCallback {
        final List<AmScanResult> detected = new ArrayList<>();
        final List<String> clean = new ArrayList<>();
        boolean canceled;
        Integer error;
        /**
         * A count of one: the first onCompleted opens it, and later calls change nothing.
         */
        final CountDownLatch done = new CountDownLatch(1);

        public void onFileScanned(String path) {}
        public void onClean(String path) { clean.add(path); }
        public void onDetected(AmScanResult result) { detected.add(result); }
        public void onCanceled() { canceled = true; }
        public void onError(int code) { error = code; }
        public void onCompleted() { done.countDown(); }

        Scan await() throws InterruptedException {
            // Fails the test instead of hanging when onCompleted does not arrive within 20
            // seconds; returns this so a call can be chained.
            assertTrue(done.await(20, TimeUnit.SECONDS));
            return this;
        }
    }

    /**
     * Only onCompleted opens this latch, so an update that reports onError alone makes await fail
     * by timeout rather than returning.
     */
    static class Update implements AmEngineUpdateCallback {
        AmEngineInfo oldInfo;
        AmEngineInfo newInfo;
        Integer error;
        final CountDownLatch done = new CountDownLatch(1);

        public void onProgress(int progress, int total) {}
        public void onCompleted(AmEngineInfo oldInfo, AmEngineInfo newInfo) {
            this.oldInfo = oldInfo;
            this.newInfo = newInfo;
            done.countDown();
        }
        public void onError(int code) { error = code; }
        public void onCanceled() {}

        Update await() throws InterruptedException {
            assertTrue(done.await(20, TimeUnit.SECONDS));
            return this;
        }
    }

    /**
     * open has to come before updateFromFile. Waiting here means every test starts from the
     * bundled database, version "20240101.0", which the version tests compare against.
     */
    @Before
    public void openWithBundledSet() throws Exception {
        engine.open(app);
        Update update = new Update();
        engine.updateFromFile(asset("initial_uv.dat").getPath(), update);
        update.await();
    }

    @After
    public void close() {
        engine.close();
    }

    /**
     * Copies the named asset into the cache directory, overwriting any earlier copy, so that the
     * engine can be given a plain file path.
     */
    File asset(String name) throws IOException {
        File file = new File(app.getCacheDir(), name);
        try (InputStream in = app.getAssets().open(name)) {
            Files.write(file.toPath(), in.readAllBytes());
        }
        return file;
    }

    File write(String name, String text) throws IOException {
        // Writes the text as UTF-8 into the files directory, replacing any file of that name.
        File file = new File(app.getFilesDir(), name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void fileHoldingTheTestStringIsDetectedWithItsName() throws Exception {
        File file = write("eicar.com", EICAR);
        Scan scan = new Scan();
        engine.scanWithPath(file.getPath(), scan);
        scan.await();
        assertEquals(1, scan.detected.size());
        assertEquals("EICAR-Test-File", scan.detected.get(0).getDetectedName());
        assertEquals(file.getPath(), scan.detected.get(0).getPath());
    }

    @Test
    public void cleanFileIsClean() throws Exception {
        File file = write("notes.txt", "hello");
        Scan scan = new Scan();
        engine.scanWithPath(file.getPath(), scan);
        scan.await();
        assertEquals(List.of(file.getPath()), scan.clean);
        assertTrue(scan.detected.isEmpty());
        assertNull(scan.error);
    }

    @Test
    public void installedPackageWhoseApkIsListedIsDetected() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.bad";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        // The package's APK is just the test string. The shadow package manager records sourceDir,
        // so a lookup of the package by name leads the engine to this file.
        info.applicationInfo.sourceDir = write("bad.apk", EICAR).getPath();
        shadowOf(app.getPackageManager()).installPackage(info);
        Scan scan = new Scan();
        // This scan takes package names rather than paths, so detections carry the package name as
        // well as the threat name.
        engine.scan(new String[]{"com.example.bad"}, scan);
        scan.await();
        assertEquals(1, scan.detected.size());
        assertEquals("com.example.bad", scan.detected.get(0).getPackageName());
        assertEquals("EICAR-Test-File", scan.detected.get(0).getDetectedName());
    }

    @Test
    public void cancelEndsTheScan() throws Exception {
        // A named pipe holds the scan in its read until the test writes to it.
        File pipe = new File(app.getFilesDir(), "pipe");
        // Requires a host with mkfifo; an exit code of 0 means the pipe was created.
        assertEquals(0, new ProcessBuilder("mkfifo", pipe.getPath()).start().waitFor());
        Scan scan = new Scan();
        engine.scanWithPath(pipe.getPath(), scan);
        // Cancellation is requested while the scan cannot have read anything: opening a FIFO for
        // reading blocks until a writer opens it.
        engine.cancelScan();
        // The writer lets the blocked scan proceed so that the engine can act on the cancel and
        // finish. It is a daemon so that a stuck open cannot keep the JVM alive.
        Thread writer = new Thread(() -> {
            try (FileOutputStream out = new FileOutputStream(pipe)) {
                out.write(1);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        });
        writer.setDaemon(true);
        writer.start();
        scan.await();
        assertTrue(scan.canceled);
        assertTrue(scan.clean.isEmpty() && scan.detected.isEmpty());
        // After a canceled scan the engine reports itself idle again.
        assertEquals(AmEngine.STATUS_IDLE, engine.getStatus());
    }

    @Test
    public void updateFromTheServerWithNewerSetsRaisesTheDatabaseVersion() throws Exception {
        // The update addresses point at this machine: <dir>/uv/android and <dir>/ml/android.
        File dir = new File(app.getFilesDir(), "server");
        // Each entry is "<set>:<scanner>". For "ml:3", substring(0, 2) gives the directory "ml"
        // and charAt(3) gives '3', so ml/android holds "#MCSDB scanner=3 version=20250101".
        for (String set : new String[]{"uv:2", "ml:3"}) {
            File file = new File(dir, set.substring(0, 2) + "/android");
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), ("#MCSDB scanner=" + set.charAt(3) + " version=20250101\n").getBytes(StandardCharsets.UTF_8));
        }
        // Cleared in the finally block so that later tests use the default update address.
        System.setProperty("com.zenrivio.mcs.update.url", "file:" + dir.getPath());
        try {
            Update update = new Update();
            engine.update("XAA", update);
            update.await();
            assertNull(update.error);
            assertEquals("20240101.0", update.oldInfo.getDatabaseVersion());
            // Before the update the version reads "20240101.0"; once both sets carry 20250101,
            // both dot-separated parts read 20250101.
            assertEquals("20250101.20250101", update.newInfo.getDatabaseVersion());
            // The new version is visible through getInfo too, not only in the callback argument.
            assertEquals("20250101.20250101", engine.getInfo().getDatabaseVersion());
        } finally {
            System.clearProperty("com.zenrivio.mcs.update.url");
        }
    }

    @Test
    public void setThatIsNotNewerLeavesTheDatabaseUpToDate() throws Exception {
        Update update = new Update();
        // The file has version 20230101, older than the loaded set. The update still completes
        // without error, but the version stays at "20240101.0", so newInfo matches oldInfo.
        engine.updateFromFile(write("old.dat", "#MCSDB scanner=2 version=20230101\n").getPath(), update);
        update.await();
        assertNull(update.error);
        assertEquals("20240101.0", update.newInfo.getDatabaseVersion());
        assertEquals(update.oldInfo.getDatabaseVersion(), update.newInfo.getDatabaseVersion());
    }
}
