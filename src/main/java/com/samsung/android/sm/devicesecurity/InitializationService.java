/*
 * Runs one-off setup work in the background for the security feature, driven by an "action" string
 * placed in the work input. The start action refreshes stored consent state: it copies bundled
 * terms and privacy texts into the preference store when a newer version is bundled, resets
 * consent flags on major changes, seeds default values, syncs policy, schedules a first-run job
 * and runs upgrade steps when the app version code changes. The engine-init action loads bundled
 * database files into the scanning engine once, waiting on a latch for each load. Both paths end
 * by (re)enqueuing a daily periodic scheduler and writing a "completed" status row. That row is
 * paired with the "started" row written in the constructor. updateCompleted is the single place
 * that stamps initialization_completed_time, and both actions read that timestamp to decide
 * whether initialization already happened.
 */
package com.samsung.android.sm.devicesecurity;

import android.app.job.JobInfo;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.PersistableBundle;
import android.provider.Settings;

import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import callback.SyncCallback;

import com.samsung.android.lib.seatbelt.am.AmEngine;
import com.samsung.android.lib.seatbelt.am.AmEngineInfo;
import com.samsung.android.lib.seatbelt.am.AmEngineUpdateException;

import util.MathUtil;

import layout.EngineUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import app.locale.CountryLanguageMap;
import app.locale.CountryLanguages;
import app.locale.LanguageResolver;

import app.seatbelt.SeatbeltDsLog;
import app.seatbelt.SeatbeltLog;
import app.seatbelt.SystemProperties;

import prefs.PrefsHolder;

import devicesecurity.EventLogger;
import devicesecurity.JobRegistrar;
import devicesecurity.PolicySyncer;
import devicesecurity.PreferenceStore;
import devicesecurity.ProviderUris;
import devicesecurity.ScanUtils;
import devicesecurity.PackageEntry;
import devicesecurity.Version;

import upgrade.AppUpgradeStep;

import devicesecurity.util.AppVersionUtils;
import devicesecurity.util.UiUtils;

/**
 * WorkManager worker. The constructor runs before doWork, so the "started" status row and event
 * are always written before any action is handled.
 */
public class InitializationService extends Worker {
    public final Context context;
    /**
     * Records numbered status events, some with a text payload. The same instance is used by every
     * step of a run.
     */
    public final EventLogger statusReporter;
    /**
     * Holds the terms texts and their versions, consent flags, notification defaults and
     * timestamps that doWork and updateCompleted read and write.
     */
    public final PreferenceStore eulaSettings;

    public InitializationService(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        SeatbeltDsLog.debug("InitializationService::onCreate");
        this.context = context;
        // Publishes this worker's state through the provider row named "initialization_service".
        // doWork later overwrites it with "completed".
        ContentValues values = new ContentValues();
        values.put("name", "initialization_service");
        values.put("status", "started");
        try {
            // An update with no selection applies to every matching row. An insert happens only
            // when zero rows were updated, for example on the first run against an empty table.
            if (this.context.getContentResolver().update(ProviderUris.serviceUri, values, null, null) <= 0) {
                this.context.getContentResolver().insert(ProviderUris.serviceUri, values);
            }
        } catch (IllegalArgumentException e) {
            // A rejected URI or value set is only logged, so a missing provider does not stop
            // construction.
            SeatbeltDsLog.logException(e);
        }
        this.statusReporter = new EventLogger(context);
        this.statusReporter.recordEvent(22000, null);
        this.eulaSettings = new PreferenceStore(context);
    }

    /**
     * Enqueues this worker once under the given unique name, passing the action through the input
     * data where doWork reads it under "action".
     */
    public static void startService(Context context, String tag, String action) {
        SeatbeltDsLog.warn("InitializationService::startService: ".concat(action));
        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(InitializationService.class);
        builder.addTag("InitializationService");
        HashMap map = new HashMap();
        map.put("action", action);
        Data data = new Data.Builder().putAll(map).build();
        builder.setInputData(data);
        OneTimeWorkRequest wr = builder.build();
        WorkManager instance = WorkManager.getInstance(context);
        // With KEEP, a request is dropped while work with the same unique name is still pending or
        // running, so repeated calls do not stack up runs.
        instance.enqueueUniqueWork(tag, ExistingWorkPolicy.KEEP, wr);
    }

    /**
     * Loads two bundled files into the engine in order, first "initial_ml.dat" and then
     * "initial_uv.dat". Every exit path calls updateCompleted and then closes the engine. The
     * completion timestamp is therefore stamped even when a load fails or times out, and only the
     * second load's info can supply a database version.
     */
    public final void initializeLibrary() {
        SeatbeltDsLog.debug("InitializationService::initializeLibrary");
        AmEngine engine = new AmEngine();
        engine.open(this.context);
        File initialML = copyAssetToCache("initial_ml.dat");
        if (initialML != null) {
            // A latch with count one that the engine callback releases. Waiting at most 60 seconds
            // keeps the worker from blocking forever on a callback that never comes.
            SyncCallback synchronizedCallback = new SyncCallback(1);
            AmEngineInfo initialMLInfo = null;
            try {
                engine.updateFromFile(initialML.getAbsolutePath(), synchronizedCallback);
                // If the wait times out, await returns false and the result is not read, so the
                // info stays null.
                if (synchronizedCallback.latch.await(60, TimeUnit.SECONDS)) {
                    initialMLInfo = synchronizedCallback.result;
                }
            } catch (AmEngineUpdateException | InterruptedException e) {
                SeatbeltDsLog.logException(e);
            }
            // A failed first load skips the second file entirely. Cleanup still runs so the cached
            // copies are deleted and the engine is closed.
            if (initialMLInfo == null) {
                updateCompleted(null);
                EngineUtils.closeEngine(engine, getClass().getName());
                return;
            }
            File initialUV = copyAssetToCache("initial_uv.dat");
            if (initialUV != null) {
                SyncCallback synchronizedCallback2 = new SyncCallback(1);
                AmEngineInfo finalInfo = null;
                try {
                    try {
                        engine.updateFromFile(initialUV.getAbsolutePath(), synchronizedCallback2);
                        if (synchronizedCallback2.latch.await(60, TimeUnit.SECONDS)) {
                            finalInfo = synchronizedCallback2.result;
                        }
                    } catch (AmEngineUpdateException | InterruptedException e) {
                        SeatbeltDsLog.logException(e);
                    }
                } catch (Throwable th) {
                    updateCompleted(null);
                    EngineUtils.closeEngine(engine, getClass().getName());
                    throw th;
                }
                // The info from the second load is passed on. updateCompleted stores its database
                // version only when both the info and the version are non-null.
                updateCompleted(finalInfo);
                EngineUtils.closeEngine(engine, getClass().getName());
                return;
            }
            // The second asset could not be copied. Completion is reported without engine info.
            updateCompleted(null);
            EngineUtils.closeEngine(engine, getClass().getName());
            return;
        }
        // The first asset could not be copied, but the engine was already opened above, so it is
        // still closed here.
        updateCompleted(null);
        EngineUtils.closeEngine(engine, getClass().getName());
    }

    /**
     * Streams an asset into a file of the same name in the cache directory, 8 KB at a time. The
     * engine reads from an absolute path, so the asset must exist as a file.
     */
    public final File copyAssetToCache(String assetName) {
        File targetFile = new File(context.getCacheDir(), assetName);
        byte[] buffer = new byte[8192];
        try (BufferedInputStream bis = new BufferedInputStream(context.getAssets().open(assetName));
             BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(targetFile))) {
            int readBytes;
            // read returns -1 at end of stream. Only positive counts are written.
            while ((readBytes = bis.read(buffer)) > 0) {
                bos.write(buffer, 0, readBytes);
            }
            return targetFile;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Reads a whole asset into memory and decodes it as UTF-8. It returns null when the asset
     * cannot be opened or read, and callers treat null as "leave the stored copy unchanged".
     */
    public final String readAssetText(String assetName) {
        byte[] buffer = new byte[8192];
        try (BufferedInputStream bis = new BufferedInputStream(context.getAssets().open(assetName));
             ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
            int readBytes;
            while ((readBytes = bis.read(buffer)) > 0) {
                baos.write(buffer, 0, readBytes);
            }
            return baos.toString("utf-8");
        } catch (UnsupportedEncodingException e) {
            SeatbeltDsLog.warn("InitializationService: broken file");
            return null;
        } catch (IOException e) {
            SeatbeltDsLog.warn("InitializationService:" + e.getMessage());
            return null;
        }
    }

    @Override
    public final Result doWork() {
        // startService always supplies this key. The value selects the branch below and also the
        // scheduler policy at the end.
        String action = getInputData().getString("action");
        SeatbeltDsLog.debug("InitializationService::onHandleIntent: " + action);
        // "1" serves both as the default stored result code and as the value the result code is
        // reset to.
        String caseFlag = "1";
        if (action.equals("com.samsung.android.sm.security.service.ACTION_START")) {
            statusReporter.recordEvent(22002, null);

            String currentAppVersionCode = String.valueOf(AppVersionUtils.getVersionCode(context, context.getPackageName()));
            String storedAppVersionCode = ((SharedPreferences) PrefsHolder.getInstance(context).preferences).getString("currentAppVersionCode", "0");
            String appUpdateCheckResultCode = ((SharedPreferences) PrefsHolder.getInstance(context).preferences).getString("appUpdateCheckResultCode", caseFlag);
            // Resets the cached update-check state in two cases: the installed version code
            // differs from the stored one (stored default "0"), or no update is now available
            // while the stored result code is "2". The new version code is written first so the
            // reset does not repeat on the next start.
            if ((!UiUtils.isUpdateAvailable2(context) && appUpdateCheckResultCode.equals("2"))
                    || !currentAppVersionCode.equals(storedAppVersionCode)) {
                PrefsHolder instance = PrefsHolder.getInstance(context);
                ((SharedPreferences.Editor) instance.editor).putString("currentAppVersionCode", currentAppVersionCode).apply();
                SeatbeltDsLog.debug("InitializationService::initializeAppVersion");
                // A zero last-check time lets the next update check run without waiting for its
                // interval.
                PrefsHolder.getInstance(getApplicationContext()).setLastCheckTime(0L);
                PrefsHolder.getInstance(getApplicationContext()).setResultCode(caseFlag);
            }

            SeatbeltDsLog.debug("InitializationService::loadDeviceSecurityBasicInformation");

            // "AAA" is the value used when no usable two-letter country is available. The lookups
            // below then fall back to their "DEFAULT" entries, since "AAA" is not expected as a
            // key.
            String region = "AAA";
            String regionInfo = SystemProperties.getCountryIso();
            if (regionInfo != null && regionInfo.length() == 2) {
                try {
                    // Converts the two-letter code to three letters using the platform's locale
                    // data, for example "KR" becomes "KOR". A result of any other length is
                    // ignored.
                    String isoCountry = new Locale.Builder().setRegion(regionInfo).build().getISO3Country();
                    if (isoCountry.length() == 3) {
                        region = isoCountry;
                    }
                } catch (Exception ignored) { }
            }

            //SCloud
            Version storedSCloudTermVersion = new Version(eulaSettings.getString("scloud_term_and_condition_version"));
            Version latestSCloudTermVersion = null;
            String packageName = null;
            // Looks up the bundled terms version for the region. packageName temporarily holds the
            // map key that was used, so the language lookup below reads the same entry.
            if (region != null && CountryLanguages.countryLanguages.containsKey(region)) {
                packageName = region;
                latestSCloudTermVersion = CountryLanguages.countryLanguages.get(region).source;
            }
            Version currentSCloudTermVersion = new Version(null);
            // A region without an entry falls back to the "DEFAULT" entry, so
            // latestSCloudTermVersion is non-null below as long as that entry exists.
            if (latestSCloudTermVersion == null) {
                packageName = "DEFAULT";
                latestSCloudTermVersion = CountryLanguages.countryLanguages.get("DEFAULT").source;
            }
            // Acts only when the bundled version is newer than the stored one. When the versions
            // are equal nothing is written and no event is recorded, so this block runs once per
            // bundled version.
            if (latestSCloudTermVersion.compareVersion(storedSCloudTermVersion) > 0) {
                String language = null;
                if (packageName != null && CountryLanguages.countryLanguages.containsKey(packageName)) {
                    language = CountryLanguages.countryLanguages.get(packageName).packageName;
                }
                // The asset path is built from the entry's packageName field, for example
                // "tc/scs/" followed by that value.
                String SCloudTermAndCondition = readAssetText("tc/scs/" + language);
                String logString = String.format(Locale.ENGLISH, "%s: %s -> %s", packageName, storedSCloudTermVersion.text, latestSCloudTermVersion.text);
                // The text and its version are stored together and only when the asset was read,
                // so a missing asset leaves the old version in place and the step is retried on
                // the next start.
                if (SCloudTermAndCondition != null) {
                    eulaSettings.putString("scloud_term_and_condition", SCloudTermAndCondition);
                    eulaSettings.putString("scloud_term_and_condition_version", latestSCloudTermVersion.text);
                }
                if (latestSCloudTermVersion.getMajor() > storedSCloudTermVersion.getMajor()) {
                    // On a major increase, consent is reset unless the stored version equals a
                    // Version built from null and usage permission is already granted. In every
                    // other case the scan switch, usage permission and user-decided flags become
                    // "false".
                    if (!storedSCloudTermVersion.equals(currentSCloudTermVersion) || !eulaSettings.getBoolean("permission_scloud_function_usage")) {
                        logString += "major update : true";
                        SeatbeltDsLog.debug("InitializationService::loadSCloudTermAndCondition: Reset SCloud agreement state");
                        eulaSettings.putString("enable_scloud_scan", Boolean.toString(false));
                        eulaSettings.putString("permission_scloud_function_usage", Boolean.toString(false));
                        eulaSettings.putString("permission_scloud_usage_user_decided", Boolean.toString(false));

                    }
                }
                statusReporter.recordEvent(22004, logString);
            }

            //security_engine
            Version storedPackageVersion = new Version(eulaSettings.getString("security_engine_term_and_condition_version"));
            Version latestTermVersion = null;
            packageName = null;
            if (region != null && CountryLanguageMap.COUNTRY_LANGUAGES.containsKey(region)) {
                packageName = region;
                latestTermVersion = ((PackageEntry) CountryLanguageMap.COUNTRY_LANGUAGES.get(region)).source;
            }
            Version currentPackageVersion = new Version(null);
            if (latestTermVersion == null) {
                packageName = "DEFAULT";
                latestTermVersion = ((PackageEntry) CountryLanguageMap.COUNTRY_LANGUAGES.get("DEFAULT")).source;
            }
            if (latestTermVersion.compareVersion(storedPackageVersion) > 0) {
                String language = null;
                if (packageName != null && CountryLanguageMap.COUNTRY_LANGUAGES.containsKey(packageName)) {
                    language = ((PackageEntry) CountryLanguageMap.COUNTRY_LANGUAGES.get(packageName)).packageName;
                }
                String agreement = readAssetText("tc/engine/" + language);
                String privacy = readAssetText("pn/engine/" + language);
                String logString = String.format(Locale.ENGLISH, "%s: %s -> %s", packageName, storedPackageVersion.text, latestTermVersion.text);
                if (agreement != null) {
                    eulaSettings.putString("security_engine_term_and_condition", agreement);
                    eulaSettings.putString("security_engine_term_and_condition_version", latestTermVersion.text);
                }
                // The privacy notice gets its own version key, so it can be written even when the
                // terms asset is missing, and the reverse also holds.
                if (privacy != null) {
                    eulaSettings.putString("security_engine_privacy_notice", privacy);
                    eulaSettings.putString("security_engine_privacy_notice_version", latestTermVersion.text);
                }
                if (latestTermVersion.getMajor() > storedPackageVersion.getMajor()) {
                    // Same reset rule as above, but it clears only the function-usage permission
                    // and its agree-or-disagree flag.
                    if (!storedPackageVersion.equals(currentPackageVersion) || !eulaSettings.isFunctionUsageAllowed()) {
                        logString += "major update : true";
                        eulaSettings.putString("permission_function_usage", Boolean.toString(false));
                        eulaSettings.putString("permission_function_agree_or_disagree", Boolean.toString(false));
                    }
                }
                statusReporter.recordEvent(22005, logString);
            }

            //URL : security_engine
            Version storedTermVersion = new Version(eulaSettings.getString("security_engine_term_and_condition_url_version"));
            // Both URL entries use one shared default version. Each URL is rebuilt only when that
            // version is newer than the version stored for that URL.
            Version urlVersion = LanguageResolver.defaultVersion;
            if (urlVersion.compareVersion(storedTermVersion) > 0) {
                // The path segment comes from LanguageResolver for the three-letter region, so a
                // region change with no version bump leaves the stored URL as it was.
                eulaSettings.putString("security_engine_term_and_condition_url", "https://www.zenrivio.com/" + LanguageResolver.lookupLanguage(region) + "/consumer-support/policy/legal.html#eula");
                eulaSettings.putString("security_engine_term_and_condition_url_version", urlVersion.text);
                statusReporter.recordEvent(22005, String.format(Locale.ENGLISH, "%s: %s -> %s", region, storedTermVersion, urlVersion));
            }

            Version storedPrivacyVersion = new Version(eulaSettings.getString("security_engine_privacy_notice_url_version"));
            if (urlVersion.compareVersion(storedPrivacyVersion) > 0) {
                eulaSettings.putString("security_engine_privacy_notice_url", "https://www.zenrivio.com/" + LanguageResolver.lookupLanguage(region) + "/consumer-support/policy/legal.html#privacytop");
                eulaSettings.putString("security_engine_privacy_notice_url_version", urlVersion.text);
                statusReporter.recordEvent(22005, String.format(Locale.ENGLISH, "%s: %s -> %s", region, storedPrivacyVersion, urlVersion));
            }

            //Legacy : security_engine
            Version storedLegacyTermVersion = new Version(eulaSettings.getString("security_engine_term_and_condition_legacy_version"));
            Version engineTermVersion = null;
            packageName = null;
            if (region != null && CountryLanguageMap.COUNTRY_LANGUAGES.containsKey(region)) {
                packageName = region;
                engineTermVersion = ((PackageEntry) CountryLanguageMap.COUNTRY_LANGUAGES.get(region)).source;
            }
            if (engineTermVersion == null) {
                packageName = "DEFAULT";
                engineTermVersion = ((PackageEntry) CountryLanguageMap.COUNTRY_LANGUAGES.get("DEFAULT")).source;
            }
            if (engineTermVersion.compareVersion(storedLegacyTermVersion) > 0) {
                String language = null;
                if (packageName != null && CountryLanguageMap.COUNTRY_LANGUAGES.containsKey(packageName)) {
                    language = ((PackageEntry) CountryLanguageMap.COUNTRY_LANGUAGES.get(packageName)).packageName;
                }
                String agreement = readAssetText("tc_legacy/engine/" + language);
                String privacy = readAssetText("pn_legacy/engine/" + language);
                if (agreement != null) {
                    eulaSettings.putString("security_engine_term_and_condition_legacy", agreement);
                    eulaSettings.putString("security_engine_term_and_condition_legacy_version", engineTermVersion.text);
                }
                if (privacy != null) {
                    eulaSettings.putString("security_engine_privacy_notice_legacy", privacy);
                    eulaSettings.putString("security_engine_privacy_notice_legacy_version", engineTermVersion.text);
                }
            }
            SeatbeltLog.info("EULA NOTI : SCPMInitialize");
            statusReporter.recordEvent(15000, "  SCPMInitialize");

            // The defaults below are written only when a key is absent, so values the user has
            // already set survive every later start.
            if (eulaSettings.getString("eula_notification_enable") == null) {
                SeatbeltLog.info("EULA NOTI : EULA_NOTIFICATION_ENABLE is null, this values is set default value( true )");
                statusReporter.recordEvent(15000, "EULA_NOTIFICATION_ENABLE is null, this values is set default value( true )");
                SeatbeltLog.info("EULA NOTI : update setEULA_NotificationEnable : true");
                eulaSettings.putString("eula_notification_enable", Boolean.toString(true));
            }
            // A stored zero counts as unset and is replaced with the default period.
            if (eulaSettings.getLong("eula_notification_periodtime") == 0L) {
                SeatbeltLog.info("EULA NOTI : EULA_NOTIFICATION_PERIODTIME is 0this values is set default value : 1296000000");
                statusReporter.recordEvent(15000, "  EULA_NOTIFICATION_PERIODTIME is 0this values is set default value : 1296000000");
                SeatbeltLog.info("EULA NOTI : update EULA_Notification_PeriodTime : 1296000000");
                eulaSettings.putLong("eula_notification_periodtime", 1296000000L);
            }
            if (eulaSettings.getString("eula_notification_userdecided") == null) {
                SeatbeltLog.info("EULA NOTI : EULA_NOTIFICATION_USERDECIDED is nullthis values is set default value : false");
                statusReporter.recordEvent(15000, "  EULA_NOTIFICATION_USERDECIDED is nullthis values is set default value : false");
                SeatbeltLog.info("EULA NOTI : update setEULA_NotificationEnable : false");
                eulaSettings.putString("eula_notification_userdecided", Boolean.toString(false));
            }
            if (eulaSettings.getString("local_database_update_interval") == null) {
                eulaSettings.putString("local_database_update_interval", Long.toString(86400000L));
            }
            if (eulaSettings.getString("enable_scloud_scan") == null) {
            }
            // Seeds the two keys that the migration below reads.
            if (eulaSettings.getString("auto_scan_updated") == null) {
                eulaSettings.putString("auto_scan_updated", Boolean.toString(false));
            }
            if (eulaSettings.getString("permission_function_auto_scan_agreed") == null) {
                eulaSettings.putString("permission_function_auto_scan_agreed", Boolean.toString(true));
            }
            // Runs once: it copies the single combined auto-scan agreement into the separate
            // background and install-scan flags, then marks the migration done with
            // auto_scan_updated set to "true".
            if (eulaSettings.getString("auto_scan_updated") == null || !eulaSettings.getBoolean("auto_scan_updated")) {
                if (eulaSettings.getBoolean("permission_function_auto_scan_agreed")) {
                    eulaSettings.putString("permission_function_background_auto_scan_agreed", Boolean.toString(true));
                    eulaSettings.putString("permission_function_install_auto_scan_agreed", Boolean.toString(true));
                } else {
                    eulaSettings.putString("permission_function_background_auto_scan_agreed", Boolean.toString(false));
                    eulaSettings.putString("permission_function_install_auto_scan_agreed", Boolean.toString(false));
                }
                eulaSettings.putString("auto_scan_updated", Boolean.toString(true));
            }
            if (eulaSettings.getString("dual_auto_scan_support") == null) {
                eulaSettings.putString("dual_auto_scan_support", Boolean.toString(true));
            }
            // Covers installs where the migration was already marked done but the split flags were
            // never written.
            if (eulaSettings.getString("permission_function_background_auto_scan_agreed") == null) {
                eulaSettings.putString("permission_function_background_auto_scan_agreed", Boolean.toString(true));
            }
            if (eulaSettings.getString("permission_function_install_auto_scan_agreed") == null) {
                eulaSettings.putString("permission_function_install_auto_scan_agreed", Boolean.toString(true));
            }
            // When device protection is enabled but function usage is not allowed, usage is
            // switched on. The cloud usage flag is also switched on only in the region chosen by
            // isChinaRegion.
            if (eulaSettings.isDeviceProtectionEnabled() && !eulaSettings.isFunctionUsageAllowed()) {
                SeatbeltDsLog.debug("InitializationService: Auto Blocker is enabled. Turn on App protection");
                eulaSettings.putString("permission_function_usage", Boolean.toString(true));
                if (PreferenceStore.isChinaRegion()) {
                    eulaSettings.putString("permission_scloud_function_usage", Boolean.toString(true));
                }
            }

            PolicySyncer policySyncer = new PolicySyncer(context);
            // Runs after all local defaults are seeded.
            policySyncer.syncPolicy();

            // Runs only while neither initialization nor the full-list request has been recorded,
            // which is the first start of a fresh install.
            if (eulaSettings.getLong("initialization_completed_time") == 0L && eulaSettings.getLong("assa_full_list_received_time") == 0L) {
                if (MathUtil.getServiceState(context) != 1) {
                    JobRegistrar registrar = new JobRegistrar(context);
                    SeatbeltDsLog.debug("BackgroundJobRegistrar.registerAASARequestFullPackageList() latency = " + 5000);
                    ComponentName serviceName = new ComponentName(context, BackgroundAASAUpdateJobService.class);
                    // Job id 5 with both minimum latency and deadline at 5000 ms, so the job runs
                    // about five seconds after scheduling. The extra marks the request as not made
                    // on boot.
                    JobInfo.Builder builder = new JobInfo.Builder(5, serviceName).setMinimumLatency(5000L).setOverrideDeadline(5000L);
                    PersistableBundle bundle = new PersistableBundle();
                    bundle.putBoolean("com.samsung.android.sm.security.aasa.EXTRA_BUNDLE_REQUEST_ON_DEVICE_BOOT", false);
                    builder.setExtras(bundle);
                    registrar.stateStore.recordEvent(17, null);
                    registrar.scheduler.schedule(builder.build());
                    // Any nonzero value blocks this branch on later starts. 2000 marks that the
                    // job was scheduled and 1000 marks that the feature was disabled.
                    eulaSettings.putLong("assa_full_list_received_time", 2000L);
                } else {
                    SeatbeltLog.info("Disabling asks feature...");
                    eulaSettings.putLong("assa_full_list_received_time", 1000L);
                }
            }

            PackageManager packageManager = context.getPackageManager();
            try {
                PackageInfo info = packageManager.getPackageInfo(context.getPackageName(), 0);
                // Compares the stored version code with the installed one. The block below runs
                // once per version change because the new code is stored at its end.
                long lastAppVersionCode = eulaSettings.getLong("app_version_code");
                long versionLong = info.getLongVersionCode();
                if (lastAppVersionCode != versionLong) {
                    // Only a previous install with a known code below 720000000 whose engine was
                    // already initialized gets its engine database re-initialized.
                    if (0 < lastAppVersionCode && lastAppVersionCode < 720000000) {
                        if (!PreferenceStore.isChinaRegion()) {
                            if (eulaSettings.getLong("initialization_completed_time") != 0L) {
                                // Clearing the timestamp first means a failed reload still leaves
                                // a fresh timestamp, because updateCompleted stamps it again.
                                eulaSettings.putLong("initialization_completed_time", 0L);
                                if (PreferenceStore.isChinaRegion()) {
                                    initializeLibraryCN();
                                } else {
                                    initializeLibrary();
                                }
                                SeatbeltLog.info("Engine database has been re-initialized.");
                            }
                        }
                    }

                    // Run the upgrade steps starting from the previously stored version code
                    PrefsHolder holder = new PrefsHolder(10, false);
                    holder.editor = context;
                    TreeSet steps = new TreeSet<>();
                    holder.preferences = steps;
                    AppUpgradeStep step = new AppUpgradeStep();
                    step.context = context;
                    steps.add(step);
                    // The step set and context are passed through the holder's reused fields
                    // before the previous version code is handed over.
                    holder.runUpgrades(lastAppVersionCode);

                    int uid = info.applicationInfo.uid;
                    // Publishes this package's uid to secure settings under
                    // "appprotection_package_uid" on every version change.
                    Settings.Secure.putInt(eulaSettings.context.getContentResolver(), "appprotection_package_uid", uid);

                    eulaSettings.putLong("app_version_code", versionLong);

                    // The timeout value is written only when ScanUtils reports one is present.
                    if (ScanUtils.hasVerifierTimeout(context)) {
                        Settings.Global.putLong(context.getContentResolver(), "verifier_timeout_samsung", 30000L);
                    }
                }
            } catch (PackageManager.NameNotFoundException e3) {
                // If the package cannot be found, the upgrade block is skipped and the stored
                // version code stays unchanged, so the block is tried again on the next start.
                e3.printStackTrace();
            }
        } else if (action.equals("com.samsung.android.sm.security.service.ACTION_SECURITY_ENGINE_INIT")) {
            statusReporter.recordEvent(22003, null);

            // Engine loading requires both a supported region and granted function usage.
            if (PreferenceStore.isSupportedRegion() && eulaSettings.isFunctionUsageAllowed()) {
                // A nonzero completion time means the engine was already loaded, so a repeated
                // init request only logs.
                if (eulaSettings.getLong("initialization_completed_time") != 0L) {
                    SeatbeltLog.info("Initialization runs multiple times");
                } else {
                    // With device protection on, the agree-or-disagree flag is set to true before
                    // loading, and the cloud decision flag is also set in the region chosen by
                    // isChinaRegion.
                    if (eulaSettings.isDeviceProtectionEnabled()) {
                        SeatbeltDsLog.debug("InitializationService: Auto Blocker and App protection is enabled. Sync all EULA values is true");
                        eulaSettings.putString("permission_function_agree_or_disagree", Boolean.toString(true));
                        if (PreferenceStore.isChinaRegion()) {
                            eulaSettings.putString("permission_scloud_usage_user_decided", Boolean.toString(true));
                        }
                    }
                    // The region chosen by isChinaRegion loads the single "sdb.dat" file. Every
                    // other region loads the two-file sequence.
                    if (PreferenceStore.isChinaRegion()) {
                        initializeLibraryCN();
                    } else {
                        initializeLibrary();
                    }
                }
            } else {
                SeatbeltLog.info("feature is disabled or not activated");
            }
        }

        SeatbeltDsLog.debug("InitializationService.doWork: Start BackgroundTaskScheduler");
        SeatbeltDsLog.warn("BackgroundTaskScheduler::start: action = ".concat(action));
        TimeUnit repeatIntervalTimeUnit = TimeUnit.MILLISECONDS;
        // A repeat interval of 86400000 ms, one day. The unique name ties every enqueue to the
        // same periodic work.
        PeriodicWorkRequest.Builder schedulerBuilder = new PeriodicWorkRequest.Builder(BackgroundTaskScheduler.class, 86400000L, repeatIntervalTimeUnit);
        PeriodicWorkRequest updateJob = schedulerBuilder.build();
        ExistingPeriodicWorkPolicy what;
        // The start action keeps an enqueued scheduler; every other action cancels and
        // re-enqueues it.
        if (action.equals("com.samsung.android.sm.security.service.ACTION_START")) {
            what = ExistingPeriodicWorkPolicy.KEEP;
        } else {
            what = ExistingPeriodicWorkPolicy.CANCEL_AND_REENQUEUE;
        }

        WorkManager instance = WorkManager.getInstance(context);
        instance.enqueueUniquePeriodicWork("backgroundTaskSchedulerWorkName", what, updateJob);

        // Marks the run finished using the same update-then-insert rule as the constructor.
        ContentValues values = new ContentValues();
        values.put("name", "initialization_service");
        values.put("status", "completed");
        try {
            if (this.context.getContentResolver().update(ProviderUris.serviceUri, values, null, null) <= 0) {
                this.context.getContentResolver().insert(ProviderUris.serviceUri, values);
            }
        } catch (IllegalArgumentException e4) {
            SeatbeltDsLog.logException(e4);
        }

        SeatbeltDsLog.debug("InitializationService::onDestroy");
        Data outputData = Data.EMPTY;
        // The worker reports success regardless of which action ran or whether any engine load
        // failed.
        return Result.success(outputData);
    }

    /**
     * Loads the single bundled "sdb.dat" file into the engine using the same latch wait and
     * cleanup pattern as initializeLibrary.
     */
    public final void initializeLibraryCN() {
        SeatbeltDsLog.debug("InitializationService::initializeLibraryCN");
        File sdbDat = copyAssetToCache("sdb.dat");
        if (sdbDat != null) {
            AmEngineInfo amEngineInfo = null;
            AmEngine amEngine = new AmEngine();
            SyncCallback synchronizedCallback = new SyncCallback(1);
            try {
                try {
                    // The engine is opened inside the try, so a thrown error still reaches the
                    // cleanup that closes it.
                    amEngine.open(this.context);
                    amEngine.updateFromFile(sdbDat.getAbsolutePath(), synchronizedCallback);
                    if (synchronizedCallback.latch.await(60, TimeUnit.SECONDS)) {
                        amEngineInfo = synchronizedCallback.result;
                    }
                } catch (AmEngineUpdateException | InterruptedException e) {
                    SeatbeltDsLog.logException(e);
                }
            } catch (Throwable th) {
                updateCompleted(null);
                EngineUtils.closeEngine(amEngine, getClass().getName());
                throw th;
            }
            updateCompleted(amEngineInfo);
            EngineUtils.closeEngine(amEngine, getClass().getName());
            return;
        }
        // The copy failed before any engine was created, so completion is reported and there is
        // nothing to close.
        updateCompleted(null);
    }

    /**
     * Shared end of every engine load, whether it succeeded or not. It removes the cached copies,
     * records when initialization finished and notifies other security apps.
     */
    public final void updateCompleted(AmEngineInfo info) {
        SeatbeltDsLog.debug("InitializationService::updateCompleted");
        // Both names are deleted unconditionally. "sdb.dat" is deleted only when isChinaRegion is
        // true.
        new File(this.context.getCacheDir(), "initial_ml.dat").delete();
        new File(this.context.getCacheDir(), "initial_uv.dat").delete();
        if (PreferenceStore.isChinaRegion()) {
            new File(this.context.getCacheDir(), "sdb.dat").delete();
        }
        // This timestamp is what makes ACTION_SECURITY_ENGINE_INIT skip later requests, and it is
        // what the upgrade path clears to force a reload.
        this.eulaSettings.putLong("initialization_completed_time", System.currentTimeMillis());
        // The stored database version is left unchanged when the load produced no info.
        if (info != null && info.getDatabaseVersion() != null) {
            this.eulaSettings.putString("local_database_version", info.getDatabaseVersion());
        }
        SeatbeltDsLog.debug("InitializationService::notifyInitializationCompleted");
        new ScanUtils(this.context, false);
        // The broadcast is sent even after a failed load, so receivers get the intent whether or
        // not the engine data changed.
        ScanUtils.broadcastToSecurityApps(this.context, new Intent("com.samsung.android.sm.AmEngine.UPDATE"));
    }
}
