/*
 * Plain Binder subclass that adds no members of its own.
 */
package devicesecurity;

import android.os.Binder;

public final class LocalBinder extends Binder {}
