package handlers;

import android.app.Service;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.seatbelt.SeatbeltDsLog;

import com.samsung.android.sm.devicesecurity.AppVerificationService;

/**
 * Lifetime messages of the app verification service (kind 4, the only kind given). Message 1,
 * sent when the service is created, arms the idle check; message 2 is the check itself, repeated
 * every second while the verification executor has threads. Its threads end 15 s after their last
 * task, so once none is left the service leaves the foreground and stops itself.
 */
public final class ServiceHandler extends Handler {
    public static final long IDLE_CHECK_INTERVAL_MS = 1000L;
    public final AppVerificationService service;
    public final int kind;

    public ServiceHandler(AppVerificationService service, Looper looper, int kind) {
        super(looper);
        this.service = service;
        this.kind = kind;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                sendEmptyMessageDelayed(2, IDLE_CHECK_INTERVAL_MS);
                return;
            case 2:
                if (this.service.verificationExecutor.getPoolSize() > 0) {
                    sendEmptyMessageDelayed(2, IDLE_CHECK_INTERVAL_MS);
                    return;
                }
                SeatbeltDsLog.debug("AppVerificationService: no verification is running, stop service");
                this.service.stopForeground(Service.STOP_FOREGROUND_REMOVE);
                this.service.stopSelf();
                return;
            default:
                super.handleMessage(msg);
        }
    }
}
