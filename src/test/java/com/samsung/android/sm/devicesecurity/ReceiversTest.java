/*
 * Drives the app's broadcast receivers and one job service under Robolectric, then checks what
 * they leave in the database tables, preferences, job scheduler, WorkManager and sent broadcasts.
 * Each test starts from setUp, which takes the application and PreferenceStore from an AppStart
 * that has accepted the EULA. send delivers an intent inside this package and drains the main
 * looper, so the receiver has run before any assertion. rows counts matching rows through a fresh
 * DeviceSecurityDatabaseHelper. Tests stage state with the shadow package manager, content
 * resolver and preferences, send one or more broadcasts, and compare counts or values after each;
 * PolicyProvider serves a fixed policy row set under the policy authority.
 */
package com.samsung.android.sm.devicesecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Binder;
import android.os.PersistableBundle;
import android.provider.Settings;

import androidx.work.WorkManager;

import devicesecurity.DeviceSecurityDatabaseHelper;
import devicesecurity.PreferenceStore;
import devicesecurity.ProviderUris;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/** The broadcast receivers. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    Application app;
    PreferenceStore prefs;

    /** The app started and the EULA accepted, its start-up work over. */
    @Before
    public void setUp() throws Exception {
        // acceptEula returns an AppStart, so one chain gives both the application and the
        // preference store the tests share.
        AppStart start = new AppStart().acceptEula();
        app = start.app;
        prefs = start.prefs;
        // Preferences hold flags as the strings "true" and "false", which is how the assertions
        // below read them back.
        prefs.putString("permission_function_install_auto_scan_agreed", "true");
    }

    /**
     * Setting the package keeps the broadcast inside this app. Idling the main looper runs the
     * queued onReceive calls, so the lines after a send see their effects.
     */
    void send(Intent intent) {
        app.sendBroadcast(intent.setPackage(app.getPackageName()));
        ShadowLooper.idleMainLooper();
    }

    /**
     * The database is opened anew for each count, and try-with-resources closes both it and the
     * cursor. A null selection counts every row of the table, and args fill the ? placeholders in
     * order.
     */
    int rows(String table, String selection, String... args) {
        try (SQLiteDatabase db = new DeviceSecurityDatabaseHelper(app).getReadableDatabase();
                Cursor c = db.query(table, null, selection, args, null, null, null)) {
            return c.getCount();
        }
    }

    /**
     * The verified entry goes in under the app-verification URI with its id 31 appended.
     * PACKAGE_ADDED then leaves exactly one threat row for the package and threat name and an
     * empty app_verification table. A later PACKAGE_REMOVED with data removal empties the threat
     * table.
     */
    @Test
    public void packageAddedRecordsItsVerifiedThreatAndRemovalDropsIt() {
        PackageInfo bad = new PackageInfo();
        bad.packageName = "com.example.bad";
        // The package is put into the shadow package manager before any broadcast names it.
        shadowOf(app.getPackageManager()).installPackage(bad);
        ContentValues verified = new ContentValues();
        verified.put("_id", 31);
        verified.put("package_name", "com.example.bad");
        verified.put("threat_name", "EICAR-Test-File");
        verified.put("category", 3);
        verified.put("risk", 2);
        verified.put("url", "https://example.com/EICAR");
        verified.put("time", 1000L);
        verified.put("local_detected_time", 1000L);
        app.getContentResolver().insert(Uri.withAppendedPath(ProviderUris.appVerificationUri, "31"), verified);

        // The explicit class delivers this intent to PackageReceiver alone.
        send(new Intent("com.samsung.android.sm.devicesecurity.PACKAGE_ADDED", Uri.parse("package:com.example.bad")).setClass(app, PackageReceiver.class));
        assertEquals(1, rows("threat", "package_name=? AND threat_name=?", "com.example.bad", "EICAR-Test-File"));
        assertEquals(0, rows("app_verification", null));

        send(new Intent("com.samsung.android.sm.devicesecurity.PACKAGE_REMOVED", Uri.parse("package:com.example.bad")).setClass(app, PackageReceiver.class)
                .putExtra(Intent.EXTRA_DATA_REMOVED, true));
        assertEquals(0, rows("threat", null));
    }

    /**
     * The same push is sent twice. Without the AASA package it adds no rows; once that package is
     * installed it adds one row per listed name, which is two here. The full-list push then leaves
     * the table holding only its one name and stores a receive time.
     */
    @Test
    public void aasaPushFillsTheTableOnlyWithTheAasaServicePresent() {
        Intent push = new Intent("com.samsung.android.sm.security.aasa.ACTION_PUSH_PACKAGE_LIST")
                .putStringArrayListExtra("com.samsung.android.sm.security.aasa.EXTRA_BUNDLE_PACKAGE_NAME_LIST", new ArrayList<>(Arrays.asList("a.one", "a.two")));
        send(push);
        assertEquals(0, rows("aasa", null));

        PackageInfo aasa = new PackageInfo();
        aasa.packageName = "com.samsung.aasaservice";
        shadowOf(app.getPackageManager()).installPackage(aasa);
        send(push);
        assertEquals(2, rows("aasa", null));
        // After this the table goes from two rows to the single listed name, so the full list
        // drops the rows that are already there.
        send(new Intent("com.samsung.android.sm.security.aasa.ACTION_PUSH_FULL_PACKAGE_LIST")
                .putStringArrayListExtra("com.samsung.android.sm.security.aasa.EXTRA_BUNDLE_PACKAGE_NAME_LIST", new ArrayList<>(List.of("a.three"))));
        assertEquals(1, rows("aasa", "package_name=?", "a.three"));
        assertEquals(1, rows("aasa", null));
        assertTrue(prefs.getLong("assa_full_list_received_time") > 0);
    }

    @Test
    public void powerConnectedRegistersTheDueJobsAndDisconnectOrPowerSavingTakesThemOff() throws Exception {
        // Jobs the start-up registered are taken off, so that only the broadcasts register them.
        JobScheduler jobs = app.getSystemService(JobScheduler.class);
        jobs.cancel(1);
        jobs.cancel(9);
        // With background consent and a last scan of now, power-connected registers job 1 but not
        // job 9. Job 9 therefore depends on the time since the last scan.
        prefs.putString("permission_function_background_auto_scan_agreed", "true");
        prefs.putLong("last_scanned_time", System.currentTimeMillis());
        send(new Intent(Intent.ACTION_POWER_CONNECTED));
        assertNull(jobs.getPendingJob(9));
        assertNotNull(jobs.getPendingJob(1));

        // A last-scan time of 0 makes the scan due, so the next power-connected also registers job
        // 9. Disconnecting takes job 9 off and leaves job 1.
        prefs.putLong("last_scanned_time", 0);
        send(new Intent(Intent.ACTION_POWER_CONNECTED));
        assertNotNull(jobs.getPendingJob(9));
        send(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        assertNull(jobs.getPendingJob(9));
        assertNotNull(jobs.getPendingJob(1));

        // This emergency-state broadcast, with enterType 512 and reason 2, stores upsm_enabled as
        // "true" and also takes job 1 off.
        send(new Intent("com.samsung.intent.action.EMERGENCY_STATE_CHANGED").putExtra("enterType", 512).putExtra("reason", 2));
        assertEquals("true", prefs.getString("upsm_enabled"));
        assertNull(jobs.getPendingJob(1));
    }

    @Test
    public void backgroundTaskKickEnqueuesTheSchedulerWork() throws Exception {
        WorkManager workManager = WorkManager.getInstance(app);
        // Cancelling the unique work and waiting for the result means any unfinished work seen
        // afterwards was enqueued after this point, by the ACTION_START broadcast.
        workManager.cancelUniqueWork("backgroundTaskSchedulerWorkName").getResult().get();
        send(new Intent("com.samsung.android.sm.security.service.ACTION_START"));
        // Passes as soon as any work under the unique name is in a state that is not finished.
        AppStart.await(() -> workManager.getWorkInfosForUniqueWork("backgroundTaskSchedulerWorkName").get().stream()
                .anyMatch(w -> !w.getState().isFinished()));
    }

    @Test
    public void aasaJobEndsWithoutTheAasaServiceAndBindsItWhenPresent() throws Exception {
        // A scheduled job always carries extras, empty here.
        JobParameters params = new JobParameters(null, null, 5, new PersistableBundle(), null, null, 0, false, false, false, null, null, null);
        // The first run has no AASA package installed. The job finishes and writes one eventlog
        // row with event 14002 and extra "5, -11".
        ServiceController<BackgroundAASAUpdateJobService> job = Robolectric.buildService(BackgroundAASAUpdateJobService.class).create();
        job.get().onStartJob(params);
        AppStart.await(() -> shadowOf(job.get()).getIsJobFinished());
        assertEquals(1, rows("eventlog", "event_id=14002 AND extra=?", "5, -11"));

        // The AASA app, declaring the permission that this app holds, and its service.
        PackageInfo aasa = new PackageInfo();
        aasa.packageName = "com.samsung.aasaservice";
        PermissionInfo permission = new PermissionInfo();
        permission.name = "com.sec.android.SAMSUNG_AASASERVICE";
        aasa.permissions = new PermissionInfo[]{permission};
        shadowOf(app.getPackageManager()).installPackage(aasa);
        shadowOf(app).grantPermissions(permission.name);
        // Robolectric answers a bindService for this component with the given Binder, so the job's
        // bind succeeds.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("com.samsung.aasaservice", "com.samsung.aasaservice.AASAService"), new Binder());
        ServiceController<BackgroundAASAUpdateJobService> job2 = Robolectric.buildService(BackgroundAASAUpdateJobService.class).create();
        job2.get().onStartJob(params);
        AppStart.await(() -> shadowOf(job2.get()).getIsJobFinished());
        // The total of 14002 rows is still one, so the second run logs no such event. One unbound
        // connection shows the job bound the service and then released it.
        assertEquals(1, rows("eventlog", "event_id=14002"));
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    /** The policy app's provider, with the items it serves. */
    public static class PolicyProvider extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{"item", "data1"});
            // Only the devicesecurity policy path gets rows; any other path yields an empty cursor
            // with the same two columns.
            if (uri.getPath().equals("/policy_item/devicesecurity")) {
                c.addRow(new Object[]{"local_database_update_interval", "172800000"});
                c.addRow(new Object[]{"eula_notification_enable", "TRUE"});
                // The test expects this value back as "7", so the sync stores the number without
                // leading zeros.
                c.addRow(new Object[]{"skip_samsung_signed_app", "007"});
                c.addRow(new Object[]{"eula_notification_periodtime", "3600000"});
                c.addRow(new Object[]{"enable_scloud_scan", "TRUE"});
            }
            return c;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Before the provider exists, the update broadcast leaves all five keys at their start-up
     * values. Once it exists, "TRUE" becomes "true", "007" becomes "7" and 172800000 ms (two days)
     * is taken as given, while 3600000 ms (one hour) for the period leaves its default in place.
     */
    @Test
    public void policySyncCopiesValidPolicyValuesWhenThePolicyAppIsPresent() {
        List<String> keys = List.of("local_database_update_interval", "eula_notification_enable", "skip_samsung_signed_app", "eula_notification_periodtime", "enable_scloud_scan");
        List<String> defaults = keys.stream().map(prefs::getString).toList();
        Intent update = new Intent("sec.app.policy.UPDATE.devicesecurity");
        send(update);
        assertEquals(defaults, keys.stream().map(prefs::getString).toList());

        ProviderInfo policyApp = new ProviderInfo();
        policyApp.authority = "com.samsung.android.sm.policy";
        policyApp.packageName = "com.example.policy";
        policyApp.name = PolicyProvider.class.getName();
        // Registering the provider info makes the authority resolvable, and creating the provider
        // with that info attaches it, so resolver queries reach PolicyProvider.query.
        shadowOf(app.getPackageManager()).addOrUpdateProvider(policyApp);
        Robolectric.buildContentProvider(PolicyProvider.class).create(policyApp);
        send(update);
        // The period below one day is refused.
        assertEquals(Arrays.asList("172800000", "true", "7", defaults.get(3), "true"), keys.stream().map(prefs::getString).toList());
    }

    /**
     * Outside shop mode the broadcast leaves permission_function_usage at "true". With
     * Settings.Secure shopdemo set to 1, the same broadcast sets it to "false" and sets
     * permission_function_auto_scan_agreed to "true".
     */
    @Test
    public void demoResetSetsItsPreferencesOnlyInShopMode() {
        Intent demo = new Intent("com.example.DEMO").setClass(app, DemoReceiver.class);
        send(demo);
        assertEquals("true", prefs.getString("permission_function_usage"));
        Settings.Secure.putInt(app.getContentResolver(), "shopdemo", 1);
        send(demo);
        assertEquals("false", prefs.getString("permission_function_usage"));
        assertEquals("true", prefs.getString("permission_function_auto_scan_agreed"));
    }

    @Test
    public void updateExistsIsRelayedToTheSecurityApp() {
        send(new Intent("com.example.UPDATE_EXISTS").setClass(app, UpdateExistReceiver.class).putExtra("versionCode", "42"));
        // The relayed intent is picked from every broadcast the app sent, matched by the security
        // package and the same action. orElseThrow fails the test when no broadcast matches.
        Intent relayed = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> ProviderUris.securityPackageName.equals(i.getPackage()) && "com.example.UPDATE_EXISTS".equals(i.getAction()))
                .findFirst().orElseThrow();
        assertEquals("42", relayed.getStringExtra("versionCode"));
        assertEquals(app.getPackageName(), relayed.getStringExtra("packageName"));
    }
}
