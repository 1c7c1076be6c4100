// Stand-in for an outside start-up hook that DeviceSecurityApplication calls before its base
// context is attached. The class is not in the first commit and its library can't be identified;
// nothing in the app depends on what it does, so it does nothing.
package startup;

public final class StartupHelper {
    public static void prepare() {
    }
}
