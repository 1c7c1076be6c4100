/*
 * Reads string settings from the shared SemFloatingFeature instance, substituting a caller
 * default.
 */
package app.seatbelt;

import com.samsung.android.feature.SemFloatingFeature;

public final class FloatingFeatures {

    public static final SemFloatingFeature floatingFeature = SemFloatingFeature.getInstance();

    public static final FloatingFeatures INSTANCE = new FloatingFeatures();

    public static String getStringOrDefault(String name, String defaultValue) {
        String value = floatingFeature.getString(name);
        // An empty result counts as unset: "" with default "x" yields "x".
        if (value.isEmpty()) {
            return defaultValue;
        }
        return value;
    }
}
