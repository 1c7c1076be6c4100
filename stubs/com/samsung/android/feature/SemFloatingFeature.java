// Stand-in for the vendor framework's com.samsung.android.feature.SemFloatingFeature (the device's
// model features, not available off-device). A feature is read from the JVM system property of the
// same name; an unset feature is false / "".
package com.samsung.android.feature;

public final class SemFloatingFeature {
    private static final SemFloatingFeature INSTANCE = new SemFloatingFeature();

    public static SemFloatingFeature getInstance() {
        return INSTANCE;
    }

    public boolean getBoolean(String name) {
        return Boolean.parseBoolean(System.getProperty(name));
    }

    public String getString(String name) {
        return System.getProperty(name, "");
    }
}
