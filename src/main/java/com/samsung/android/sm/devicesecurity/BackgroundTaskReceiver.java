package com.samsung.android.sm.devicesecurity;

import android.app.job.JobInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import devicesecurity.JobRegistrar;
import devicesecurity.PreferenceStore;

import app.seatbelt.SeatbeltDsLog;
import app.seatbelt.SeatbeltLog;

/** BroadcastReceiver class to receive broadcast for working on background task. */
public class BackgroundTaskReceiver extends BroadcastReceiver {
    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        SeatbeltDsLog.debug(
                "BackgroundTaskReceiver::onReceive: "
                        + ((intent == null || intent.getAction() == null) ? "" : intent.getAction()));
        // Only this action is handled; other intents, including null, are ignored. A null intent
        // or action is logged as an empty string.
        if (intent != null
                && "com.samsung.android.sm.security.service.ACTION_START".equals(intent.getAction())) {
            PreferenceStore settings = new PreferenceStore(context);
            // The UPSM check runs first and ends handling before any other check.
            if (settings.isUpsmEnabled()) {
                SeatbeltLog.info("UPSM is enabled. quitting");
                return;
            }
            if (!PreferenceStore.isNotSupportedRegion() || !settings.isFunctionUsageAllowed()) {
                SeatbeltLog.info("feature is disabled or not activated");
            } else {
                JobRegistrar registrar = new JobRegistrar(context);
                SeatbeltDsLog.debug("BackgroundTaskReceiver::onReceive: registering background scheduler");
                SeatbeltDsLog.debug("BackgroundJobRegistrar.registerBackgroundScheduler()");
                ComponentName name = new ComponentName(context, BackgroundTaskScheduler.class);
                // Job id 4 is fixed. Scheduling again with the same id replaces the pending job
                // instead of adding a duplicate.
                JobInfo.Builder builder = new JobInfo.Builder(4, name);
                // once a day, only while charging
                builder.setPeriodic(86400000L).setRequiresCharging(true);
                registrar.eventLogger.recordEvent(10, null);
                registrar.jobScheduler.schedule(builder.build());
            }
        }
    }
}
