/*
 * Reads three android.os.SystemProperties keys: sales code, build type and country ISO code. Each
 * returns the empty string when the property is unset.
 */
package app.seatbelt;

/**
 * Reads Samsung system properties.
 */
public abstract class SystemProperties {

    public static String getSalesCode() {
        return android.os.SystemProperties.get("ro.csc.sales_code", "");
    }

    public static String getBuildType() {
        return android.os.SystemProperties.get("ro.build.type", "");
    }

    public static String getCountryIso() {
        return android.os.SystemProperties.get("ro.csc.countryiso_code", "");
    }
}
