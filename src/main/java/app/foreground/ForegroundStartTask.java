/*
 * Captures a service, start id, notification and foreground service type so that the foreground
 * start can run later as a Runnable. When run, it passes these values to ForegroundServiceHelper,
 * which absorbs a refused start.
 */
package app.foreground;

import android.app.Notification;

import androidx.work.impl.foreground.SystemForegroundService;

/**
 * 해당 클래스는 SystemForegroundService.startForeground를 호출한다.
 */
public final class ForegroundStartTask implements Runnable {
    public final SystemForegroundService service;
    public final int startId;
    public final Notification notification;
    public final int foregroundServiceType;

    public ForegroundStartTask(SystemForegroundService service, int startId, Notification notification, int foregroundServiceType) {
        this.service = service;
        this.startId = startId;
        this.notification = notification;
        this.foregroundServiceType = foregroundServiceType;
    }

    @Override
    public final void run() {
        // The fields are final, so every run of the same task uses the same four arguments.
        ForegroundServiceHelper.startForegroundSafely(this.service, this.startId, this.notification, this.foregroundServiceType);
    }
}
