/*
 * Holds the content URI through which the provider exposes the event log table.
 */
package devicesecurity;

import android.net.Uri;

public abstract class EventLogContract {
    public static final Uri eventLogUri = Uri.parse("content://com.samsung.android.sm.security.devicesecurityprovider/eventlog");
}
