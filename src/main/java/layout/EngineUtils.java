package layout;

import android.content.Context;
import android.util.TypedValue;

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

    /**
     * The window background colour of the context's theme, which the side inset views are
     * painted with.
     */
    public static int getInsetBackgroundColor(Context context) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorBackground, value, true);
        return value.data;
    }
}
