// Stand-in for the vendor analytics SDK's entry point (not served by any registry). It keeps the
// configuration; AnalyticsTracker sends nothing until one is set.
package analytics;

import android.app.Application;

public final class AnalyticsClient {
    static volatile AnalyticsConfig configuration;

    private AnalyticsClient() {
    }

    public static void setConfiguration(Application application, AnalyticsConfig config) {
        configuration = config;
    }
}
