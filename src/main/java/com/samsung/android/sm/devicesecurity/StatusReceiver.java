/*
 * Handles incoming broadcasts and acts on emergency-state and power connect/disconnect actions.
 * Each action is logged as an event and the event log is trimmed to its newest rows. The
 * power-saving state is read from system settings and, for emergency changes, stored in
 * preferences. On power connect it may also send the consent notification broadcast to the
 * security apps. When power saving, emergency mode or the stored flag is on, or usage is not
 * allowed, it only records job states; otherwise power connect registers background scan and
 * update jobs, and the update job is retried on a separate thread.
 */
package com.samsung.android.sm.devicesecurity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.seatbelt.SeatbeltDsLog;
import app.seatbelt.SeatbeltLog;

import devicesecurity.EventLogContract;
import devicesecurity.EventLogger;
import devicesecurity.JobRegistrar;
import devicesecurity.PreferenceStore;
import devicesecurity.ScanUtils;

public class StatusReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        boolean powerSaverEnabled;
        boolean upsmEnabled;

        // A null intent or action logs an empty action and then does nothing.
        SeatbeltDsLog.debug("StatusReceiver::onReceive: " + ((intent != null && intent.getAction() != null) ? intent.getAction() : ""));
        if (intent != null && intent.getAction() != null) {
            boolean inEmergencyMode;
            // Event 19 records the action; the last segment of the returned row Uri is parsed as
            // the new row id below, so a non-numeric id would throw NumberFormatException.
            Uri uri = EventLogger.insertEvent(context, 19, intent.getAction());
            if (uri != null) {
                String[] selectionArgs;
                String selection;
                // Keeps the newest 1000 rows: a new id of 1500 gives 500 and deletes ids below
                // 500, while an id of 800 gives -200, so nothing is deleted and the count stays 0.
                long idToPreserve = Long.parseLong(uri.getLastPathSegment()) - 1000;
                if (idToPreserve > 0) {
                    String idStr = Long.toString(idToPreserve);
                    selectionArgs = new String[]{idStr};
                    selection = "_id < ? ";
                } else {
                    selectionArgs = null;
                    selection = null;
                }
                int count;
                try {
                    count = (selection != null)
                            ? context.getContentResolver().delete(EventLogContract.eventLogUri, selection, selectionArgs)
                            : 0;
                } catch (IllegalArgumentException e) {
                    SeatbeltDsLog.warn(e.toString());
                    // -1 is reachable only through this catch, that is, only after a real delete
                    // attempt, so the fallback below always receives a non-null selection.
                    count = -1;
                }
                if (count < 0) {
                    // The provider rejected the delete; fall back to EventLogger
                    count = EventLogger.deleteEvents(context, selection, selectionArgs);
                }
                // Event 9000 records the deleted count and the id threshold, e.g. "0, -200" when
                // no trim was needed.
                String note = String.format("%d, %d", count, idToPreserve);
                EventLogger.insertEvent(context, 9000, note);
            }

            PreferenceStore prefStore = new PreferenceStore(context);
            JobRegistrar jobRegistrar = new JobRegistrar(context);
            // Settings default to 0 when unset, so a missing value counts as off.
            if (android.provider.Settings.System.getInt(context.getContentResolver(),
                    "ultra_powersaving_mode", 0) == 1) {
                powerSaverEnabled = true;
            } else {
                powerSaverEnabled = false;
            }
            inEmergencyMode = (android.provider.Settings.System.getInt(context.getContentResolver(),
                    "emergency_mode", 0) == 1);

            String action = intent.getAction();
            switch (action) {
                case "com.samsung.intent.action.EMERGENCY_STATE_CHANGED":
                    int state = intent.getIntExtra("reason", 0);
                    int type = intent.getIntExtra("enterType", 0);

                    // Only enterType 512 or 1024 updates the stored flag: reasons 2 and 3 turn it
                    // on and any other reason turns it off. The local flag follows, so the exit
                    // check further down sees the new state even if the setting was 0.
                    if (type == 512 || type == 1024) {
                        if (state == 2 || state == 3) {
                            upsmEnabled = true;
                        } else {
                            upsmEnabled = false;
                        }
                        synchronized (PreferenceStore.LOCK) {
                            prefStore.putString("upsm_enabled", Boolean.toString(upsmEnabled));
                            powerSaverEnabled = upsmEnabled;
                        }
                    }

                    break;
                case "android.intent.action.ACTION_POWER_CONNECTED":
                    // 259200000 ms is three days; events older than that are removed on every
                    // power connect.
                    long deleteThreshold = System.currentTimeMillis() - 259200000L;
                    EventLogger.deleteOldEvents(context, deleteThreshold);

                    // The consent-notification flow runs only in a supported region and only while
                    // neither power-saving flag is set; with power saving on, this case just falls
                    // through to the break below.
                    if (PreferenceStore.isSupportedRegion()) {
                        boolean enabled = true;
                        // Each of the four checks below runs only while enabled is still true, so
                        // only the first blocking reason is logged as event 15002.
                        if (!powerSaverEnabled && !prefStore.isUpsmEnabled()) {
                            if (!prefStore.getBoolean("eula_notification_enable")) {
                                SeatbeltLog.info("EULA NOTI : KEY_EULA_NOTIFICATION_ENABLE is false");
                                enabled = false;
                                EventLogger.insertEvent(context, 15002, " KEY_EULA_NOTIFICATION_ENABLE is false");
                            }
                            if (enabled && prefStore.getBoolean("eula_notification_done")) {
                                SeatbeltLog.info("EULA NOTI : KEY_EULA_NOTIFICATION_DONE is already true");
                                enabled = false;
                                EventLogger.insertEvent(context, 15002, " KEY_EULA_NOTIFICATION_Done is true");
                            }
                            if (enabled && prefStore.getBoolean("eula_notification_userdecided")) {
                                SeatbeltLog.info("EULA NOTI : EULA_NotificationUserDecieded is true. There is no needed to display notification");
                                enabled = false;
                                EventLogger.insertEvent(context, 15002, "EULA_NotificationUserDecieded is true. " +
                                        "There is no needed to display notification");
                            }
                            if (enabled && prefStore.getBoolean("permission_function_agree_or_disagree")) {
                                SeatbeltLog.info("EULA NOTI : EULAUserDecide is true. There is no needed to display notification");
                                enabled = false;
                                EventLogger.insertEvent(context, 15002, " EULAUserDecide is true." +
                                        " There is no needed to display notification");
                            }
                            if (!enabled) {
                                // Leaves the switch only; the power-saving and usage checks after
                                // it still run.
                                break;
                            }

                            SeatbeltLog.info("EULA NOTI : EULA_UserDecied is false. Need to check NOTI conditions");
                            EventLogger.insertEvent(context, 15001, "checkEULANoti");

                            // A zero time starts the wait without notifying. On a later connect
                            // the broadcast goes out only when more than the stored period has
                            // passed, e.g. with time 1000 and period 500, a connect at 1400 waits
                            // and one at 1501 sends.
                            if (prefStore.getLong("eula_notification_time") == 0) {
                                SeatbeltLog.info("EULA NOTI : EULA_Notification Time is 0 ");
                                EventLogger.insertEvent(context, 15000,
                                        " EULA_Notification Time is 0, So this Time is set as" + System.currentTimeMillis());
                                SeatbeltLog.info("EULA NOTI : update EULA_NotificationTime : " + System.currentTimeMillis());
                                prefStore.putLong("eula_notification_time", System.currentTimeMillis());
                            } else if ((System.currentTimeMillis() - prefStore.getLong("eula_notification_time")) >
                                    prefStore.getLong("eula_notification_periodtime")) {
                                EventLogger.insertEvent(context, 15001, " EULA_Notification Time is set as" + System.currentTimeMillis());
                                SeatbeltLog.info("EULA NOTI : update EULA_NotificationTime : " + System.currentTimeMillis());
                                prefStore.putLong("eula_notification_time", System.currentTimeMillis());
                                SeatbeltLog.info("EULA NOTI : Sent ACTION_EULA_NOTIFICATION to UI for displaying notification");
                                EventLogger.insertEvent(context, 15001, "Sent ACTION_EULA_NOTIFICATION to UI for displaying notification");
                                final String ACTION_EULA_NOTIFICATION =
                                        "com.samsung.android.sm.security.service.ACTION_EULA_NOTIFICATION";
                                Intent eulaNotificationIntent = new Intent(ACTION_EULA_NOTIFICATION);
                                ScanUtils.broadcastToSecurityApps(context, eulaNotificationIntent);
                                SeatbeltLog.info("EULA NOTI : update setEULA_NotificationDone : true");
                                // Stored as the string "true" under the same key the done check
                                // above reads.
                                prefStore.putString("eula_notification_done", Boolean.toString(true));
                                SeatbeltLog.info("EULA NOTI : set EULA_NOTIFICATION_DONE true to avoid annoying notification");
                            } else {
                                SeatbeltLog.info("EULA NOTI : Time is not enough for sending displaying notification");
                                EventLogger.insertEvent(context, 15002, " Time is not enough for sending displaying notification");
                            }
                            break;
                        }
                    } else {
                        SeatbeltLog.info("EULA NOTI : Anti-Malware is disable");
                        EventLogger.insertEvent(context, 15002, " Anti-Malware is disable");
                    }

                    break;
                default:
                    break;
            }

            // Any power-saving or emergency state stops here after recording job states, so no
            // jobs are registered; this also applies to the disconnect action.
            if (inEmergencyMode || powerSaverEnabled || prefStore.isUpsmEnabled()) {
                jobRegistrar.recordScanJobState();
                jobRegistrar.recordUpdateJobState();
                SeatbeltLog.info("UPSM is enabled or in the Emergency mode. quitting");
                return;
            }

            // Registration also needs usage allowed and isSupportedRegion() to return true.
            if (!prefStore.isFunctionUsageAllowed() || !PreferenceStore.isSupportedRegion()) {
                SeatbeltLog.info("feature is disabled or not activated");
                jobRegistrar.recordScanJobState();
                jobRegistrar.recordUpdateJobState();
                return;
            }

            String intentAction = intent.getAction();
            switch (intentAction) {
                case "android.intent.action.ACTION_POWER_CONNECTED" :
                    jobRegistrar.recordScanJobState();
                    jobRegistrar.recordUpdateJobState();

                    SeatbeltDsLog.debug("StatusReceiver::onReceive: Registers background tasks");

                    long minInterval = 86400000L;
                    long threshold = System.currentTimeMillis();
                    // 86400000 ms is one day: a scan job is registered only with background-scan
                    // consent and more than a day since the last scan. A stored last time of 0
                    // makes the gap the whole current time, so the job registers.
                    if (prefStore.getBoolean("permission_function_background_auto_scan_agreed")
                            && threshold - prefStore.getLong("last_scanned_time") > minInterval) {
                        jobRegistrar.registerBackgroundScanJob();
                    } else {
                        SeatbeltLog.warn("Skipped background task");
                    }

                    long defaultUpdateInterval = 86400000L;
                    long currTime = System.currentTimeMillis();
                    long lastUpdateTime = prefStore.getLong("last_updated_time");
                    long updateTermInterval = prefStore.getLong("local_database_update_interval");
                    // A stored interval of 0 falls back to one day, e.g. with interval 0, a last
                    // update 25 hours ago registers and one 23 hours ago does not.
                    long updateInterval = (updateTermInterval != 0) ? updateTermInterval : defaultUpdateInterval;

                    if ((currTime - lastUpdateTime) > updateInterval) {
                        SeatbeltDsLog.debug("BackgroundJobRegistrar.registerBackgroundUpdateJobWithRetryAsync()");
                        // On a zero result the registrar is handed to a background thread
                        if (jobRegistrar.registerBackgroundUpdateJob(30000) == 0) {
                            new Thread(() -> {
                                // Up to five attempts until scheduling reports success (1).
                                int retries = 5;
                                // Each result other than 1 uses up one attempt, so the log reads
                                // Retry 1/5 after the first failure; after five failures the
                                // thread ends without further action.
                                while (retries > 0) {
                                    if (jobRegistrar.registerBackgroundUpdateJob(3600000) != 1) {
                                        retries--;
                                        SeatbeltDsLog.debug("StatusReceiver.tryRescheduleIfFailAsync: task failed. Retry " + (5 - retries) + "/5");
                                    } else {
                                        return;
                                    }
                                }
                            }).start();
                        }
                    }

                    break;
                case "android.intent.action.ACTION_POWER_DISCONNECTED":
                    SeatbeltDsLog.debug("StatusReceiver::onReceive: Unregisters background tasks");
                    // Disconnect records only the scan job state here and registers nothing.
                    jobRegistrar.recordScanJobState();
                    break;
                default:
                    break;
            }
        }
    }
}
