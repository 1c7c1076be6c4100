/*
 * Forwards an update-exists broadcast that was addressed to this package on to the security
 * package, carrying the version code and this package's name. Only receivers holding the
 * update-exists permission get it, and the forwarded intent is logged as event 22.
 */
package com.samsung.android.sm.devicesecurity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.seatbelt.SeatbeltDsLog;

import devicesecurity.EventLogger;
import devicesecurity.ProviderUris;

public class UpdateExistReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        String selfPackageName = context.getPackageName();
        String targetPackageName = intent.getPackage();
        String action = intent.getAction();

        if (action == null) {
            SeatbeltDsLog.debug("UpdateExistReceiver: Recieved invalid action");
            return;
        }
        // An intent with no target package fails this check, so only broadcasts aimed explicitly
        // at this package are forwarded.
        if (selfPackageName.equals(targetPackageName)) {
            String versionCode = intent.getStringExtra("versionCode");
            if (versionCode == null) {
                SeatbeltDsLog.debug("UpdateExistReceiver: Recieved invalid versionCode");
                return;
            }
            final String UPDATE_EXIST = "com.sec.android.app.samsungapps.accesspermission.UPDATE_EXISTS";

            // The incoming action is reused unchanged.
            Intent updateIntent = new Intent(action);
            updateIntent.putExtra("versionCode", versionCode);
            updateIntent.putExtra("packageName", selfPackageName);
            updateIntent.setPackage(ProviderUris.securityPackageName);
            context.sendBroadcast(updateIntent, UPDATE_EXIST);
            EventLogger.insertEvent(context, 22, updateIntent.toString());
        }
    }
}
