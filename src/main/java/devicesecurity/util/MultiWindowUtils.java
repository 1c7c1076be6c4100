/*
 * Treats multi-window as active whenever the manager reports a mode other than 0.
 */
package devicesecurity.util;

import com.samsung.android.app.SemMultiWindowManager;

public abstract class MultiWindowUtils {
    public static boolean isMultiWindowActive() {
        return new SemMultiWindowManager().getMode() != 0;
    }
}
