package devicesecurity.util;

import android.content.Context;
import android.provider.Settings;

import androidx.core.widget.AboutCallbacks;

import java.util.concurrent.CountDownLatch;

/**
 * State shared between the bind in WelmeNixUtils and ExtukServiceConnection. The latch starts at
 * 1 and the caller waits on it.
 */
public final class ExtukState {
    public CountDownLatch latch;

    public String extuk;

    public ExtukServiceConnection connection;

    public boolean connected;

    public Context context;

    public AboutCallbacks callback;

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), "android_id");
    }
}
