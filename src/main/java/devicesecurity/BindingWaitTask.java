/*
 * Polls from a timer until the given service reports bound or one second has passed since this
 * task was created, then calls removeTask(-2) on the service and cancels itself.
 */
package devicesecurity;

import com.samsung.android.sm.devicesecurity.ForegroundScanService;

import app.seatbelt.SeatbeltDsLog;

import java.util.TimerTask;

public final class BindingWaitTask extends TimerTask {
    public final ForegroundScanService service;
    public final long deadline = System.currentTimeMillis() + 1000;

    public BindingWaitTask(ForegroundScanService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        // Remaining time in ms; the bound path still logs it after canceling.
        long deadline = this.deadline - System.currentTimeMillis();
        if (deadline <= 0) {
            int i = ForegroundScanService.CLASS_INIT;
            service.removeTask(-2);
            cancel();
        } else {
            if (service.bound) {
                service.removeTask(-2);
                cancel();
            }
            SeatbeltDsLog.debug("waiting for binding: " + deadline);
        }
    }
}
