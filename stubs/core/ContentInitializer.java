// Stand-in for an outside initializer that DeviceSecurityApplication.onCreate starts. The class is
// not in the first commit and its library can't be identified; nothing in the app depends on what
// it does, so it does nothing. (WorkManager, the one library the app needs started, starts on first
// use: DeviceSecurityApplication is its Configuration.Provider.)
package core;

import android.content.Context;

public final class ContentInitializer {
    private ContentInitializer() {
    }

    public static void start(Context context) {
    }
}
