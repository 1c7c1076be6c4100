package layout;

import app.seatbelt.SeatbeltDsLog;

import com.samsung.android.lib.seatbelt.am.AmEngine;

public final class EngineUtils {
    private EngineUtils() {
    }

    /**
     * Closes an engine that a task opened; a failure to close is only logged.
     */
    public static void closeEngine(AmEngine engine, String owner) {
        try {
            engine.close();
            SeatbeltDsLog.debug(owner + ": engine closed");
        } catch (Exception e) {
            SeatbeltDsLog.logException(e);
        }
    }
}
