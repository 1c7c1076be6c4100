/*
 * Writes app log lines at info, debug, warning and error levels under one shared tag, through the
 * secutil logger's sec-prefixed calls; the nested Raw class writes info and warning under the same
 * tag with the standard android.util.Log.
 */
package com.samsung.android.sm.devicesecurity;

public class Log {

    private static final String TAG = "seatbelt-ds";

    public static void i(String message) {
        android.util.secutil.Log.secI(TAG, message);
    }

    public static void d(String message) {
        android.util.secutil.Log.secD(TAG, message);
    }

    /**
     * Logs the exception's class name, then each stack frame on its own error line indented by two
     * spaces; the exception's message is not written.
     */
    public static void e(Exception e) {
        final StackTraceElement st[] = e.getStackTrace();

        android.util.secutil.Log.secE(TAG, "Exception at:"+e.getClass().getName());
        for (StackTraceElement aSt : st) {
            android.util.secutil.Log.secE(TAG, "  " + aSt.toString());
        }
    }

    public static void w(String message) { android.util.secutil.Log.secW(TAG, message); }

    public static void e(String message) {
        android.util.secutil.Log.secE(TAG, message);
    }

    /**
     * The same levels, written to the platform log without the vendor wrapper.
     */
    public static final class Raw {
        public static void i(String message) {
            android.util.Log.i(TAG, message);
        }

        public static void w(String message) {
            android.util.Log.w(TAG, message);
        }
    }

}
