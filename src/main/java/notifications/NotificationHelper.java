/*
 * Builds the ongoing notification a foreground service shows, creating its low-importance channel
 * first so the builder's channel id names an existing channel.
 */
package notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;

import com.samsung.android.sm.devicesecurity.R;

/**
 * The notification that a service shows while it runs in the foreground, on its own channel.
 */
public final class NotificationHelper {
    public static final String CHANNEL_ID = "app_verification";

    private NotificationHelper() {
    }

    public static Notification createForegroundNotification(Service service) {
        NotificationManager manager = service.getSystemService(NotificationManager.class);
        // Creating a channel whose id already exists makes no duplicate, only refreshing its name,
        // so running this on every call is harmless.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                service.getString(R.string.notification_channel_app_verification), NotificationManager.IMPORTANCE_LOW));
        // setOngoing keeps the user from swiping the notification away.
        return new Notification.Builder(service, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_popup_sync)
                .setContentTitle(service.getString(R.string.notification_app_verification_title))
                .setOngoing(true)
                .build();
    }
}
