/*
 * Static helpers that send messages to SemLog under the "seatbelt-ds" tag at four levels, plus an
 * exception dump.
 */
package app.seatbelt;

import com.samsung.android.util.SemLog;

public abstract class SeatbeltDsLog {

    public static void debug(String message) {
        SemLog.d("seatbelt-ds", message);
    }

    public static void info(String message) {
        SemLog.i("seatbelt-ds", message);
    }

    public static void warn(String message) {
        SemLog.w("seatbelt-ds", message);
    }

    public static void error(String message) {
        SemLog.e("seatbelt-ds", message);
    }

    /**
     * Logs the exception class name, then one error line per stack frame indented by two spaces;
     * the message and cause are not logged.
     */
    public static void logException(Exception e) {
        StackTraceElement[] stackTraceElements = e.getStackTrace();
        SemLog.e("seatbelt-ds", "Exception at:" + e.getClass().getName());
        for (int i = 0; i < stackTraceElements.length; i++) {
            SemLog.e("seatbelt-ds", "  " + stackTraceElements[i].toString());
        }
    }
}
