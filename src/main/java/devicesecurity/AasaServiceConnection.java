/*
 * Hands a bound service's binder to a waiting caller: on connect it links the death recipient,
 * stores the binder and releases a one-shot latch.
 */
package devicesecurity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import app.seatbelt.SeatbeltDsLog;

import java.util.concurrent.CountDownLatch;

public final class AasaServiceConnection implements ServiceConnection {
    public IBinder binder;
    public final CountDownLatch connectedLatch = new CountDownLatch(1);
    public final AasaDeathRecipient deathRecipient = new AasaDeathRecipient(this);

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        SeatbeltDsLog.debug("BackgroundAASAUpdateJobService.AASAServiceConnection.onServiceConnected");
        try {
            service.linkToDeath(this.deathRecipient, 0);
            this.binder = service;
        } catch (RemoteException e) {
            SeatbeltDsLog.error("BackgroundAASAUpdateJobService.AASAServiceConnection.onServiceConnected service has died");
        }
        // The latch is released even when linkToDeath failed and binder stayed null, so a waiter
        // must check binder after await returns.
        this.connectedLatch.countDown();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // Only logs: binder keeps its last value and the latch is not reset.
        SeatbeltDsLog.debug("BackgroundAASAUpdateJobService.AASAServiceConnection.onServiceDisconnected");
    }
}
