// Stand-in for the vendor framework's com.samsung.android.app.SemMultiWindowManager (not available
// off-device): the host has no vendor multi-window, so the mode is always 0 (none).
package com.samsung.android.app;

public class SemMultiWindowManager {
    public int getMode() {
        return 0;
    }
}
