/*
 * Force-stops a package through an ActivityManager that must be assigned before use.
 */
package app.seatbelt;

import android.app.ActivityManager;

public final class ForceStopper {

    public ActivityManager activityManager;

    /**
     * Force-stops the given package.
     */
    public final void forceStop(String packageName) {
        activityManager.forceStopPackage(packageName);
    }
}
