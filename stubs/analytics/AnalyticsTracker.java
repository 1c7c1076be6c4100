// Stand-in for the vendor analytics SDK's tracker (not served by any registry). It sends nothing
// off the device: a log of an enabled configuration is written to the Android log, else dropped.
package analytics;

import android.util.Log;

import java.util.Map;

public final class AnalyticsTracker {
    private static final AnalyticsTracker INSTANCE = new AnalyticsTracker();

    public static AnalyticsTracker getInstance() {
        return INSTANCE;
    }

    public void sendLog(Map<String, String> log) {
        AnalyticsConfig config = AnalyticsClient.configuration;
        if (config != null && config.enabled) {
            Log.i("analytics", config.trackingId + " " + log);
        }
    }
}
