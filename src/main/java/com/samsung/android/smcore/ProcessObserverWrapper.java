/*
 * Relays process lifecycle callbacks from the activity manager to the one listener given at
 * construction. The inner IProcessObserver stub logs each event and forwards it unchanged;
 * registerProcessObserver and unregisterProcessObserver attach and detach that same stub, guarded
 * by a flag under the object lock so repeated calls do nothing.
 */
package com.samsung.android.smcore;

import android.app.ActivityManagerNative;
import android.app.IActivityManager;
import android.app.IProcessObserver;
import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

public class ProcessObserverWrapper {
    protected static final String TAG = ProcessObserverWrapper.class.getSimpleName();
    private Context mContext = null;
    private IActivityManager mIActivityManager = null;
    private boolean mbObserverRegistered;
    private ProcessObserverListener mProcessObserverListener;
    /**
     * One stub instance lives as long as this object, so unregistering passes the same binder that
     * was registered.
     */
    private IProcessObserver mProcessObserver = new IProcessObserver.Stub() {
        public void onProcessDied(int pid, int uid) throws RemoteException {
            Log.d(ProcessObserverWrapper.TAG, "onProcessDied = " + pid);
            // The listener is not null-checked, so it must be non-null before registration.
            ProcessObserverWrapper.this.mProcessObserverListener.onProcessDied(pid, uid);
        }

        public void onProcessStateChanged(int pid, int uid, int procState) throws RemoteException {
            Log.d(ProcessObserverWrapper.TAG, "onImportanceChanged = " + pid);
            ProcessObserverWrapper.this.mProcessObserverListener.onProcessStateChanged(pid, uid, procState);
        }

        public void onForegroundActivitiesChanged(int pid, int uid, boolean bForeground) throws RemoteException {
            Log.d(ProcessObserverWrapper.TAG, "onForegroundActivitiesChanged = " + pid + " uuid = " + uid + " foreground = " + bForeground);
            ProcessObserverWrapper.this.mProcessObserverListener.onForegroundActivitiesChanged(pid, uid, bForeground);
        }
    };

    /**
     * Callbacks arrive through the binder stub, not on the thread that registered.
     */
    public interface ProcessObserverListener {
        void onForegroundActivitiesChanged(int pid, int uid, boolean foreground);

        void onProcessDied(int pid, int uid);

        void onProcessStateChanged(int pid, int uid, int procState);
    }

    public ProcessObserverWrapper(Context context, ProcessObserverListener processObserverListener) {
        mContext = context;
        mIActivityManager = ActivityManagerNative.getDefault();
        mProcessObserverListener = processObserverListener;
        mbObserverRegistered = false;
    }

    public synchronized void registerProcessObserver() {
        try {
            if (!mbObserverRegistered) {
                mIActivityManager.registerProcessObserver(mProcessObserver);
                // The flag is set only after the remote call returns, so a RemoteException leaves
                // it false and a later call retries.
                mbObserverRegistered = true;
            }
        } catch (RemoteException e) {
            Log.e(TAG, "exception", e);
        }
    }

    public synchronized void unregisterProcessObserver() {
        try {
            if (mbObserverRegistered) {
                mIActivityManager.unregisterProcessObserver(mProcessObserver);
                mbObserverRegistered = false;
            }
        } catch (RemoteException e) {
            Log.e(TAG, "exception", e);
        }
    }
}
