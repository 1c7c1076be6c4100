/*
 * Calls ScanApiService through its binder the way another app would. bindAsTheOtherApp loads the
 * engine database, makes a client process with the bind permission, sets the calling pid and uid,
 * and keeps the binder from onBind. transact writes the IScanService token and the arguments,
 * sends a code and returns the int reply after checking for an exception. scan builds ScanParams
 * for code 1 and then idles the main looper. Callback records each incoming IScanCallback code,
 * and the result per URI for code 3, and releases its latch on code 4, which is where each test
 * checks the sequence.
 */
package com.samsung.android.sm.devicesecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

import com.samsung.android.lib.seatbelt.am.AmEngine;
import com.samsung.android.lib.seatbelt.am.AmEngineInfo;
import com.samsung.android.lib.seatbelt.am.AmEngineUpdateCallback;
import com.samsung.android.sm.devicesecurity.sdk.ScanParams;
import com.samsung.android.sm.devicesecurity.sdk.ScanResult;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import devicesecurity.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowLooper;

/** A client binder plays the other app: it binds, transacts with parcels and records the callbacks. */
@RunWith(RobolectricTestRunner.class)
public class ScanApiServiceTest {
    /**
     * The caller the service sees. These must match both the running process and the permission
     * grant set in bindAsTheOtherApp.
     */
    static final int PID = 4321;
    static final int UID = 10123;

    final Application app = RuntimeEnvironment.getApplication();
    IBinder service;

    /** The other app's IScanCallback: codes in arrival order, and onScanFinished's result per URI. */
    static class Callback extends Binder {
        final List<Integer> codes = new CopyOnWriteArrayList<>();
        final Map<Uri, ScanResult> finished = new ConcurrentHashMap<>();
        /**
         * Counted down on the first code 4, which the tests treat as the end of a scan.
         */
        final CountDownLatch completed = new CountDownLatch(1);

        @Override
        protected boolean onTransact(int code, Parcel in, Parcel reply, int flags) {
            // The descriptor is checked first; enforceInterface throws when it differs.
            in.enforceInterface("com.samsung.android.sm.devicesecurity.sdk.IScanCallback");
            // Every payload starts with an int that is read past and not used.
            in.readInt();
            if (code == 3) {
                // For code 3 a presence flag comes before the Uri, and a zero flag gives a null
                // key. Another int then comes before the ScanResult.
                Uri uri = in.readInt() != 0 ? Uri.CREATOR.createFromParcel(in) : null;
                in.readInt();
                finished.put(uri, ScanResult.CREATOR.createFromParcel(in));
            }
            // Every code is recorded, including 3 and 4, in the order it arrives.
            codes.add(code);
            if (code == 4) {
                completed.countDown();
            }
            return true;
        }

        Callback await() throws InterruptedException {
            // Fails the test if code 4 does not arrive within 20 seconds. It returns this so the
            // call can be chained.
            assertTrue(completed.await(20, TimeUnit.SECONDS));
            return this;
        }
    }

    @Before
    public void bindAsTheOtherApp() throws Exception {
        // The engine's database gets the bundled set, as in AmEngineTest.
        AmEngine engine = new AmEngine();
        // The bundled initial_uv.dat is copied to the cache and loaded into the engine's database.
        // The test waits for completion and then closes the engine, so the service opens a filled
        // database.
        engine.open(app);
        File set = new File(app.getCacheDir(), "initial_uv.dat");
        try (InputStream in = app.getAssets().open("initial_uv.dat")) {
            Files.write(set.toPath(), in.readAllBytes());
        }
        CountDownLatch updated = new CountDownLatch(1);
        engine.updateFromFile(set.getPath(), new AmEngineUpdateCallback() {
            public void onProgress(int progress, int total) {}
            public void onCompleted(AmEngineInfo oldInfo, AmEngineInfo newInfo) { updated.countDown(); }
            public void onError(int code) {}
            public void onCanceled() {}
        });
        // onError and onCanceled leave the latch untouched, so a failed update fails here after
        // the timeout.
        assertTrue(updated.await(20, TimeUnit.SECONDS));
        engine.close();

        PreferenceStore prefs = new PreferenceStore(app);
        prefs.putString("permission_function_usage", "true");
        prefs.putString("permission_function_install_auto_scan_agreed", "true");

        // The calling pid has to belong to a running process and hold BIND_SCAN_API for that pid
        // and uid. callerWithoutThePermissionIsRefused withdraws this grant.
        ActivityManager.RunningAppProcessInfo client = new ActivityManager.RunningAppProcessInfo("com.example.client", PID, null);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(client));
        shadowOf(app).grantPermissions(PID, UID, "com.samsung.android.sm.permission.BIND_SCAN_API");
        ShadowBinder.setCallingPid(PID);
        ShadowBinder.setCallingUid(UID);
        // onBind is called directly with an empty intent, and every test transacts with the binder
        // it returns.
        service = Robolectric.buildService(ScanApiService.class).create().get().onBind(new Intent());
    }

    int transact(int code, ParcelWriter writer) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // The parcels are recycled in finally even when an assertion throws. readException
        // rethrows an exception the service wrote into the reply before the int is read.
        try {
            data.writeInterfaceToken("com.samsung.android.sm.devicesecurity.sdk.IScanService");
            writer.write(data);
            // transact returns false for a code the binder does not handle, which fails the test.
            assertTrue(service.transact(code, data, reply, 0));
            reply.readException();
            return reply.readInt();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    interface ParcelWriter {
        void write(Parcel data);
    }

    int scan(int id, Callback callback, Uri... uris) throws Exception {
        ScanParams params = new ScanParams();
        // The id travels as scanMode; cancelStopsARunningScan passes 9 here and writes the same 9
        // with code 2 to cancel.
        params.scanMode = id;
        params.scanScope = 1;
        params.targetUris = uris;
        // Per-URI results (onScanResult) go to the callback only with this flag.
        params.includeSystem = true;
        int answer = transact(1, data -> {
            // Following the AIDL parcel layout, the 1 before the parcelable marks it as non-null.
            data.writeInt(1);
            params.writeToParcel(data, 0);
            data.writeStrongBinder(callback);
        });
        // The scan starts from the main looper.
        ShadowLooper.idleMainLooper();
        return answer;
    }

    File write(String name, String text) throws Exception {
        File file = new File(app.getFilesDir(), name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void contentHoldingTheTestStringIsDetectedAndACleanFileIsClean() throws Exception {
        Uri eicar = Uri.parse("content://com.example.client.files/eicar.com");
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(eicar,
                () -> new ByteArrayInputStream(AppStart.EICAR.getBytes(StandardCharsets.US_ASCII)));
        Uri clean = Uri.fromFile(write("notes.txt", "hello"));
        // Code 3 answers 1 for the permitted caller here and -1 for the refused caller in the next
        // test.
        assertEquals(1, transact(3, data -> {}));
        Callback callback = new Callback();
        assertEquals(0, scan(7, callback, eicar, clean));
        callback.await();
        // Code 1, then a 2 and 3 pair for each of the two URIs, then a single 4.
        assertEquals(List.of(1, 2, 3, 2, 3, 4), callback.codes);
        ScanResult detected = callback.finished.get(eicar);
        // A resultCode of 3 marks the detection, and 1 marks the clean file below.
        assertEquals(3, detected.resultCode);
        assertEquals("EICAR-Test-File", detected.resultData.getString("detection_name"));
        assertEquals(1, callback.finished.get(clean).resultCode);
        // The copy of the content in the cache is deleted after the scan.
        File[] copies = new File(app.getCacheDir(), "scan_file").listFiles();
        // Deletion can lag behind the last callback, so the directory is read again every 100 ms
        // for up to 50 tries, about five seconds.
        for (int i = 0; i < 50 && copies.length > 0; i++) {
            Thread.sleep(100);
            copies = new File(app.getCacheDir(), "scan_file").listFiles();
        }
        assertEquals(0, copies.length);
    }

    @Test
    public void callerWithoutThePermissionIsRefused() throws Exception {
        // With the grant withdrawn, scan and code 3 both return -1, and no callback is recorded.
        shadowOf(app).denyPermissions(PID, UID, "com.samsung.android.sm.permission.BIND_SCAN_API");
        Callback callback = new Callback();
        assertEquals(-1, scan(8, callback, Uri.fromFile(write("a.txt", "a"))));
        assertEquals(-1, transact(3, data -> {}));
        assertTrue(callback.codes.isEmpty());
    }

    @Test
    public void cancelStopsARunningScan() throws Exception {
        // A named pipe holds the engine in its read until the test writes to it.
        File pipe = new File(app.getFilesDir(), "pipe");
        // mkfifo has to exit with 0, so this test needs that command on the host.
        assertEquals(0, new ProcessBuilder("mkfifo", pipe.getPath()).start().waitFor());
        Callback callback = new Callback();
        assertEquals(0, scan(9, callback, Uri.fromFile(pipe), Uri.fromFile(write("b.txt", "b"))));
        // Opening the pipe returns once the engine has opened it for its scan.
        try (FileOutputStream out = new FileOutputStream(pipe)) {
            // The cancel with the scan's id is sent while the engine waits on the pipe. Idling the
            // looper runs anything queued there before the pipe gets its bytes.
            assertEquals(0, transact(2, data -> data.writeInt(9)));
            ShadowLooper.idleMainLooper();
            out.write(AppStart.EICAR.getBytes(StandardCharsets.US_ASCII));
        }
        callback.await();
        // Only 1 and 4 arrive, with no 2 or 3 for the pipe or for b.txt.
        assertEquals(List.of(1, 4), callback.codes);
    }
}
