/*
 * Reads an installed package's version name or version code through the PackageManager. When the
 * package is not found, it logs the error and returns a fallback: "unknown" for the name, 0 for
 * the code.
 */
package devicesecurity.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.samsung.android.sm.devicesecurity.ui.AboutActivity;
import com.samsung.android.util.SemLog;

public abstract class AppVersionUtils {

    public static String getVersionName(AboutActivity aboutActivity, String packageName) {
        try {
            return aboutActivity.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            SemLog.e("DS.AppManagerUtils", e.toString());
            return "unknown";
        }
    }

    /**
     * The long version code is narrowed to int, so only its low 32 bits are kept.
     * WelmeNixUtils.isUpToDate compares this value against the stored market version.
     */
    public static int getVersionCode(Context context, String packageName) {
        try {
            return (int) context.getPackageManager().getPackageInfo(packageName, 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            SemLog.e("DS.AppManagerUtils", e.toString());
            return 0;
        }
    }
}
