/*
 * Sends engine log messages to Android logcat under one fixed tag. Each message is filtered by the
 * global DebugFlag switch and by the debug level that ScanEngineManager holds for the handle. Each
 * of the four wrappers fixes a level, from 1 for verbose to 4 for warning, and passes it to log.
 */
package com.zenrivio;

import android.util.Log;

public class EngineLog {
    public static void log(int level, ScanEngineManager.ScanHandle scanHandle, String msg) {
        // A null handle or a level outside 1..4 drops the message before the manager is consulted.
        if (scanHandle != null && level >= 1 && 4 >= level) {
            ScanEngineManager mInstance = ScanEngineManager.getInstance();
            int handleLevel = mInstance.getDebugLevel(scanHandle);
            // A handle level of 0 silences that handle. Otherwise only messages at or above it
            // pass: a handle level of 3 lets info (3) and warning (4) through but drops verbose
            // and debug.
            if (DebugFlag.isEnabled() && handleLevel != 0 && level >= handleLevel) {
                if (level == 1) {
                    Log.v("seatbelt-engine", msg);
                } else if (level == 2) {
                    Log.d("seatbelt-engine", msg);
                } else if (level == 3) {
                    Log.i("seatbelt-engine", msg);
                } else if (level == 4) {
                    Log.w("seatbelt-engine", msg);
                }
            }
        }
    }

    public static void logVerbose(ScanEngineManager.ScanHandle scanHandle, String msg) {
        log(1, scanHandle, msg);
    }

    public static void logDebug(ScanEngineManager.ScanHandle scanHandle, String msg) {
        log(2, scanHandle, msg);
    }

    public static void logInfo(ScanEngineManager.ScanHandle scanHandle, String msg) {
        log(3, scanHandle, msg);
    }

    public static void logWarning(ScanEngineManager.ScanHandle scanHandle, String msg) {
        log(4, scanHandle, msg);
    }
}
