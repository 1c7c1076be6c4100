/*
 * Sets up the process. attachBaseContext runs StartupHelper.prepare before the base context is
 * attached. onCreate configures the analytics client and then starts ContentInitializer. The class
 * also supplies WorkManager's configuration.
 */
package com.samsung.android.sm.devicesecurity;

import android.app.Application;
import android.content.Context;

import androidx.work.Configuration;

import app.seatbelt.SeatbeltDsLog;

import core.ContentInitializer;

import component.AppComponent;

import startup.StartupHelper;

import analytics.AnalyticsConfig;

import analytics.AnalyticsClient;

public class DeviceSecurityApplication extends Application implements AppComponent, Configuration.Provider {
    public final StartupHelper analyticsHelper = new StartupHelper();

    @Override // android.content.ContextWrapper
    public final void attachBaseContext(Context base) {
        SeatbeltDsLog.info("DeviceSecurityApplication:: attachBaseContext");
        // Called before super.attachBaseContext, so it runs before the Application has a usable
        // context.
        StartupHelper.prepare();
        super.attachBaseContext(base);
    }

    @Override // android.app.Application
    public final void onCreate() {
        super.onCreate();
        SeatbeltDsLog.info("DeviceSecurityApplication:: onCreate");
        SeatbeltDsLog.info("DeviceSecurityApplication:: initializeApplication");
        try {
            AnalyticsConfig config = new AnalyticsConfig();
            config.logLevel = -1;
            config.trackingId = "YOUR_TRACKING_ID";
            config.appVersion = "1.0";
            config.enabled = true;
            AnalyticsClient.setConfiguration(this, config);
        } catch (Exception | NoClassDefFoundError e) {
            SeatbeltDsLog.error("SamsungAnalytics setConfiguration exception - " + e);
        }
        ContentInitializer.start(this);
    }

    /**
     * WorkManager initializes itself on first use with this configuration, because the provider
     * enqueues the initialization work before onCreate runs. Its JobScheduler ids start above the
     * app's own jobs (1 to 9).
     */
    @Override // androidx.work.Configuration.Provider
    public Configuration getWorkManagerConfiguration() {
        // The upper bound is Integer.MAX_VALUE, so WorkManager may use any id from 10 upward.
        return new Configuration.Builder().setJobSchedulerJobIdRange(10, Integer.MAX_VALUE).build();
    }
}
