/*
 * Holds two flags, both starting true, plus optional ContentValues; `toString` prints "true, true"
 * by default.
 */
package devicesecurity;

import android.content.ContentValues;

public final class UpdateFlags {
    public boolean localScanned = true;
    public boolean cloudScanned = true;
    public ContentValues values = null;

    @Override
    public final String toString() {
        return this.localScanned + ", " + this.cloudScanned;
    }
}
