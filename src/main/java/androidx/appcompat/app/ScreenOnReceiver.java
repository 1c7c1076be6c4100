package androidx.appcompat.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.seatbelt.SeatbeltDsLog;

import com.samsung.android.sm.devicesecurity.BackgroundCloudScanJobService;
import com.samsung.android.sm.devicesecurity.BackgroundLocalScanJobService;
import com.samsung.android.sm.devicesecurity.BackgroundScanJobService;

/**
 * Screen-on receiver of the background scan jobs, which scan only while the screen is off. kind
 * picks the owner: 1 cloud scan job, 2 local scan job, 3 scan job. A screen turned on records the
 * job's screen-on event and cancels its running scan, the same way the job's stop request does.
 */
public final class ScreenOnReceiver extends BroadcastReceiver {
    public final int kind;
    public final Object owner;

    public ScreenOnReceiver(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (this.kind) {
            case 1:
                BackgroundCloudScanJobService cloudScanJob = (BackgroundCloudScanJobService) this.owner;
                if (cloudScanJob.scanTask != null) {
                    SeatbeltDsLog.debug("BackgroundCloudScanJobService.onReceive: cancel scan because screen turned on");
                    cloudScanJob.eventLogger.recordEvent(12007, null);
                    cloudScanJob.cancelScanAsync();
                }
                return;
            case 2:
                BackgroundLocalScanJobService localScanJob = (BackgroundLocalScanJobService) this.owner;
                if (localScanJob.localScanTask != null) {
                    SeatbeltDsLog.debug("BackgroundLocalScanJobService.onReceive: cancel scan because screen turned on");
                    localScanJob.saLogger.recordEvent(11004, null);
                    localScanJob.cancelScanAsync();
                }
                return;
            default:
                BackgroundScanJobService scanJob = (BackgroundScanJobService) this.owner;
                if (scanJob.scanTask != null && !scanJob.scanCanceled) {
                    SeatbeltDsLog.debug("BackgroundScanJobService.onReceive: cancel scan because screen turned on");
                    scanJob.saLogger.recordEvent(25004, null);
                    scanJob.scanCanceled = true;
                    scanJob.scanTask.cancelScan();
                }
        }
    }
}
