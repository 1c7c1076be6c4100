package features;

/**
 * Build flags of the app (tablet build, network-disabled model, dashboard variant, developer
 * build). A flag is the JVM system property of the same name; it is on when set to "1".
 */
public abstract class FeatureFlags {
    public static boolean isEnabled(String key) {
        return "1".equals(System.getProperty(key, "0"));
    }
}
