package app.seatbelt;

import android.os.SemSystemProperties;

/**
 * Reads Samsung system properties.
 */
public abstract class SystemProperties {

    public static String getSalesCode() {
        return SemSystemProperties.getSalesCode();
    }

    public static String getBuildType() {
        // Value of ro.build.type, such as "user" or "userdebug".
        return SemSystemProperties.get("ro.build.type");
    }

    public static String getCountryIso() {
        return SemSystemProperties.getCountryIso();
    }
}
