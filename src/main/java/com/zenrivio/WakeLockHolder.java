/*
 * Pairs a handle with the shared ScanEngineManager singleton; wakeLock starts null.
 */
package com.zenrivio;

import android.os.PowerManager;

public final class WakeLockHolder {
    public PowerManager.WakeLock wakeLock = null;
    public final ScanEngineManager engineManager = ScanEngineManager.getInstance();
    public final ScanEngineManager.ScanHandle scanHandle;

    public WakeLockHolder(ScanEngineManager.ScanHandle scanHandle) {
        this.scanHandle = scanHandle;
    }
}
