/*
 * Reacts to the ACTION_START broadcast by enqueueing a daily periodic work request that runs
 * BackgroundTaskScheduler, only while charging, under one unique work name. Other actions, a null
 * intent, UPSM being on, an unsupported region or disallowed function usage all leave the work
 * queue untouched.
 */
package com.samsung.android.sm.devicesecurity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import java.util.concurrent.TimeUnit;

import devicesecurity.JobRegistrar;
import devicesecurity.PreferenceStore;

import app.seatbelt.SeatbeltDsLog;
import app.seatbelt.SeatbeltLog;

/** BroadcastReceiver class to receive broadcast for working on background task. */
public class BackgroundTaskReceiver extends BroadcastReceiver {
    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        // A null intent or action is logged as an empty string, so building the log line cannot
        // throw.
        SeatbeltDsLog.debug(
                "BackgroundTaskReceiver::onReceive: "
                        + ((intent == null || intent.getAction() == null) ? "" : intent.getAction()));
        if (intent != null
                && "com.samsung.android.sm.security.service.ACTION_START".equals(intent.getAction())) {
            PreferenceStore settings = new PreferenceStore(context);
            if (settings.isUpsmEnabled()) {
                SeatbeltLog.info("UPSM is enabled. quitting");
                return;
            }
            if (!PreferenceStore.isSupportedRegion() || !settings.isFunctionUsageAllowed()) {
                SeatbeltLog.info("feature is disabled or not activated");
            } else {
                // The registrar is used here only for its stateStore, which records an event
                // before the work is enqueued.
                JobRegistrar registrar = new JobRegistrar(context);
                SeatbeltDsLog.debug("BackgroundTaskReceiver::onReceive: registering background scheduler");
                SeatbeltDsLog.debug("BackgroundJobRegistrar.registerBackgroundScheduler()");
                // BackgroundTaskScheduler is a Worker: it runs as the unique periodic work that the
                // initialization enqueues. KEEP leaves an already enqueued one as it is.
                PeriodicWorkRequest.Builder builder = new PeriodicWorkRequest.Builder(BackgroundTaskScheduler.class, 86400000L, TimeUnit.MILLISECONDS);
                // once a day, only while charging
                builder.setConstraints(new Constraints.Builder().setRequiresCharging(true).build());
                registrar.stateStore.recordEvent(10, null);
                // Because the name is unique and the policy is KEEP, repeated broadcasts do not
                // restart the daily period.
                WorkManager.getInstance(context).enqueueUniquePeriodicWork("backgroundTaskSchedulerWorkName", ExistingPeriodicWorkPolicy.KEEP, builder.build());
            }
        }
    }
}
