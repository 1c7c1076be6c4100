/*
 * Holds the base content URI that PolicyItemColumns extends with a table path.
 */
package devicesecurity;

import android.net.Uri;

public abstract class PolicyProvider {
   public static final Uri contentUri = Uri.parse("content://com.samsung.android.sm.policy");
}
