// Stand-in for the vendor framework's com.samsung.android.feature.SemCscFeature (the device's
// carrier/region configuration, not available off-device). A feature is read from the JVM system
// property of the same name; an unset feature has its default (false / "").
package com.samsung.android.feature;

public final class SemCscFeature {
    private static final SemCscFeature INSTANCE = new SemCscFeature();

    public static SemCscFeature getInstance() {
        return INSTANCE;
    }

    public boolean getBoolean(String name, boolean defaultValue) {
        String value = System.getProperty(name);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    public String getString(String name) {
        return System.getProperty(name, "");
    }
}
