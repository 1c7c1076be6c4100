// Stand-in for the vendor analytics SDK's configuration (the SDK is not served by any registry).
// Holds the values the app sets; AnalyticsClient keeps it.
package analytics;

public final class AnalyticsConfig {
    public int logLevel;
    public String trackingId;
    public String appVersion;
    public boolean enabled;
}
