/*
 * Small helpers: dumping a string as character codes, checking update availability against stored
 * market data, and starting an action intent limited to the security package.
 */
package devicesecurity.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.samsung.android.sm.devicesecurity.ui.SettingsActivity;
import com.samsung.android.util.SemLog;

import devicesecurity.ProviderUris;
import features.FeatureFlags;

public abstract class UiUtils {
    /**
     * Each character becomes a space followed by its code. Example: "Ab" gives " 65 98", while
     * null or "" gives "".
     */
    public static String toCharCodeString(String text) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(text)) {
            for (char c : text.toCharArray()) {
                sb.append(" ");
                sb.append((int) c);
            }
        }
        return sb.toString();
    }

    public static boolean isUpdateAvailable2(Context context) {
        // With the network disabled, no update is reported and the stored market version is not
        // consulted.
        if (FeatureFlags.isEnabled("is.disabled.network")) {
            SemLog.w("DS.UTILS", "isUpdateAvailable() : Disabled network model");
            return false;
        }
        return !WelmeNixUtils.isUpToDate(context, context.getPackageName());
    }

    public static void launchAction(SettingsActivity settingsActivity, String action) {
        Intent intent = new Intent(action);
        // Resolution is limited to one package. If that package has no matching activity, the
        // exception is logged and nothing launches.
        intent.setPackage(ProviderUris.securityPackageName);
        try {
            settingsActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            SemLog.w("err ", e);
        }
    }
}
