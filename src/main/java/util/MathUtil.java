package util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * State of the AASA (app-list) feature: 1 means disabled, which is the case when the AASA service
 * package is not installed or is disabled; 0 means available.
 */
public final class MathUtil {
    private MathUtil() {
    }

    public static int getServiceState(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo("com.samsung.aasaservice", 0).enabled ? 0 : 1;
        } catch (PackageManager.NameNotFoundException e) {
            return 1;
        }
    }
}
