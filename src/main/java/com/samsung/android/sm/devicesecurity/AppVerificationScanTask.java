/*
 * Runs one AmEngine scan, local or cloud, over a list of file paths and keeps its progress and
 * verdict for a caller. The constructor opens the engine. scanLocal or scanCloud sets the state to
 * RUNNING and hands the paths to the engine with this object as the callback. The engine callbacks
 * then update the verdict, the error code and the state, and forward detections and completion to
 * the registered ScanResultCallback. For cloud scans, a network callback cancels the scan when the
 * matching network is lost, and under the Wi‑Fi restriction a preference observer cancels it when
 * Wi‑Fi usage is switched off. close() closes the engine and unregisters both listeners, so it
 * belongs after the task has finished.
 */
package com.samsung.android.sm.devicesecurity;

import android.content.Context;
import android.database.ContentObserver;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.Uri;

import com.samsung.android.lib.seatbelt.am.AmEngine;
import com.samsung.android.lib.seatbelt.am.AmScanCallback;
import com.samsung.android.lib.seatbelt.am.AmScanException;
import com.samsung.android.lib.seatbelt.am.AmScanResult;

import java.util.List;

public class AppVerificationScanTask implements AmScanCallback {
    private Context mContext;
    private PreferenceData mPreference;
    private AmEngine mEngine;
    private ScanType mScanType;
    /**
     * IDLE until a scan starts, RUNNING while the engine works, CANCELING after an accepted cancel
     * request, and COMPLETED once onCompleted runs, which includes the early failure exits.
     */
    private TaskState mState = TaskState.IDLE;
    /**
     * Starts at CLEAN and is overwritten by onClean and onDetected, so it reflects the latest
     * verdict callback.
     */
    private ScanResult mScanResult = ScanResult.CLEAN;
    /**
     * Zero means no error reported; any other value stored by onError makes cancelScan refuse.
     */
    private int mErrorCode = 0;
    private ConnectivityManager.NetworkCallback mActiveNetworkStateCallback;
    private ContentObserver mWifiUsagePreferenceObserver;
    /**
     * While null, completion and detections are only logged or recorded, not forwarded.
     */
    private ScanResultCallback mScanResultCallback = null;

   /**
    * Receives completion, including the failure exits that call onCompleted directly, and every
    * category 3 detection.
    */
   public interface ScanResultCallback {
       void onCompleted();
       void onDetect(AmScanResult scanResult);
    }

    /**
     * The engine is opened here, so each instance holds an open engine until close() is called.
     */
    AppVerificationScanTask(Context context) {
        mContext = context;
        mPreference = new PreferenceData(context);
        mEngine = new AmEngine();
        mEngine.open(context);
    }

    public void setAppVerificationCallback(ScanResultCallback callback) {
        mScanResultCallback = callback;
    }

    /**
     * Returns false and calls onCompleted when there is no active network, when the Wi‑Fi rule
     * blocks the scan, or when the engine throws. A caller counting completions therefore still
     * sees one completion for each task. True means the scan was handed to the engine and runs
     * asynchronously.
     */
    public synchronized boolean scanCloud(String[] pathlist) {
        mScanType = ScanType.FILE_CLOUD;
        ConnectivityManager connMgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connMgr.getActiveNetworkInfo();
        // Set before the checks; every early exit then moves it to COMPLETED through onCompleted.
        mState = TaskState.RUNNING;

        if (activeNetInfo == null) {
            Log.Raw.w("No active network is available");
            onCompleted();
            return false;
        }

        // registers network connection event receiver for active network type
        if (mPreference.isNetworkWiFiRestricted()) {
            Log.d(String.format("AppVerificationScanTask.scanCloud: " +
                            "network type = %d, network usage allowed = %b",
                    activeNetInfo.getType(),
                    mPreference.isNetworkAllowed()));

            // Under the restriction both conditions are needed. For example, an active mobile
            // network, or Wi‑Fi with usage not allowed, ends the scan with false.
            if (activeNetInfo.getType() != ConnectivityManager.TYPE_WIFI || !mPreference.isNetworkAllowed()) {
                Log.Raw.w("Wifi usage is limited or not allowed");
                onCompleted();
                return false;
            }

            // The callback watches Wi‑Fi networks, and the observer cancels the scan if the Wi‑Fi
            // usage preference is later turned off.
            registerNetworkCallback(ConnectivityManager.TYPE_WIFI);
            registerWifiUsagePreferenceObserver();
        } else {
            // Without the restriction, the callback watches whichever transport the active network
            // currently uses.
            registerNetworkCallback(activeNetInfo.getType());
        }

        Log.d("AppVerificationScanTask.scanCloud: runs scan cloud");

        try {
            // Returns once the scan is started; results arrive later through this object's
            // callbacks.
            mEngine.scanCloud(pathlist, this);
        } catch (AmScanException e) {
            Log.e(e);
            Log.e(e.getMessage());
            onCompleted();
            return false;
        }

        Log.d("AppVerificationScanTask.scanCloud: scan is running");
        return true;
    }

    /**
     * No network checks apply. The state is set to RUNNING before the engine call, so a thrown
     * exception leads to COMPLETED through onCompleted.
     */
    public synchronized boolean scanLocal(String[] pathlist) {
        mScanType = ScanType.FILE_LOCAL;

        Log.d("AppVerificationScanTask.scanLocal: runs scan local");
        try {
            mState = TaskState.RUNNING;
            mEngine.scanLocal(pathlist, this);
        } catch(AmScanException e) {
            Log.e(e);
            Log.e(e.getMessage());
            onCompleted();
            return false;
        }

        Log.d("AppVerificationScanTask.scanLocal: scan is running");
        return true;
    }

    /**
     * Returns true only if the task is RUNNING, no error code is recorded, and the engine accepts
     * the cancel. The state stays CANCELING until onCompleted runs. It is also called from the
     * network and preference listeners, and synchronized keeps those calls from overlapping a user
     * call.
     */
    public synchronized boolean cancelScan() {
        boolean result = false;

        if (mEngine == null || mState != TaskState.RUNNING) {
            Log.w("AppVerificationScanTask.cancelScan: scan is not running");
        } else if (mErrorCode != 0) {
            Log.w("AppVerificationScanTask.cancelScan: scan has been failed. can not cancel");
        } else {
            Log.d("AppVerificationScanTask.cancelScan: canceling scan task");

            try {
                mState = TaskState.CANCELING;
                mEngine.cancelScan();
            } catch (AmScanException e) {
                Log.e(e);
                Log.e(e.getMessage());
                onCompleted();
                return false;
            }

            Log.d("AppVerificationScanTask.cancelScan: canceled successfully ");
            result = true;
        }

        return result;
    }

    /**
     * Each listener field is set to null after unregistering, so a repeated call skips the
     * unregister steps.
     */
    public synchronized void close() {
        if (mEngine != null) {
            mEngine.close();
        }

        // unregister network connection event listener
        if (mActiveNetworkStateCallback != null) {
            ConnectivityManager connMgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            connMgr.unregisterNetworkCallback(mActiveNetworkStateCallback);
            mActiveNetworkStateCallback = null;
        }

        if (mWifiUsagePreferenceObserver != null) {
            mContext.getContentResolver().unregisterContentObserver(mWifiUsagePreferenceObserver);
            mWifiUsagePreferenceObserver = null;
        }
    }

    public boolean isCompleted() {
        return (mState == TaskState.COMPLETED);
    }

    public boolean isRunning() {
        return (mState == TaskState.RUNNING);
    }

    public boolean isDetected() {
        return (mScanResult == ScanResult.DETECTED);
    }

    /**
     * True only after onClean, or after a detection whose category is neither 3 nor 0.
     */
    public boolean isVerifiedAsClean() { return (mScanResult == ScanResult.VERIFIED_AS_CLEAN); }

    @Override
    public void onFileScanned(String path) {
    }

    @Override
    public void onCanceled() {
        Log.d("AppVerificationScanTask.onCanceled: scan canceled = " + mScanType);
    }

    @Override
    public void onClean(String path) {
        Log.d("AppVerificationScanTask.onClean: " + path + ", " + mScanType);
        mScanResult = ScanResult.VERIFIED_AS_CLEAN;
    }

    /**
     * Invoked by the engine and by this class's own failure paths. Either way it marks the task
     * COMPLETED and notifies the callback.
     */
    @Override
    public void onCompleted() {
        Log.d("AppVerificationScanTask.onCompleted = " + mScanType);
        mState = TaskState.COMPLETED;
        if (mScanResultCallback != null) {
            mScanResultCallback.onCompleted();
        }
    }

    @Override
    public void onDetected(AmScanResult scanResult) {
        // Results without a path leave the verdict unchanged and are not logged.
        if (scanResult == null || scanResult.getPath() == null) return;

        // Category 3 marks a detection and forwards it, 0 leaves the verdict as it is, and any
        // other value counts as verified clean; for example, category 1 sets VERIFIED_AS_CLEAN.
        switch (scanResult.getCategory()) {
            case 3: // malware
                mScanResult = ScanResult.DETECTED;
                if (mScanResultCallback != null) {
                    mScanResultCallback.onDetect(scanResult);
                }
                break;
            case 0:
                // nothing to do
                break;
            default:
                mScanResult = ScanResult.VERIFIED_AS_CLEAN;
                break;
        }

        Log.d("AppVerificationScanTask.onDetected " + mScanResult + ", " + mScanType);
    }

    @Override
    public void onError(int errorCode) {
        Log.Raw.w("Connection timeout = " + errorCode);
        mErrorCode = errorCode;
    }

    /**
     * Observes the preference URI and its descendants. It cancels when the third path segment is
     * "permission_wifi_usage" and the fourth equals "false" in any letter case; for example,
     * segments [x, y, permission_wifi_usage, FALSE] trigger cancelScan.
     */
    private void registerWifiUsagePreferenceObserver() {
        Log.d("AppVerificationScanTask: Register content observer");

        // The null argument means no Handler is given.
        mWifiUsagePreferenceObserver = new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                Log.d("AppVerificationScanTask: onChange " + uri.toString());

                // Changes this observer caused itself are ignored.
                if (selfChange) return;
                List<String> segments= uri.getPathSegments();
                if (segments.size() >= 4 && segments.get(2).equals("permission_wifi_usage") &&
                         segments.get(3).equalsIgnoreCase("False")) {
                    Log.Raw.w("Wifi usage policy has been changed. cancel scan");
                    cancelScan();
                }
            }
        };

        mContext.getContentResolver().registerContentObserver(
                DeviceSecurityContract.PREFERENCE_URI, true, mWifiUsagePreferenceObserver
        );
    }

    /**
     * Maps the legacy network type to a transport; a type outside the listed cases adds no
     * transport, so the request matches any network with internet. Each call replaces
     * mActiveNetworkStateCallback, so only the latest callback is unregistered by close().
     */
    private void registerNetworkCallback(int networkType) {
        // create a network request for active network
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        switch (networkType) {
            case ConnectivityManager.TYPE_MOBILE:
            case ConnectivityManager.TYPE_WIMAX:
                builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
                break;
            case ConnectivityManager.TYPE_WIFI:
                builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
                break;
            case ConnectivityManager.TYPE_BLUETOOTH:
                builder.addTransportType(NetworkCapabilities.TRANSPORT_BLUETOOTH);
                break;
            case ConnectivityManager.TYPE_ETHERNET:
                builder.addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET);
                break;
            case ConnectivityManager.TYPE_VPN:
                builder.addTransportType(NetworkCapabilities.TRANSPORT_VPN);
                break;
        }
        builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        NetworkRequest networkRequest = builder.build();
        ConnectivityManager connMgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        // register a network connection event listener
        mActiveNetworkStateCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onLost(Network network) {
                Log.d("AppVerificationScanTask: Active network connection is lost. cancel cloud scan");
                Log.Raw.w("Active network connection is lost. cancel scan");
                cancelScan();
            }
        };

        connMgr.registerNetworkCallback(networkRequest, mActiveNetworkStateCallback);
    }

    private enum ScanType {
        FILE_LOCAL,
        FILE_CLOUD
    }

    private enum TaskState {
        IDLE,
        RUNNING,
        CANCELING,
        COMPLETED
    }

    private enum ScanResult {
        NOT_VERIFIED,
        VERIFIED_AS_CLEAN,
        CLEAN,
        DETECTED
    }
}
