/*
 * Holds one custom permission name as a string constant.
 */
package com.samsung.android.sm.devicesecurity;

public final class Manifest {
    public static final class permission {
        public static final String BIND_DEVICE_SECURITY = "com.samsung.android.sm.permission.BIND_DEVICE_SECURITY";
    }
}
