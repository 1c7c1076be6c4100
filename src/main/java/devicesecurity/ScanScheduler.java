/*
 * Main-looper handler that admits scan threads into at most four concurrent slots. Message 3
 * offers a new scan: start it now or park it in `queued` and `pendingQueue`. Message 1 moves one
 * pending scan into a free slot, and message 2 (sent by a finishing scan) drops it from `running`
 * and posts 1. Message 4 cancels a scan by package and scan id. `queued` and `running` map a
 * package name to scans keyed by `scanMode`. The fields are filled by the service stub before use,
 * and state is guarded by this object's lock, which the stub and scan threads also take.
 */
package devicesecurity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import com.samsung.android.sm.devicesecurity.ScanApiService;

import java.util.HashMap;
import java.util.concurrent.PriorityBlockingQueue;

import app.seatbelt.SeatbeltDsLog;

public final class ScanScheduler extends Handler {
    public ScanApiService service;

    public ScanScheduler(Looper looper) {
        super(looper);
    }

    /**
     * Returns the first index whose thread is absent or no longer alive, clearing it, else -1.
     * With slot 0 alive and slot 1 finished, it returns 1. The slot is cleared, not reserved, so
     * the caller must fill it before the next call.
     */
    public final int findFreeSlot() {
        synchronized (this) {
            for (int i = 0; i < 4; i++) {
                if (this.slots[i] == null || !this.slots[i].isAlive()) {
                    this.slots[i] = null;
                    return i;
                }
            }
            return -1;
        }
    }

    public HashMap<String, SparseArray<ScanThread>> queued;
    public PriorityBlockingQueue<ScanThread> pendingQueue;
    public HashMap<String, SparseArray<ScanThread>> running;
    public Thread[] slots;

    @Override
    public final void handleMessage(Message msg) {
        Message msg1;
        SeatbeltDsLog.debug("ScanApiHandler.handleMessage. msg = " + msg.what + " obj " + msg.obj);
        switch (msg.what) {
            // Starts at most one pending scan per message; `pendingQueue` yields the lowest
            // `scanFlags` first.
            case 1: {
                int slot = findFreeSlot();
                if (slot >= 0) {
                    ScanThread scanThread = pendingQueue.poll();
                    if (null == scanThread) {
                        break;
                    } else {
                        startScan(scanThread, slot);
                        break;
                    }
                } else {
                    break;
                }
            }
            // A scan cancelled earlier was already removed here, and removing a missing key from
            // the SparseArray does nothing. Posting 1 afterwards lets a waiting scan take the
            // freed capacity.
            case 2: {
                String packageName = (String)msg.obj;
                int scanId = msg.arg1;
                synchronized (this) {
                    SparseArray<ScanThread> q = running.get(packageName);
                    q.remove(scanId);
                }
                msg1 = Message.obtain();
                msg1.what = 1;
                msg1.obj = null;
                msg1.arg1 = 0;
                msg1.arg2 = 0;
                sendMessage(msg1);
                break;
            }
            // Runs with the lock held, so `findFreeSlot` and `startScan` see one consistent set of
            // slots.
            case 3: {
                ScanThread scanThread = (ScanThread)msg.obj;
                synchronized (this) {
                    int slot = findFreeSlot();

                    {
                        String packageName = scanThread.packageName;
                        if (slot >= 0) {
                            slots[slot] = null;
                            SeatbeltDsLog.debug("ScanApi.queueing running entry: slot = " + slot + " pkg = " + scanThread.packageName + ", id " + scanThread.params.scanMode);
                            startScan(scanThread, slot);
                            break;
                        }
                        else {
                            SeatbeltDsLog.debug("ScanApi.queueing queue entry:  pkg = " + scanThread.packageName + ", id " + scanThread.params.scanMode);
                            SparseArray<ScanThread>q = queued.get(packageName);
                            if (q == null) {
                                q = new SparseArray<ScanThread>();
                                queued.put(packageName, q);
                            }
                            // A queued scan is recorded twice: by id in `queued`, for cancel and
                            // duplicate checks, and in `pendingQueue` for ordering. Cancel must
                            // clear both.
                            q.put(scanThread.params.scanMode, scanThread);
                            pendingQueue.offer(scanThread);
                        }
                    }
                }
                break;
            }
            // Checks queued scans first, then running ones; a running scan is signalled to stop
            // and removed from `running` at once. Every branch posts 1, including an unknown id.
            case 4: {
                String packageName = (String)msg.obj;
                int scanId = msg.arg1;
                ScanThread scanThread;
                synchronized (this) {
                    SparseArray<ScanThread> q = queued.get(packageName);
                    if (q != null && (scanThread = q.get(scanId)) != null) {
                        q.remove(scanId);
                        pendingQueue.remove(scanThread);
                        msg1 = Message.obtain();
                        msg1.what = 1;
                        msg1.obj = null;
                        msg1.arg1 = 0;
                        msg1.arg2 = 0;
                        sendMessage(msg1);
                    } else {
                        q = running.get(packageName);
                        if (q != null && (scanThread = q.get(scanId)) != null) {
                            scanThread.cancel();
                            q.remove(scanId);
                            msg1 = Message.obtain();
                            msg1.what = 1;
                            msg1.obj = null;
                            msg1.arg1 = 0;
                            msg1.arg2 = 0;
                            sendMessage(msg1);
                        } else {
                            msg1 = Message.obtain();
                            msg1.what = 1;
                            msg1.obj = null;
                            msg1.arg1 = 0;
                            msg1.arg2 = 0;
                            sendMessage(msg1);
                            break;
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Moves the scan from `queued` to `running` under its `scanMode`, records it in slot `count`
     * and starts the thread. This is the only place a scan thread is started.
     */
    public final synchronized void startScan(ScanThread scanThread, int count) {
        int scanId = scanThread.params.scanMode;
        String packageName = scanThread.packageName;
        SparseArray<ScanThread> q = queued.get(packageName);
        if (q != null) {
            q.remove(scanThread.params.scanMode);
        }
        q = running.get(packageName);
        if (q == null) {
            q = new SparseArray<>();
            running.put(packageName, q);
        }
        q.put(scanId, scanThread);
        slots[count] = scanThread;
        scanThread.start();
    }
}
