/*
 * Holds static singleton, lock and initialization fields, and defines a callback that receives a
 * saved snapshot's path or its raw bytes.
 */
package com.zenrivio.utils;

import android.annotation.SuppressLint;

@SuppressLint("NewApi")
public final class Snapshot {

    private static Snapshot instance = null;
    private static Object lock = new Object();
    private static boolean initialized = false;

    public interface SnapshotData {
        void onSavingDone(String aPath);

        void snapshotData(byte[] aData);
    }
}
