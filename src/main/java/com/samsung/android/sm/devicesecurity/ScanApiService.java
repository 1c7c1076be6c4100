/*
 * A bound service whose only entry point is a binder created in onCreate and returned by every
 * onBind call. Start requests are not served: the service stops itself at once. On destroy it
 * clears the scheduler's queued and running per-key arrays and empties its slots, all while
 * holding the scheduler's lock.
 */
package com.samsung.android.sm.devicesecurity;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.SparseArray;

import app.seatbelt.SeatbeltDsLog;

import devicesecurity.ScanScheduler;
import devicesecurity.ScanServiceStub;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Map;

public class ScanApiService extends Service {
    public ScanServiceStub scanBinder;

    @Override
    public final void onCreate() {
        super.onCreate();
        // Created in onCreate, which runs before any bind, so onBind and onDestroy can rely on it
        // being non-null.
        scanBinder = new ScanServiceStub(this);
        SeatbeltDsLog.debug("ScanApiService.onCreate()");
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return scanBinder;
    }

    @SuppressWarnings("EmptyMethod")
    @Override
    public final void dump(FileDescriptor paramFileDescriptor, PrintWriter paramPrintWriter, String[] paramArrayOfString) {
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // Not sticky, so the system does not recreate the service after killing it for a start
        // request.
        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        ScanScheduler scanHandler = scanBinder.handler;
        // Drop everything the binder still holds
        synchronized (scanHandler) {
            for (Object entry : scanHandler.queued.entrySet()) {
                ((SparseArray) ((Map.Entry) entry).getValue()).clear();
            }
            for (Object entry : scanHandler.running.entrySet()) {
                ((SparseArray) ((Map.Entry) entry).getValue()).clear();
            }
            for (int i = 0; i < 4; i++) {
                scanHandler.slots[i] = null;
            }
        }
        SeatbeltDsLog.debug("ScanApiService.onDestroy()");
    }
}
