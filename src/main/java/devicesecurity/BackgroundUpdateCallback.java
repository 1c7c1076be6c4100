/*
 * Receives one engine database update run and turns it into provider rows, stored preferences and
 * logged events. `onError` and `onCanceled` only set `errorCode` and `canceled`, so they must
 * arrive before `onCompleted` for it to see them. `onCompleted` then picks a final code: 100
 * updated, -100 already current, -1 error, -2 canceled. It writes that code to the progress row
 * (except for -2), sets `completed` and releases `finishedLatch`, so a waiting thread can block
 * until the run ends. `scheduled` selects which event ids are recorded and whether analytics are
 * sent.
 */
package devicesecurity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.samsung.android.lib.seatbelt.am.AmEngineInfo;
import com.samsung.android.lib.seatbelt.am.AmEngineUpdateCallback;
import com.samsung.android.sm.devicesecurity.PostInstallationScanService;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import app.seatbelt.SeatbeltDsLog;
import app.seatbelt.SeatbeltLog;

public final class BackgroundUpdateCallback implements AmEngineUpdateCallback {
    public final Context context;
    public volatile boolean canceled = false;
    public volatile boolean completed = false;
    public final boolean scheduled;
    public final PreferenceStore settings;
    public final EventLogger logger;
    /**
     * Last percent written to the progress row; starting at 0 means the first write needs at least
     * 10%.
     */
    public int lastProgress = 0;
    public volatile int errorCode = 0;
    public final CountDownLatch finishedLatch = new CountDownLatch(1);

    public BackgroundUpdateCallback(Context context, boolean byScheduling) {
        this.context = context;
        settings = new PreferenceStore(context);
        logger = new EventLogger(context);
        scheduled = byScheduling;
    }

    @Override
    public final void onProgress(int progress, int total) {
        // Integer percent: 45 of 200 gives 22. A `total` of 0 throws ArithmeticException.
        int percent = progress * 100 / total;
        // Capped at 99 so that 100 only ever comes from a successful `onCompleted`.
        if (percent == 100) {
            percent = 99;
        }
        // Throttles provider writes to steps of 10 points or more. With last 12, a new value of 21
        // is skipped and 22 is written. 99 is written every time.
        if (percent == 99 || percent - lastProgress >= 10) {
            lastProgress = percent;
            ContentValues valuesToUpdate = new ContentValues();
            valuesToUpdate.put("current", percent);
            context.getContentResolver().update(ProviderUris.updateProgressUri, valuesToUpdate, null, null);
        }
    }

    @Override
    public final void onCompleted(AmEngineInfo oldInfo, AmEngineInfo newInfo) {
        int progress;

        SeatbeltDsLog.debug("BackgroundUpdateJobService.AsyncUpdateTaskCallback.onCompleted");
        if (errorCode == 0) {
            if (canceled) {
                progress = -2;
            } else {
                // The reported version is stored even when it matches the old one.
                settings.putString("local_database_version", newInfo.getDatabaseVersion());
                boolean needToUpdate;
                {
                    String ov = oldInfo.getDatabaseVersion();
                    String nv = newInfo.getDatabaseVersion();
                    // True when the old version is null, or when both are set and differ. For
                    // example, "a" to "b" gives true and "a" to "a" gives false. An old value with
                    // a null new one also gives false.
                    needToUpdate = (ov == null) || ((nv != null) && !ov.equals(nv));
                }
                if (needToUpdate) {
                    settings.putLong("last_updated_time", System.currentTimeMillis());
                    if (scheduled) {
                        logger.recordEvent(10005, newInfo.getDatabaseVersion());
                    } else {
                        logger.recordEvent(17004, newInfo.getDatabaseVersion());
                    }
                    SeatbeltDsLog.debug("BackgroundUpdateJobService.AsyncUpdateTaskCallback.onCompleted: version = " + newInfo.getDatabaseVersion());
                    Context context = this.context.getApplicationContext();
                    try {
                        // Failure to clear the history table is logged and the run still continues
                        // to the threat rescan.
                        context.getContentResolver().delete(ProviderUris.historyUri, null, null);
                    }
                    catch (IllegalArgumentException e) {
                        SeatbeltDsLog.error("BackgroundUpdateJobService.AsyncUpdateTaskCallback Exception with ContentResolver : " + e);
                    }
                    context = this.context;
                    // Collects `package_name` from every threat row and starts the
                    // post-installation scan service with all of them in one intent. No service
                    // start happens when the cursor is null or empty; try-with-resources closes
                    // it.
                    try (Cursor cursor = context.getContentResolver().query(ProviderUris.threatUri, null, null, null, null)) {
                        if (cursor != null && cursor.moveToFirst()) {
                            ArrayList<String> pkgList = new ArrayList<>();
                            do {
                                String pkg = cursor.getString(cursor.getColumnIndex("package_name"));
                                pkgList.add(pkg);
                            }
                            while (cursor.moveToNext());
                            String[] pkgNames = pkgList.toArray(new String[0]);
                            Intent i = new Intent(context, PostInstallationScanService.class);
                            i.setAction("com.samsung.android.sm.security.service.ACTION_START");
                            i.putExtra("package_name", pkgNames);
                            context.startService(i);
                        }
                    }
                    progress = 100;
                }
                else {
                    if (scheduled) {
                        logger.recordEvent(10006, newInfo.getDatabaseVersion());
                    } else {
                        logger.recordEvent(17005, newInfo.getDatabaseVersion());
                    }
                    SeatbeltDsLog.debug("BackgroundUpdateJobService.AsyncUpdateTaskCallback.onCompleted: up to date = " + newInfo.getDatabaseVersion());
                    progress = -100;
                }
            }
        }
        else {
            progress = -1;
        }
        // Only user-started runs report the result to analytics; each code set above maps to one
        // label.
        if (!scheduled) {
            String result = "";
            switch (progress) {
                case -100:
                    result = "Database is up to date";
                    break;
                case -2:
                    result = "Canceled";
                    break;
                case -1:
                    result = "Failed";
                    break;
                case 100:
                    result = "Succeeded";
                    break;
                default:
                    result = "Unknown result";
                    break;
            }
            AnalyticsLogger.sendSALog("AMFU", result);
        }
        // A canceled run leaves the progress row as it was; every other outcome writes its final
        // code.
        if (progress != -2) {
            ContentValues valuesToUpdate = new ContentValues();
            valuesToUpdate.put("current", progress);
            context.getContentResolver().update(ProviderUris.updateProgressUri, valuesToUpdate, null, null);
        }
        // Set before the latch is released, so a thread woken by `await` reads `completed` as
        // true.
        completed = true;
        finishedLatch.countDown();
    }

    @Override
    public final void onError(int error) {
        SeatbeltDsLog.debug("BackgroundUpdateJobService.AsyncUpdateTaskCallback.onError = " + error);
        SeatbeltLog.warn("Update: network problem = " + error);
        // Kept for `onCompleted`: any nonzero value there forces the -1 outcome, even if
        // `canceled` is set.
        errorCode = error;
        if (scheduled) {
            logger.recordEvent(10004, Integer.toString(error));
        } else {
            logger.recordEvent(17003, Integer.toString(error));
        }
    }

    @Override
    public final void onCanceled() {
        SeatbeltDsLog.debug("BackgroundUpdateJobService.AsyncUpdateTaskCallback.onCanceled");
        canceled = true;
    }
}
