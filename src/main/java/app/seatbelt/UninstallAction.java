/*
 * Holds a Context and an action string built from this class's package plus a fixed suffix.
 */
package app.seatbelt;

import android.content.Context;

public final class UninstallAction {
    public static final String UNINSTALL_COMPLETED_ACTION = (UninstallAction.class.getPackage() + ".ACTION_UNINSTALL_COMPLETED");

    public Context context;

}
