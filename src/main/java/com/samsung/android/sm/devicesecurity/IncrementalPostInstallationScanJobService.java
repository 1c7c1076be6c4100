/*
 * Runs as a JobScheduler job. It moves packages installed at least two hours earlier out of the
 * incremental post-install provider and hands them to PostInstallationScanService in one start
 * request. It does nothing when the region is unsupported, usage is not allowed or install
 * auto-scan has not been agreed. After the hand-off it re-queries the provider and unregisters job
 * 7 once no rows remain. Status and events are recorded in onCreate and onDestroy.
 */
package com.samsung.android.sm.devicesecurity;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import devicesecurity.EventLogger;
import devicesecurity.JobRegistrar;
import devicesecurity.PreferenceStore;
import devicesecurity.ProviderUris;

import app.seatbelt.SeatbeltDsLog;
import app.seatbelt.SeatbeltLog;

import java.util.ArrayList;
import java.util.Date;

public class IncrementalPostInstallationScanJobService extends JobService {
    public PreferenceStore settings;
    public ServiceData logger;
    public EventLogger notifier;
    public Context context;

    @Override // android.app.Service
    public final void onCreate() {
        super.onCreate();
        SeatbeltDsLog.debug("IncrementalPostInstallationScanJobService.onCreate: ");
        Context applicationContext = getApplicationContext();
        this.context = applicationContext;
        this.settings = new PreferenceStore(applicationContext);
        this.logger = new ServiceData(applicationContext);
        this.notifier = new EventLogger(this.context);
        this.notifier.recordEvent(23000, null);
        this.logger.setServiceStatus("incremental_post_install_scan", "started");
    }

    @Override // android.app.Service
    public final void onDestroy() {
        SeatbeltDsLog.debug("IncrementalPostInstallationScanJobService.onDestroy");
        this.logger.setServiceStatus("incremental_post_install_scan", "completed");
        this.notifier.recordEvent(23001, null);
        super.onDestroy();
    }

    @Override // android.app.job.JobService
    public final boolean onStartJob(JobParameters jobParameters) {
        SeatbeltDsLog.debug("IncrementalPostInstallationScanJobService.onStartJob: ");
        if (!PreferenceStore.isSupportedRegion() || !this.settings.isFunctionUsageAllowed() || !this.settings.isInstallAutoScanAgreed()) {
            SeatbeltLog.info("feature is disabled or not activated");
            // Returning false from onStartJob tells JobScheduler the work is finished, so no
            // jobFinished call is needed. The same holds for the return at the end.
            return false;
        }
        ArrayList arrayList = new ArrayList<>();
        // Rows come sorted by install_time, so packages are collected oldest first.
        Cursor query = this.context.getContentResolver().query(ProviderUris.incrementalPostInstallUri, null, null, null, "install_time");
        if (query != null) {
            try {
                if (query.moveToFirst()) {
                    do {
                        int columnIndex = query.getColumnIndex("install_time");
                        int columnIndex2 = query.getColumnIndex("package_name");
                        // Only packages installed at least two hours ago are scanned
                        if (new Date().getTime() - query.getLong(columnIndex) >= 7200000) {
                            // Example: a package installed 3 hours ago passes the 7,200,000 ms
                            // check and is taken. One installed 1 hour ago stays in the provider
                            // for a later run.
                            String string = query.getString(columnIndex2);
                            // Each taken row is deleted by its package name appended to the URI,
                            // so the next run does not pick it up again.
                            this.context.getContentResolver().delete(Uri.withAppendedPath(ProviderUris.incrementalPostInstallUri, string), null, null);
                            arrayList.add(string);
                            SeatbeltDsLog.debug("IncrementalPostInstallationScanJobService.onStartJob: add package " + string);
                        }
                    } while (query.moveToNext());
                }
            } catch (Throwable t) {
                try {
                    query.close();
                } catch (Throwable closeError) {
                    t.addSuppressed(closeError);
                }
                throw t;
            }
        }
        if (query != null) {
            query.close();
        }
        // No scan service is started when no package was old enough.
        if (arrayList.size() > 0) {
            Intent intent = new Intent(this.context, (Class<?>) PostInstallationScanService.class);
            intent.setAction("com.samsung.android.sm.security.service.ACTION_START");
            // All packages travel as one String array under package_name.
            intent.putExtra("package_name", (String[]) arrayList.toArray(new String[0]));
            this.context.startService(intent);
            SeatbeltDsLog.debug("IncrementalPostInstallationScanJobService.onStartJob: start scanning " + arrayList.size() + " incremental apps");
        }
        Cursor query2 = this.context.getContentResolver().query(ProviderUris.incrementalPostInstallUri, null, null, null, "install_time");
        if (query2 != null) {
            try {
                // Only an empty provider unregisters job 7. Rows still younger than two hours keep
                // the job registered for another run.
                if (query2.getCount() == 0) {
                    JobRegistrar jobRegistrar = new JobRegistrar(this.context);
                    String bool = Boolean.toString(jobRegistrar.unregisterJob(7));
                    // The unregister result is recorded as text under event 24.
                    jobRegistrar.stateStore.recordEvent(24, bool);
                }
            } catch (Throwable t) {
                try {
                    query2.close();
                } catch (Throwable closeError) {
                    t.addSuppressed(closeError);
                }
                throw t;
            }
        }
        if (query2 != null) {
            query2.close();
        }
        return false;
    }

    @Override // android.app.job.JobService
    public final boolean onStopJob(JobParameters jobParameters) {
        SeatbeltDsLog.debug("IncrementalPostInstallationScanJobService.onStopJob: ");
        // Returning false means the job is not rescheduled after a stop.
        return false;
    }
}
