/*
 * Watches content URIs and reacts to setting changes for one owner object, chosen by the kind
 * number given at construction. Kinds 0 to 2 stop a running background scan when a foreground scan
 * starts. Kinds 0 and 2 also stop it when Wi-Fi usage is turned off, and kind 3 stops a running
 * update in that case. Kind 4 refreshes the settings screen. The owner is stored untyped and cast
 * to the class matching the kind on each change, so the pair must agree or the cast throws
 * ClassCastException. Each cancellation path first records a fixed event code through the owner's
 * logger.
 */
package devicesecurity;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import app.seatbelt.SeatbeltDsLog;
import app.seatbelt.SeatbeltLog;
import com.samsung.android.sm.devicesecurity.BackgroundCloudScanJobService;
import com.samsung.android.sm.devicesecurity.BackgroundLocalScanJobService;
import com.samsung.android.sm.devicesecurity.BackgroundScanJobService;
import com.samsung.android.sm.devicesecurity.BackgroundUpdateJobService;
import com.samsung.android.sm.devicesecurity.ui.SettingsActivity;
import state.ScrollState;

import java.util.List;

public final class ScanPolicyObserver extends ContentObserver {
    /**
     * Selects which branch of both onChange methods runs. Values outside 0 to 4 get only the
     * ContentObserver default behaviour.
     */
    public final int mKind;
    public final Object mObj;

    /**
     * The Handler goes to ContentObserver, which delivers onChange on that handler's thread, or on
     * the notifying binder thread when it is null.
     */
    public ScanPolicyObserver(/* BackgroundCloudScanJobService, BackgroundLocalScanJobService,
    BackgroundScanJobService, BackgroundUpdateJobService, ScrollState */ Object owner, Handler handler,
                       int kind) {
        super(handler);
        mKind = kind;
        mObj = owner;
    }

    @Override
    public final void onChange(boolean selfChange) {
        switch (mKind) {
            case 4:
                super.onChange(selfChange);
                // A null activity makes the change a no-op.
                SettingsActivity settingsActivity = (SettingsActivity) ((ScrollState) mObj).activity;
                if (settingsActivity != null) {
                    settingsActivity.refreshProtectionState();
                    return;
                }
                return;
            default:
                super.onChange(selfChange);
                return;
        }
    }

    @Override
    public final void onChange(boolean selfChange, Uri uri) {
        int kind = mKind;
        // Kinds 0 to 3 ignore changes caused by this observer (selfChange). They expect the
        // third path segment to be a key and the fourth a value. For example,
        // /a/b/foreground_scan/started gives [a, b, foreground_scan, started]. Paths with fewer
        // than four segments are ignored.
        switch (kind) {
            case 0:
                BackgroundCloudScanJobService backgroundCloudScanJobService;
                if (selfChange) {
                    return;
                }
                SeatbeltDsLog.debug("BackgroundCloudScanJobService.onChange = " + uri);
                List pathSegments = uri.getPathSegments();
                if (pathSegments.size() >= 4) {
                    backgroundCloudScanJobService = (BackgroundCloudScanJobService) mObj;
                    // A foreground_scan change with any value other than exactly "started"
                    // (case-sensitive) returns here, without reaching the Wi-Fi check below.
                    if (((String) pathSegments.get(2)).equals("foreground_scan")) {
                        // A non-null scanTask means a cloud scan is running. Without one there is
                        // nothing to cancel, and no event is logged.
                        if (backgroundCloudScanJobService.scanTask != null &&
                                ((String) pathSegments.get(3)).equals("started")) {
                            SeatbeltDsLog.debug(
                                    "BackgroundCloudScanJobService.onChange. cancel scan because foreground" +
                                            " scan is running");
                            backgroundCloudScanJobService.eventLogger.recordEvent(12002, null);
                            backgroundCloudScanJobService.cancelScanAsync();
                            return;
                        }
                        return;
                    }
                    // The value is compared ignoring case, so "false", "False" and "FALSE" all
                    // cancel. Any other value, such as "true", leaves the scan running.
                    if (((String) pathSegments.get(2)).equals("permission_wifi_usage") &&
                            backgroundCloudScanJobService.scanTask != null &&
                            ((String) pathSegments.get(3)).equalsIgnoreCase(
                            "False")) {
                        SeatbeltLog.warn(
                                "Wifi usage policy has been changed. " +
                                        "cancel scan");
                        backgroundCloudScanJobService.eventLogger.recordEvent(12004, null);
                        backgroundCloudScanJobService.cancelScanAsync();
                        return;
                    }
                    return;
                }
                return;
            case 1:
                BackgroundLocalScanJobService backgroundLocalScanJobService;
                if (selfChange) {
                    return;
                }
                SeatbeltDsLog.debug("BackgroundLocalScanJobService.onChange = " + uri);
                List pathSegments2 = uri.getPathSegments();
                if (pathSegments2.size() >= 4) {
                    backgroundLocalScanJobService = (BackgroundLocalScanJobService) mObj;
                    // The local scan reacts only to a foreground scan starting. Wi-Fi policy
                    // changes are ignored for this kind.
                    if (((String) pathSegments2.get(2)).equals("foreground_scan") &&
                            backgroundLocalScanJobService.localScanTask != null &&
                            ((String) pathSegments2.get(3)).equals("started")) {
                        SeatbeltDsLog.debug(
                                "BackgroundLocalScanJobService.onChange. cancel scan because " +
                                        "foreground scan is running");
                        backgroundLocalScanJobService.saLogger.recordEvent(11002, null);
                        backgroundLocalScanJobService.cancelScanAsync();
                        return;
                    }
                    return;
                }
                return;
            case 2:
                BackgroundScanJobService backgroundScanJobService;
                if (selfChange) {
                    return;
                }
                SeatbeltDsLog.debug("BackgroundScanJobService.onChange = " + uri);
                List pathSegments3 = uri.getPathSegments();
                if (pathSegments3.size() >= 4) {
                    backgroundScanJobService = (BackgroundScanJobService) mObj;
                    if (((String) pathSegments3.get(2)).equals("foreground_scan")) {
                        if (backgroundScanJobService.scanTask != null &&
                                ((String) pathSegments3.get(3)).equals("started")) {
                            SeatbeltDsLog.debug(
                                    "BackgroundScanJobService.onChange. cancel scan because foreground" +
                                            " scan is running");
                            backgroundScanJobService.saLogger.recordEvent(25002, null);
                            // Unlike kind 0, this cancels through the task itself rather than
                            // through the service's cancelScanAsync.
                            backgroundScanJobService.scanTask.cancel();
                            return;
                        }
                        return;
                    }
                    // Same Wi-Fi rule as kind 0, logged as event 25009. For example,
                    // /x/y/permission_wifi_usage/FALSE gives four segments whose third and fourth
                    // match, so a running scan is cancelled.
                    if (((String) pathSegments3.get(2)).equals("permission_wifi_usage") &&
                            backgroundScanJobService.scanTask != null &&
                            ((String) pathSegments3.get(3)).equalsIgnoreCase(
                            "False")) {
                        SeatbeltLog.warn(
                                "Wifi usage policy has been changed. " +
                                        "cancel scan");
                        backgroundScanJobService.saLogger.recordEvent(25009, null);
                        backgroundScanJobService.scanTask.cancel();
                        return;
                    }
                    return;
                }
                return;
            case 3:
                if (selfChange) {
                    return;
                }
                List pathSegments4 = uri.getPathSegments();
                // Kind 3 writes no debug log. Unlike the scan kinds, it checks both key and value
                // before it looks at the owner.
                if (pathSegments4.size() >= 4 &&
                        ((String) pathSegments4.get(2)).equals("permission_wifi_usage") &&
                        ((String) pathSegments4.get(3)).equalsIgnoreCase("False")) {
                    SeatbeltLog.warn(
                            "Wifi usage policy is changed for update. cancel update");
                    BackgroundUpdateJobService backgroundUpdateJobService = (BackgroundUpdateJobService) mObj;
                    // Event 10002 is recorded whenever Wi-Fi use is turned off, even if there is
                    // no update task to cancel.
                    backgroundUpdateJobService.saLogger.recordEvent(10002, null);
                    UpdateTask updateTask = backgroundUpdateJobService.updateTask;
                    if (updateTask != null) {
                        updateTask.cancelUpdateAsync();
                        return;
                    }
                    return;
                }
                return;
            default:
                // Kind 4 and unknown kinds land here. ContentObserver's default forwards to
                // onChange(boolean), which is where kind 4 does its work.
                super.onChange(selfChange, uri);
                return;
        }
    }
}
