/*
 * Binder endpoint for the IScanService interface. The constructor builds the main-looper
 * `ScanScheduler`, its maps, a queue ordered by ascending `scanFlags`, and four slots.
 * `onTransact` serves three calls: 1 requests a scan, 2 cancels one by id, and 3 reports whether
 * scanning is enabled. Each call resolves the caller's process name from its pid, checks the
 * BIND_SCAN_API permission and writes one int reply. Scan and cancel only post messages to the
 * scheduler, so the queueing work runs later on the main thread, not on the binder thread.
 */
package devicesecurity;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.SparseArray;

import com.samsung.android.sm.devicesecurity.ScanApiService;
import com.samsung.android.sm.devicesecurity.sdk.ScanParams;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.PriorityBlockingQueue;

import app.seatbelt.SeatbeltDsLog;
import app.seatbelt.SeatbeltLog;
import scan.callback.ScanCallbackProxy;

public final class ScanServiceStub extends Binder implements IInterface {
    public final ScanApiService service;
    public final ScanScheduler handler;

    public ScanServiceStub(ScanApiService service) {
        attachInterface(this, "com.samsung.android.sm.devicesecurity.sdk.IScanService");
        this.service = service;
        this.handler = new ScanScheduler(Looper.getMainLooper());
        this.handler.service = service;
        this.handler.queued = new HashMap();
        this.handler.running = new HashMap();
        this.handler.pendingQueue = new PriorityBlockingQueue<>(16, Comparator.comparingInt(scanThread -> scanThread.params.scanFlags));
        this.handler.slots = new Thread[4];
    }

    /**
     * Looks up `pid` among running app processes and returns its process name. It returns null
     * when the ActivityManager, its list or a matching entry is missing. The result becomes the
     * caller's key in the scheduler, so calls from one process share scan ids.
     */
    public final String getProcessName(int pid) {
        ActivityManager am = ((ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> procList = am != null ? am.getRunningAppProcesses() : null;
        if (procList == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo proc : procList) {
            if (proc != null && proc.pid == pid) {
                return proc.processName;
            }
        }
        return null;
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel in, Parcel out, int flags) throws RemoteException {
        // Codes 1 to 16777215 are the user transaction range, and each must carry the matching
        // interface token or enforceInterface throws.
        if (code >= 1 && code <= 16777215) {
            in.enforceInterface("com.samsung.android.sm.devicesecurity.sdk.IScanService");
        }
        // The standard Binder interface-descriptor query, answered with the descriptor alone.
        if (code == 1598968902) {
            out.writeString("com.samsung.android.sm.devicesecurity.sdk.IScanService");
            return true;
        }
        switch (code) {
            case 1: {
                ScanParams scanParams = (in.readInt() != 0) ? ScanParams.CREATOR.createFromParcel(in) : null;
                IBinder poBinder = in.readStrongBinder();
                ScanCallbackProxy scanCallbackProxy = null;
                // A callback living in this process is used directly; a remote one is wrapped in a
                // proxy that keeps its binder.
                if (poBinder != null) {
                    IInterface localInterface = poBinder.queryLocalInterface("com.samsung.android.sm.devicesecurity.sdk.IScanCallback");
                    if (localInterface instanceof ScanCallbackProxy) {
                        scanCallbackProxy = (ScanCallbackProxy) localInterface;
                    } else {
                        scanCallbackProxy = new ScanCallbackProxy();
                        scanCallbackProxy.binder = poBinder;
                    }
                }
                // Reply codes: 0 queued, -2 same `scanMode` already queued for this process, -3 no
                // process name or scanning not allowed. It stays -1 when the permission check
                // fails.
                int replyCode = -1;
                int callerPid = Binder.getCallingPid();
                int callerUid = Binder.getCallingUid();
                String packageName = getProcessName(callerPid);
                if (packageName != null) {
                    SeatbeltLog.info(String.format(Locale.ENGLISH, "ScanApi.scan: Caller = %s%n pid = %d, uid = %d", packageName, callerPid, callerUid));
                    // checkPermission returns -1 for a denied permission.
                    if (this.service.checkPermission("com.samsung.android.sm.permission.BIND_SCAN_API", callerPid, callerUid) != -1) {
                        PreferenceStore preferenceStore = new PreferenceStore(this.service);
                        // Scanning requires isSupportedRegion to be true plus both usage
                        // agreements. Code 3 applies the same test.
                        if (!PreferenceStore.isSupportedRegion() || !preferenceStore.isFunctionUsageAllowed() || !preferenceStore.isInstallAutoScanAgreed()) {
                            replyCode = -3;
                        } else {
                            ScanScheduler scanScheduler = this.handler;
                            // Holds the scheduler lock while reading `queued`. Only queued scans
                            // are compared, so a scan with the same `scanMode` that is already
                            // running is accepted.
                            synchronized (scanScheduler) {
                                SparseArray<ScanThread> q = scanScheduler.queued.get(packageName);
                                if (q == null || q.indexOfKey(scanParams.scanMode) < 0) {
                                    ScanThread scanThread = new ScanThread(this.handler.service, scanScheduler, packageName, scanParams, scanCallbackProxy);
                                    Message msg = Message.obtain();
                                    msg.what = 3;
                                    msg.obj = scanThread;
                                    scanScheduler.sendMessage(msg);
                                    replyCode = 0;
                                } else {
                                    replyCode = -2;
                                }
                            }
                        }
                    }
                } else {
                    replyCode = -3;
                }
                out.writeNoException();
                out.writeInt(replyCode);
                return true;
            }
            case 2: {
                // Reply codes: 0 cancel posted, -1 permission denied, -3 no process name. A
                // permitted request returns 0 whether or not the id exists.
                int id = in.readInt();

                int errcode;
                int callerPid = Binder.getCallingPid();
                int callerUid = Binder.getCallingUid();
                String packageName = this.getProcessName(callerPid);
                if (packageName != null) {
                    SeatbeltLog.info(String.format(Locale.ENGLISH, "ScanApi.cancel: Caller = %s %n pid = %d, uid = %d, id = %d", packageName, callerPid, callerUid, id));
                    int permissionPid = Binder.getCallingPid();
                    int permissionUid = Binder.getCallingUid();
                    if (this.service.checkPermission("com.samsung.android.sm.permission.BIND_SCAN_API", permissionPid, permissionUid) == -1) {
                        errcode = -1;
                    } else {
                        ScanScheduler scanHandler = this.handler;
                        SeatbeltDsLog.debug("ScanApiHandler.cancelScan. pkg = " + packageName + ". id = " + id);
                        Message msg = Message.obtain();
                        msg.what = 4;
                        msg.obj = packageName;
                        msg.arg1 = id;
                        scanHandler.sendMessage(msg);
                        errcode = 0;
                    }
                } else {
                    errcode = -3;
                }
                out.writeNoException();
                out.writeInt(errcode);
                return true;
            }
            case 3: {
                // Reply codes: 1 enabled, 2 disabled by region or missing agreement, -1 permission
                // denied, -3 no process name.
                int errcode;
                int callerPid = Binder.getCallingPid();
                int callerUid = Binder.getCallingUid();
                String packageName = this.getProcessName(callerPid);
                if (packageName != null) {
                    SeatbeltLog.info(String.format(Locale.ENGLISH, "ScanApi.isScanEnabled: Caller = %s%n pid = %d, uid = %d", packageName, callerPid, callerUid));
                    if (this.service.checkPermission("com.samsung.android.sm.permission.BIND_SCAN_API", callerPid, callerUid) == -1) {
                        errcode = -1;
                    } else {
                        PreferenceStore preferenceStore = new PreferenceStore(this.service);
                        if (!PreferenceStore.isSupportedRegion() || !preferenceStore.isFunctionUsageAllowed() || !preferenceStore.isInstallAutoScanAgreed()) {
                            errcode = 2;
                        } else {
                            errcode = 1;
                        }
                    }
                } else {
                    errcode = -3;
                }
                out.writeNoException();
                out.writeInt(errcode);
                return true;
            }
            default: {
                // Any other code goes to the base Binder handling.
                return super.onTransact(code, in, out, flags);
            }
        }
    }
}
