/*
 * Blocks the calling thread, polling until initialization has finished or a usable network is up,
 * and gives up on timeout or after cancel is called from another thread.
 */
package com.samsung.android.sm.devicesecurity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

public class DeviceSecurityStateMonitor {

    /**
     * 60,000 ms, one minute; the check interval below is one second.
     */
    public static final long DEFAULT_TIMEOUT = 1000 * 60;
    public static final long DEFAULT_CHECK_INTERVAL = 1000;

    /** Context */
    private Context mContext;

    /** Preferences */
    private PreferenceData mPreferenceData;

    /** members */
    private volatile boolean mCanceled;

    public DeviceSecurityStateMonitor(Context context) {
        mPreferenceData = new PreferenceData(context);
        mContext = context;
        // Nothing else resets the flag, so after cancel each later wait on this object ends within
        // one interval unless already satisfied.
        mCanceled = false;
    }

    public boolean waitForInitializationCompletion(long checkInterval, long timeout) {
        long startTime = System.currentTimeMillis();

        // A timeout of zero or less loops until ready or canceled; the flag is checked only after
        // each sleep.
        while ((timeout <= 0) || (System.currentTimeMillis() - startTime <= timeout)) {
            if (mPreferenceData.getInitializationCompletedTime() > 0) {
                return true;
            }

            SystemClock.sleep(checkInterval);

            if (mCanceled) {
                break;
            }
        }

        return false;
    }

    public boolean waitForNetworkReady(long checkInterval, long timeout) {
        long startTime = System.currentTimeMillis();
        // Read once, so a change to the Wi-Fi restriction during the wait is not noticed.
        boolean wifiOnly = mPreferenceData.isNetworkWiFiRestricted();
        NetworkInfo networkInfo;

        ConnectivityManager connectivityManager = (ConnectivityManager)
                mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        while ((timeout <= 0) || (System.currentTimeMillis() - startTime <= timeout)) {
            networkInfo = connectivityManager.getActiveNetworkInfo();

            // Any active network counts unless Wi-Fi only is set, in which case only TYPE_WIFI
            // does.
            if ( networkInfo != null && (!wifiOnly || networkInfo.getType() == ConnectivityManager.TYPE_WIFI) ) {
                return true;
            }

            SystemClock.sleep(checkInterval);

            if (mCanceled) {
                break;
            }
        }

        return false;
    }

    public void cancel() {
        mCanceled = true;
    }
}
