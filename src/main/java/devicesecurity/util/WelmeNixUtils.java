/*
 * Decides whether an update exists by comparing the installed version code with a stored market
 * version. It also builds the update-check URL. The query carries the model, MCC/MNC, sales code,
 * SDK level, a marker-file flag, a device identifier, the boot time, the ABI class, the One UI
 * version and the app's version code. For MCC 460 or 461 the identifier comes from a blocking bind
 * to the device id service; otherwise the Android ID is used.
 */
package devicesecurity.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;

import androidx.core.widget.AboutCallbacks;

import com.samsung.android.util.SemLog;

import java.io.File;
import java.util.concurrent.CountDownLatch;

import app.seatbelt.SystemProperties;
import prefs.PrefsHolder;

public final class WelmeNixUtils {
    public static final String obbMarkerPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/obb/go_to_andromeda.test";

    public static boolean isUpToDate(Context context, String packageName) {
        int currentVersionCode = AppVersionUtils.getVersionCode(context, packageName);
        // The stored value defaults to "0", so with nothing stored any version counts as up to
        // date. That includes a missing package, whose code is 0. A non-numeric stored value
        // throws NumberFormatException.
        int marketVersionCode = Integer.parseInt(((SharedPreferences) PrefsHolder.getInstance(context).preferences).getString("lastCheckedAppVersion", "0"));
        Log.i("DS.WelmeNixUtils", "current : " + currentVersionCode + ", market : " + marketVersionCode);
        return currentVersionCode >= marketVersionCode;
    }

    public static String buildUpdateUrl(Context context, String appId, String cc) {
        // The store's address is read from the system property below.
        Uri.Builder builder = Uri.parse(System.getProperty("devicesecurity.welmenix.url", "https://apps.example/stub/welmeNixCheck.as"))
                .buildUpon()
                .appendQueryParameter("appId", appId)
                .appendQueryParameter("callerId", context.getPackageName())
                .appendQueryParameter("deviceId", Build.MODEL.replaceFirst("SAMSUNG-", ""))
                .appendQueryParameter("mcc", DeviceInfoUtils.getMcc(context))
                .appendQueryParameter("mnc", DeviceInfoUtils.getMnc(context))
                .appendQueryParameter("csc", SystemProperties.getSalesCode())
                .appendQueryParameter("sdkVer", String.valueOf(Build.VERSION.SDK_INT));

        // pd is "1" only when the marker file exists in external storage. A failed existence check
        // leaves it "0".
        String pd = "0";
        File file = new File(obbMarkerPath);
        try {
            if (file.exists()) {
                pd = "1";
            }
        } catch (Exception e) {
            SemLog.e("DS.WelmeNixUtils", e.getMessage());
        }
        Log.d("DS.WelmeNixUtils", "PD = " + pd);
        builder.appendQueryParameter("pd", pd);

        // A fresh state object is made per call, with a one-count latch shared with the
        // connection.
        ExtukState extukState = new ExtukState();
        extukState.extuk = null;
        extukState.connected = false;
        extukState.latch = new CountDownLatch(1);
        extukState.connection = new ExtukServiceConnection(extukState);
        extukState.context = context;
        extukState.callback = new AboutCallbacks(extukState);

        // The device id service is only queried for MCC 460 and 461
        String mcc = DeviceInfoUtils.getMcc(context);
        boolean supported = "460".equals(mcc) || "461".equals(mcc);
        boolean oaidRequested = false;
        if (supported) {
            try {
                if (context.getPackageManager()
                        .getPackageInfo("com.samsung.android.deviceidservice", PackageManager.GET_META_DATA) != null) {
                    Intent intent = new Intent();
                    intent.setClassName("com.samsung.android.deviceidservice", "com.samsung.android.deviceidservice.DeviceIdService");
                    // When the bind is accepted, this thread waits on the latch without a timeout.
                    // ServiceConnection callbacks arrive on the main thread, so this method must
                    // run off it.
                    if (context.bindService(intent, extukState.connection, Context.BIND_AUTO_CREATE)) {
                        try {
                            extukState.latch.await();
                            oaidRequested = true;
                        } catch (InterruptedException e) {
                            // Restoring the interrupt flag keeps the interruption visible to
                            // callers. oaidRequested stays false, so the Android ID fallback below
                            // runs.
                            Thread.currentThread().interrupt();
                            e.printStackTrace();
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                // service not installed, the Android ID is used instead
            }
        }

        // This path covers several cases: another MCC, the service not installed, a refused bind,
        // or an interrupted wait.
        if (!oaidRequested) {
            Log.d("DS.ExtukManager", "not supported OAID, get AndroidId instead");
            extukState.callback.onDeviceId(ExtukState.getAndroidId(context));
        }

        // The id comes from extukState.extuk. systemId is wall-clock time minus time since boot,
        // which approximates boot time: 1,000,000 ms minus 400,000 ms gives 600,000. abiType is
        // "64" if any 64-bit ABI exists, else "32", else "ex".
        builder.appendQueryParameter("extuk", extukState.extuk)
                .appendQueryParameter("systemId", String.valueOf(System.currentTimeMillis() - SystemClock.elapsedRealtime()))
                .appendQueryParameter("cc", cc)
                .appendQueryParameter("abiType",
                        Build.SUPPORTED_64_BIT_ABIS.length > 0 ? "64" : Build.SUPPORTED_32_BIT_ABIS.length > 0 ? "32" : "ex")
                .appendQueryParameter("oneUiVersion", android.os.SystemProperties.get("ro.build.version.oneui"));
        // The version code of appId is sent as both versionCode and callerVersion. A package that
        // is not installed gives "0".
        String versionCode = String.valueOf(AppVersionUtils.getVersionCode(context, appId));
        builder.appendQueryParameter("versionCode", versionCode)
                .appendQueryParameter("callerVersion", versionCode);
        return builder.toString();
    }
}
