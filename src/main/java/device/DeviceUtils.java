package device;

import android.content.Context;

public abstract class DeviceUtils {
    /**
     * Large screens are those whose smallest width is at least 600 dp.
     */
    public static boolean isLargeScreen(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
