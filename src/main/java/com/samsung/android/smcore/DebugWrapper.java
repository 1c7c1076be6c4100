/*
 * Gives two memory figures: an estimate of available RAM from the memory info array, and the
 * summed PSS of a set of process ids from the activity manager.
 */
package com.samsung.android.smcore;

import android.app.ActivityManagerNative;
import android.os.Build;
import android.os.Debug;
import android.os.RemoteException;
import android.os.StrictMode;

public class DebugWrapper {

	 public static long getAvailableMemSize() {
        final long[] mInfos = new long[13];
        // Disk reads are allowed for this call, and the previous policy is restored in finally
        // even if getMemInfo throws.
        StrictMode.ThreadPolicy old = StrictMode.allowThreadDiskReads();
        try {
            Debug.getMemInfo(mInfos);
        } finally {
            StrictMode.setThreadPolicy(old);
        }

        // calculate available ram size
        long availRAM;

        // From API 21 on, the estimate adds entries 1 to 3 and subtracts entry 9; before that it
        // adds only entries 1 and 3.
        if (Build.VERSION.SDK_INT >= 21) {
            availRAM = mInfos[1] + mInfos[2] + mInfos[3] - mInfos[9];
        } else {
            availRAM = mInfos[1] + mInfos[3];
        }
        return availRAM;
    }

    /* Returns the summed PSS of the given processes */
    public static long getPssSize(int[] pidAry) {
        long totalPssSize = 0;
        long[] pssAry;
        try {
            pssAry = ActivityManagerNative.getDefault().getProcessPss(pidAry);
        } catch (RemoteException e) {
            e.printStackTrace();
            return totalPssSize;
        }

        // A remote failure, a null array or an empty array all give 0; for example, PSS values 100
        // and 250 sum to 350.
        if (pssAry != null && pssAry.length > 0) {
            for (long process : pssAry) {
                totalPssSize += process;
            }
        }

        return totalPssSize;
    }

}
