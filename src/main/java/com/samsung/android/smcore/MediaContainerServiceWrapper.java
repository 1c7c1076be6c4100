/*
 * Reads file-system statistics for the data directory through an IMediaContainerService whose
 * binder the caller hands to the constructor.
 */
package com.samsung.android.smcore;

import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.secutil.Log;

import com.android.internal.app.IMediaContainerService;

public class MediaContainerServiceWrapper {
    private static final String TAG = "IMediaContainerServiceWrapper";
    private IMediaContainerService mIMediaContainerService;
    /**
     * Reused on every call and returned directly, so callers share one array that the next call
     * overwrites.
     */
    private long[] mDetails = new long[2];

    public MediaContainerServiceWrapper(IBinder service) {
        mIMediaContainerService = IMediaContainerService.Stub.asInterface(service);
    }

    public long[] getStorageDetails() {
        String path = Environment.getDataDirectory().getPath();
        // If the remote call fails, the previous values are returned, all zero before any success.
        try {
            long[] retVal = mIMediaContainerService.getFileSystemStats(path);
            mDetails[0] = retVal[0];
            mDetails[1] = retVal[1];
        } catch (RemoteException e) {
            Log.secD(TAG, "Problem in container service");
            e.printStackTrace();
        }
        return mDetails;
    }
}
