/*
 * Passes a package name straight to the given ActivityManager's force-stop call.
 */
package com.samsung.android.smcore;

import android.app.ActivityManager;

public class ActivityManagerWrapper {

	public ActivityManagerWrapper() { }

    public void forceStopPackage(ActivityManager am, String pkgName) {
        am.forceStopPackage(pkgName);
    }

}
