/*
 * Receives binder-death notifications for an AASA service connection; the callback only logs and
 * does not use the connection it holds.
 */
package devicesecurity;

import android.os.IBinder;

import app.seatbelt.SeatbeltDsLog;

public final class AasaDeathRecipient implements IBinder.DeathRecipient {
  public final AasaServiceConnection connection;
  public AasaDeathRecipient(AasaServiceConnection connection) {
    this.connection = connection;
  }
  @Override
  public final void binderDied() {
    SeatbeltDsLog.debug("BackgroundAASAUpdateJobService.AASAServiceConnection.binderDied");
  }
}
