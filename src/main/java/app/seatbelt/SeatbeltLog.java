/*
 * Static helpers that send messages to SemLog under the "seatbelt" tag at debug, info, warn and
 * error levels.
 */
package app.seatbelt;

import com.samsung.android.util.SemLog;

public abstract class SeatbeltLog {

    public static void debug(String message) {
        SemLog.d("seatbelt", message);
    }

    public static void info(String message) {
        SemLog.i("seatbelt", message);
    }

    public static void warn(String message) {
        SemLog.w("seatbelt", message);
    }

    public static void error(String message) {
        SemLog.e("seatbelt", message);
    }
}
