/*
 * Handles one policy-update broadcast by logging its receipt as event 15003 and running a policy
 * sync; every other action is only logged.
 */
package com.samsung.android.sm.devicesecurity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import devicesecurity.EventLogger;
import devicesecurity.PolicySyncer;

import app.seatbelt.SeatbeltLog;

public class SCPMDataUpdateReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        SeatbeltLog.info("EULA NOTI : SCPM " + action);
        // Putting the constant first keeps a null action from throwing and simply skips the sync.
        if ("sec.app.policy.UPDATE.devicesecurity".equals(action)) {
            PolicySyncer policySyncer = new PolicySyncer(context);
            EventLogger eventLogger = new EventLogger(context);
            SeatbeltLog.info("EULA NOTI : sec.app.policy.UPDATE.devicesecurity" +
                    "is received");
            eventLogger.recordEvent(15003, "EULA NOTI : sec.app.policy.UPDATE"
                    + ".devicesecurity" + "is received");
            policySyncer.syncPolicy();
        }
    }
}
