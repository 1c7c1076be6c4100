/*
 * Runs a cloud scan of APK paths through AmEngine and acts as the engine's own callback. start
 * requires an active network and, where the Wi-Fi restriction applies, a Wi-Fi connection plus the
 * stored Wi-Fi permission. It then registers a network-loss callback, and on restricted devices a
 * preference observer, both of which cancel the scan, before calling scanCloud. onDetected and
 * onClean record per-path outcomes, onFileScanned turns them into organizer updates, and
 * onCompleted sets COMPLETED. release unregisters both listeners before the base class closes the
 * engine.
 */
package com.samsung.android.sm.devicesecurity;

import android.content.Context;
import android.content.pm.PackageInfo;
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

public class ScanCloudTask extends ScanBaseTask implements AmScanCallback {
    private PreferenceData mPreferenceData;
    private ConnectivityManager.NetworkCallback mActiveNetworkStateCallback;
    private ContentObserver mWifiUsagePreferenceObserver;

    public ScanCloudTask(Context context) {
        super(context, SCAN_TYPE_FILE_CLOUD);
        mPreferenceData = new PreferenceData(context);
    }

    @Override
    public synchronized boolean start(final String[] pathlist) {
        boolean result = false;
        // The state is set and the engine opened before any check, so each early return goes
        // through onCompleted to reach COMPLETED, which lets release close the engine.
        mState = State.RUNNING;
        mEngine = new AmEngine();
        mEngine.open(mContext);

        ConnectivityManager manager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // With no active network, the scan finishes at once and false is returned without calling
        // the engine.
        if (networkInfo == null) {
            Log.Raw.w("No active network is available");
            onCompleted();
            return result;
        } else {
            if (mPreferenceData.isNetworkWiFiRestricted()) {
                Log.d("ScanCloudTask.start: register NetworkCallback");
                // On restricted devices only a Wi-Fi connection with permission_wifi_usage set to
                // "true" may proceed; a mobile connection returns false even when the permission
                // is granted.
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI && mPreferenceData.isNetworkAllowed()) {
                    registerNetworkCallback(ConnectivityManager.TYPE_WIFI);
                    registerWifiUsagePreferenceObserver();
                } else {
                    Log.Raw.w("Wifi usage for scan is limited or not allowed");
                    onCompleted();
                    return result;
                }
            } else {
                // Unrestricted devices watch whichever transport is currently active.
                registerNetworkCallback(networkInfo.getType());
            }
            // start cloud scan
            try {
                // If scanCloud throws, the already registered callback and observer stay in place
                // until release.
                mEngine.scanCloud(pathlist, this);
            } catch (AmScanException e) {
                Log.e(e);
                mScanFailed = true;
                Log.w("ScanCloudTask.start: - failed to start scan");
                onCompleted();
                return result;
            }
        }
        Log.d("ScanCloudTask.startScan: - scan started successfully");
        result = true;
        return result;
    }

    @Override
    public synchronized void release() {
        if (mActiveNetworkStateCallback != null) {
            ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            manager.unregisterNetworkCallback(mActiveNetworkStateCallback);
            mActiveNetworkStateCallback = null;
        }
        if (mWifiUsagePreferenceObserver != null) {
            mContext.getContentResolver().unregisterContentObserver(mWifiUsagePreferenceObserver);
            mWifiUsagePreferenceObserver = null;
        }
        super.release();
    }

    @Override
    public void onCanceled() {
        Log.d("ScanCloudTask.onCanceled:");
    }

    @Override
    public void onFileScanned(String pathname) {
        if (pathname == null) {
            return;
        }

        PackageInfo pkgInfo = getPackageInfo(pathname);
        if (pkgInfo == null) {
            return;
        }

        boolean result = false;

        mScanResultOrganizer.updateCloudScanHistory(pkgInfo);

        // mCleanTarget is checked first, so a path recorded in both maps is treated as clean.
        if (mCleanTarget.containsKey(pathname)) {
            Log.d("ScanCloudTask.onFileScanned: successful = " + pathname);
            if (mCleanTarget.get(pathname) == RESULT_VERIFIED_CLEAN) {
                result = true;
            }
        } else if (!mDetectedTarget.containsKey(pathname)) {
            Log.d("ScanCloudTask.onFileScanned: failure = " + pathname);
        } else {
            Log.d("ScanCloudTask.onFileScanned: threat = " + pathname);
            mScanResultOrganizer.setThreatInformation(pkgInfo.packageName, mDetectedTarget.get(pathname), mScanType);
        }
        mScanResultOrganizer.notifyCloudScanClean(pkgInfo, result);
        mScanResultOrganizer.updateQueuedThreatInformation();
    }

    @Override
    public void onCompleted() {
        mScanResultOrganizer.notifyCloudScanCompleted();

        synchronized (this) {
            // A cancel accepted earlier leaves the state at CANCELING, and that is turned into
            // mScanCanceled here.
            if (mState == State.CANCELING) {
                mScanCanceled = true;
            }

            mState = State.COMPLETED;
        }
        mScanResultOrganizer.updateQueuedThreatInformation();
        Log.d("ScanCloudTask.onCompleted:");
    }

    @Override
    public void onDetected(AmScanResult result) {
        if (result == null || result.getPath() == null) {
            return;
        }

        int category = result.getCategory();
        PackageInfo pkgInfo = getPackageInfo(result.getPath());

        // category 3 is a detected threat, 0 is unknown, anything else is clean
        if (category == 3) {
            if (pkgInfo != null) {
                mDetectedTarget.put(result.getPath(), result);
                Log.d("ScanCloudTask.onDetected:" + result.getPath() + pkgInfo.packageName);
            }
        } else if (category == 0) {
            Log.d("ScanCloudTask.onDetected: Unknown " + result.getPath());
            if (pkgInfo != null) {
                mCleanTarget.put(result.getPath(), RESULT_CLEAN);
            }
        } else {
            Log.d("ScanCloudTask.onDetected: non malware - clean  " + result.getPath());
            if (pkgInfo != null) {
                mCleanTarget.put(result.getPath(), RESULT_VERIFIED_CLEAN);
            }
        }
    }

    @Override
    public void onClean(String pathname) {
        Log.d("ScanCloudTask.onClean:" + pathname);

        if (pathname == null) {
            return;
        }

        PackageInfo pkgInfo = getPackageInfo(pathname);
        if (pkgInfo != null) {
            mCleanTarget.put(pathname, RESULT_VERIFIED_CLEAN);
        }
    }

    @Override
    public void onError(int error) {
        // Only marks the task as failed; completion is left to onCompleted, and cancel refuses
        // from now on.
        Log.Raw.w("Connection timeout = " + error);
        mScanFailed = true;
    }

    /**
     * Cancels the running scan when Wi-Fi usage permission is revoked. The observer is unregistered in release().
     */
    private void registerWifiUsagePreferenceObserver() {
        // Listens to every URI under PREFERENCE_URI. It expects the notifying URI to carry the key
        // at path segment index 2 and the new value at index 3, and cancels when the key is
        // permission_wifi_usage and the value matches "false" ignoring case. With a null Handler,
        // onChange is delivered without being posted to a Looper.
        mWifiUsagePreferenceObserver = new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                if (selfChange) {
                    return;
                }
                final List<String> pathlist = uri.getPathSegments();
                if (pathlist.size() < 4) {
                    return;
                }
                final String tableName = pathlist.get(2);
                if (tableName.equals("permission_wifi_usage") && pathlist.get(3).equalsIgnoreCase("False")) {
                    Log.Raw.w("Wifi usage policy has been changed. cancel scan");
                    // Locks the task so the state check and the cancel don't interleave with
                    // start, cancel or onCompleted.
                    synchronized (ScanCloudTask.this) {
                        if (mState == State.RUNNING) {
                            ScanCloudTask.this.cancel();
                            mState = State.CANCELING;
                        }
                    }
                }
            }
        };

        mContext.getContentResolver().registerContentObserver(DeviceSecurityContract.PREFERENCE_URI, true, mWifiUsagePreferenceObserver);
    }

    /**
     * Maps the legacy network type to a transport; a type not listed adds no transport, so the
     * request then matches any network with internet capability. onLost calls cancel(), which is
     * ignored unless the task is RUNNING.
     */
    private void registerNetworkCallback(int currentNetworkType) {
        NetworkRequest.Builder builder = new NetworkRequest.Builder();

        switch (currentNetworkType) {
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

        NetworkRequest request = builder.build();

        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        mActiveNetworkStateCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onLost(Network network) {
                Log.Raw.w("Active connection is lost. cancel scan");
                ScanCloudTask.this.cancel();
            }
        };
        // The callback is kept in mActiveNetworkStateCallback so that release can unregister it.
        manager.registerNetworkCallback(request, mActiveNetworkStateCallback);
    }
}
