/*
 * Starts a service in the foreground with a given notification and service type. If the platform
 * refuses the start, the refusal is caught and logged as a warning through the shared Logger, but
 * only when its level allows warnings.
 */
package app.foreground;

import android.app.ForegroundServiceStartNotAllowedException;
import android.app.Notification;
import android.app.Service;
import android.util.Log;

import androidx.work.impl.foreground.SystemForegroundService;

import work.Logger;

public abstract class ForegroundServiceHelper {
    public static void startForegroundSafely(Service service, int startId, Notification notification, int foregroundServiceType) {
        try {
            // Only ForegroundServiceStartNotAllowedException is caught; any other exception from
            // startForeground still reaches the caller.
            service.startForeground(startId, notification, foregroundServiceType);
        } catch (ForegroundServiceStartNotAllowedException foregroundServiceStartNotAllowedException) {
            Logger logger = Logger.getInstance();
            String tag = SystemForegroundService.f;
            // 5 is Log.WARN
            if (logger.logLevel <= 5) {
                Log.w(tag, "Unable to start foreground service", foregroundServiceStartNotAllowedException);
            }
        }
    }
}
