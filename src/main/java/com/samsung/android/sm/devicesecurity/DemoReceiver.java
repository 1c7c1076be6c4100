/*
 * Reacts to any broadcast that carries an action by reading the secure setting shopdemo. Only when
 * that setting equals 1 does it write preset consent values into the PreferenceStore: automatic
 * scanning agreed, and both function usage and the agree-or-disagree choice set to false.
 */
package com.samsung.android.sm.devicesecurity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import devicesecurity.PreferenceStore;

import app.seatbelt.SeatbeltDsLog;

public class DemoReceiver extends BroadcastReceiver {
    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        // Read before the intent check. A missing setting counts as 0, which skips all writes.
        int shopmode = Settings.Secure.getInt(context.getContentResolver(), "shopdemo", 0);
        SeatbeltDsLog.debug("DemoReceiver::onReceive: " + ((intent == null || intent.getAction() == null) ? "" : intent.getAction()));
        if (intent == null || intent.getAction() == null) {
            return;
        }
        if (shopmode != 1) {
            SeatbeltDsLog.debug("DemoReceiver::No shop mode.");
            return;
        }
        // Values are stored as the strings true and false through Boolean.toString, not as
        // booleans.
        PreferenceStore preferenceStore = new PreferenceStore(context);
        preferenceStore.putString("permission_function_auto_scan_agreed", Boolean.toString(true));
        SeatbeltDsLog.debug("DemoReceiver::onReceive:Intent - set auto scan to default");
        preferenceStore.putString("permission_function_usage", Boolean.toString(false));
        preferenceStore.putString("permission_function_agree_or_disagree", Boolean.toString(false));
        SeatbeltDsLog.debug("DemoReceiver::onReceive:Intent - disable device security");
    }
}
