/*
 * Reports the window extensions vendor API level, falling back to 0 when the extensions class
 * cannot be loaded or the call is unsupported.
 */
package app.verify;

import androidx.window.extensions.WindowExtensionsProvider;

import runtime.ClassReflection;

public abstract class WindowVendor {

    static {
        // Runs once, when WindowVendor is first initialized.
        ClassReflection.factory.classOf(WindowVendor.class).simpleName();
    }

    public static int vendorApiLevel() {
        int vendorApiLevel = 0;
        try {
            vendorApiLevel = WindowExtensionsProvider.getWindowExtensions().getVendorApiLevel();
        } catch (NoClassDefFoundError | UnsupportedOperationException e) {
            // Window extensions are unavailable; the level stays 0.
        }
        return vendorApiLevel;
    }
}
