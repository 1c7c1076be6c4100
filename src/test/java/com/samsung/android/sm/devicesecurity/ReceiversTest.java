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

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import devicesecurity.DeviceSecurityDatabaseHelper;
import devicesecurity.PreferenceStore;
import devicesecurity.ProviderUris;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/** The broadcast receivers (J15–J22). */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    final Application app = RuntimeEnvironment.getApplication();
    PreferenceStore prefs;
    Set<UUID> earlierWork;

    @Before
    public void setUp() throws Exception {
        earlierWork = AppVerificationTest.workIds(app);
        var controller = Robolectric.buildContentProvider(DeviceSecurityProvider.class);
        shadowOf(controller.get()).setCallingPackage(app.getPackageName());
        controller.create("com.samsung.android.sm.security.devicesecurityprovider");
        prefs = new PreferenceStore(app);
        prefs.putString("permission_function_usage", "true");
        prefs.putString("permission_function_install_auto_scan_agreed", "true");
    }

    void send(Intent intent) {
        app.sendBroadcast(intent.setPackage(app.getPackageName()));
        ShadowLooper.idleMainLooper();
    }

    int rows(String table, String selection, String... args) {
        try (SQLiteDatabase db = new DeviceSecurityDatabaseHelper(app).getReadableDatabase();
                Cursor c = db.query(table, null, selection, args, null, null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void packageAddedRecordsItsVerifiedThreatAndRemovalDropsIt() {
        PackageInfo bad = new PackageInfo();
        bad.packageName = "com.example.bad";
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

        send(new Intent("com.samsung.android.sm.devicesecurity.PACKAGE_ADDED", Uri.parse("package:com.example.bad")).setClass(app, PackageReceiver.class));
        assertEquals(1, rows("threat", "package_name=? AND threat_name=?", "com.example.bad", "EICAR-Test-File"));
        assertEquals(0, rows("app_verification", null));

        send(new Intent("com.samsung.android.sm.devicesecurity.PACKAGE_REMOVED", Uri.parse("package:com.example.bad")).setClass(app, PackageReceiver.class)
                .putExtra(Intent.EXTRA_DATA_REMOVED, true));
        assertEquals(0, rows("threat", null));
    }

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
        send(new Intent("com.samsung.android.sm.security.aasa.ACTION_PUSH_FULL_PACKAGE_LIST")
                .putStringArrayListExtra("com.samsung.android.sm.security.aasa.EXTRA_BUNDLE_PACKAGE_NAME_LIST", new ArrayList<>(List.of("a.three"))));
        assertEquals(1, rows("aasa", "package_name=?", "a.three"));
        assertEquals(1, rows("aasa", null));
        assertTrue(prefs.getLong("assa_full_list_received_time") > 0);
    }

    @After
    public void drainWork() throws Exception {
        AppVerificationTest.drain(app, earlierWork);
    }

    /** Lets the start-up work end, which registers jobs too, so that only the broadcasts change them. */
    void settle() throws Exception {
        AppVerificationTest.drain(app, earlierWork);
        app.getSystemService(JobScheduler.class).cancelAll();
    }

    @Test
    public void powerConnectedRegistersTheDueJobsAndDisconnectOrPowerSavingTakesThemOff() throws Exception {
        settle();
        JobScheduler jobs = app.getSystemService(JobScheduler.class);
        prefs.putString("permission_function_background_auto_scan_agreed", "true");
        prefs.putLong("last_scanned_time", System.currentTimeMillis());
        send(new Intent(Intent.ACTION_POWER_CONNECTED));
        assertNull(jobs.getPendingJob(9));
        assertNotNull(jobs.getPendingJob(1));

        prefs.putLong("last_scanned_time", 0);
        send(new Intent(Intent.ACTION_POWER_CONNECTED));
        assertNotNull(jobs.getPendingJob(9));
        send(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        assertNull(jobs.getPendingJob(9));
        assertNotNull(jobs.getPendingJob(1));

        send(new Intent("com.samsung.intent.action.EMERGENCY_STATE_CHANGED").putExtra("enterType", 512).putExtra("reason", 2));
        assertEquals("true", prefs.getString("upsm_enabled"));
        assertNull(jobs.getPendingJob(1));
    }

    @Test
    public void backgroundTaskKickEnqueuesTheSchedulerWork() throws Exception {
        settle();
        WorkManager workManager = WorkManager.getInstance(app);
        workManager.cancelUniqueWork("backgroundTaskSchedulerWorkName").getResult().get();
        send(new Intent("com.samsung.android.sm.security.service.ACTION_START"));
        AppVerificationTest.await(() -> {
            try {
                return workManager.getWorkInfosForUniqueWork("backgroundTaskSchedulerWorkName").get().stream().anyMatch(w -> !w.getState().isFinished());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    @Test
    public void aasaJobEndsWithoutTheAasaServiceAndBindsItWhenPresent() throws Exception {
        JobParameters params = new JobParameters(null, null, 5, new PersistableBundle(), null, null, 0, false, false, false, null, null, null);
        ServiceController<BackgroundAASAUpdateJobService> job = Robolectric.buildService(BackgroundAASAUpdateJobService.class).create();
        job.get().onStartJob(params);
        AppVerificationTest.await(() -> shadowOf(job.get()).getIsJobFinished());
        assertEquals(1, rows("eventlog", "event_id=14002 AND extra=?", "5, -11"));

        // The AASA app, declaring the permission that this app holds, and its service.
        PackageInfo aasa = new PackageInfo();
        aasa.packageName = "com.samsung.aasaservice";
        PermissionInfo permission = new PermissionInfo();
        permission.name = "com.sec.android.SAMSUNG_AASASERVICE";
        aasa.permissions = new PermissionInfo[]{permission};
        shadowOf(app.getPackageManager()).installPackage(aasa);
        shadowOf(app).grantPermissions(permission.name);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("com.samsung.aasaservice", "com.samsung.aasaservice.AASAService"), new Binder());
        ServiceController<BackgroundAASAUpdateJobService> job2 = Robolectric.buildService(BackgroundAASAUpdateJobService.class).create();
        job2.get().onStartJob(params);
        AppVerificationTest.await(() -> shadowOf(job2.get()).getIsJobFinished());
        assertEquals(1, rows("eventlog", "event_id=14002"));
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    /** The policy app's provider, with the items it serves. */
    public static class PolicyProvider extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{"item", "data1"});
            if (uri.getPath().equals("/policy_item/devicesecurity")) {
                c.addRow(new Object[]{"local_database_update_interval", "172800000"});
                c.addRow(new Object[]{"eula_notification_enable", "TRUE"});
                c.addRow(new Object[]{"skip_samsung_signed_app", "007"});
                c.addRow(new Object[]{"eula_notification_periodtime", "3600000"});
            }
            return c;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void policySyncCopiesValidPolicyValuesWhenThePolicyAppIsPresent() {
        Intent update = new Intent("sec.app.policy.UPDATE.devicesecurity");
        send(update);
        assertNull(prefs.getString("skip_samsung_signed_app"));

        ProviderInfo policyApp = new ProviderInfo();
        policyApp.authority = "com.samsung.android.sm.policy";
        policyApp.packageName = "com.example.policy";
        policyApp.name = PolicyProvider.class.getName();
        shadowOf(app.getPackageManager()).addOrUpdateProvider(policyApp);
        Robolectric.buildContentProvider(PolicyProvider.class).create(policyApp);
        send(update);
        assertEquals("172800000", prefs.getString("local_database_update_interval"));
        assertEquals("true", prefs.getString("eula_notification_enable"));
        assertEquals("7", prefs.getString("skip_samsung_signed_app"));
        assertNull(prefs.getString("eula_notification_periodtime"));
    }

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
        Intent relayed = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> ProviderUris.securityPackageName.equals(i.getPackage()) && "com.example.UPDATE_EXISTS".equals(i.getAction()))
                .findFirst().orElseThrow();
        assertEquals("42", relayed.getStringExtra("versionCode"));
        assertEquals(app.getPackageName(), relayed.getStringExtra("packageName"));
    }
}
