/*
 * Checks the device security content provider through the ContentResolver after AppStart has
 * created it. Every table family takes an insert and returns the row on query, and dump prints the
 * stored rows. A caller outside the allowed packages gets a SecurityException. Preference writes
 * notify observers with uris that encode the operation, and service status changes are broadcast
 * to the security package. The provider object is taken from a client so tests can change its
 * calling package and call dump directly.
 */
package com.samsung.android.sm.devicesecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import devicesecurity.PreferenceStore;
import devicesecurity.ProviderUris;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceSecurityProviderTest {
    final Application app = RuntimeEnvironment.getApplication();
    final ContentResolver resolver = app.getContentResolver();
    DeviceSecurityProvider provider;

    @Before
    public void startApp() throws Exception {
        // AppStart creates the provider with the app's own package as the caller and waits for the
        // start-up work to finish.
        new AppStart();
        // The client is closed when the block ends; the local provider object it returned stays in
        // use afterwards.
        try (ContentProviderClient client = resolver.acquireContentProviderClient(ProviderUris.serviceUri)) {
            provider = (DeviceSecurityProvider) client.getLocalContentProvider();
        }
    }

    @Test
    public void eachTableFamilyTakesAnInsertAndAQuery() {
        // the app's own package is installed, so the threat and aasa readers keep its rows
        String pkg = app.getPackageName();
        // For example, "app_verification/17" inserts a row under verification id 17, and that row
        // is then read back by package name.
        String[][] families = {
            // insert path, query path, then column/value pairs; the first pair is looked up
            {"history", "history/" + pkg, "package_name", pkg, "local_dat_version", "7"},
            {"threat", "threat/" + pkg, "threat_name", "EICAR-Test-File", "package_name", pkg},
            {"scan_in_progress", "scan_in_progress/" + pkg, "package_name", pkg},
            {"aasa", "aasa/" + pkg, "url", "https://example.com/", "package_name", pkg},
            {"preference", "preference/test_key", "value", "test_value", "key", "test_key"},
            {"service", "service", "name", "test_service", "status", "started"},
            {"app_verification/17", "app_verification/" + pkg, "package_name", pkg},
            {"app_verification_timed_out/17", "app_verification_timed_out/" + pkg, "package_name", pkg},
            {"incremental_post_install/" + pkg, "incremental_post_install", "package_name", pkg, "install_time", "1"},
            {"package_state/" + pkg, "package_state/" + pkg, "state", "added", "package_name", pkg, "package_updated", "false"},
        };
        for (String[] family : families) {
            ContentValues values = new ContentValues();
            // Pairs start at index 2 and advance by two, so each row must hold an even number of
            // entries.
            for (int i = 2; i < family.length; i += 2) {
                values.put(family[i], family[i + 1]);
            }
            assertNotNull(family[0], resolver.insert(uri(family[0]), values));
            // Only the first pair is looked for. A null cursor counts as no row, so the assertion
            // fails.
            assertTrue(family[1], hasRow(resolver.query(uri(family[1]), null, null, null, null), family[2], family[3]));
        }
        ContentValues event = new ContentValues();
        event.put("event_id", 4242);
        event.put("time_stamp", 1L);
        // An eventlog row needs only the event id and a timestamp; dump then prints it as "event =
        // 4242".
        assertNotNull(resolver.insert(uri("eventlog"), event));

        StringWriter dump = new StringWriter();
        // Dump gets no file descriptor and no arguments; its output must include the threat row's
        // name and the event.
        provider.dump(null, new PrintWriter(dump), new String[0]);
        assertTrue(dump.toString().contains("EICAR-Test-File"));
        assertTrue(dump.toString().contains("event = 4242"));
    }

    @Test
    public void aCallerOutsideTheListIsRefused() {
        // Both the read and the write are refused. Setting the security package as the caller
        // makes the same query succeed again.
        shadowOf(provider).setCallingPackage("com.example.other");
        try {
            resolver.query(ProviderUris.preferenceUri, null, null, null, null);
            fail();
        } catch (SecurityException expected) {
        }
        try {
            resolver.update(Uri.withAppendedPath(ProviderUris.preferenceUri, "permission_function_usage"), new ContentValues(), null, null);
            fail();
        } catch (SecurityException expected) {
        }
        shadowOf(provider).setCallingPackage(ProviderUris.securityPackageName);
        assertNotNull(resolver.query(ProviderUris.preferenceUri, null, null, null, null));
    }

    @Test
    public void aPreferenceWriteReachesItsReaders() {
        List<Uri> changes = new ArrayList<>();
        resolver.registerContentObserver(ProviderUris.preferenceUri, true, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                changes.add(uri);
            }
        });
        PreferenceStore prefs = new PreferenceStore(app);
        // PreferenceStore writes through the provider, so these writes reach the observer
        // registered above.
        prefs.putString("permission_function_auto_scan_agreed", "false");
        prefs.putString("test_key", "on");

        assertEquals("on", prefs.getString("test_key"));
        assertFalse(prefs.isInstallAutoScanAgreed());
        // After "false" is written for permission_function_auto_scan_agreed, install auto-scan
        // reads as not agreed and the background key reads "false".
        assertEquals("false", prefs.getString("permission_function_background_auto_scan_agreed"));
        // The uri names the operation, key and value: an update for the existing key, and an
        // insert for the new key test_key.
        assertTrue(changes.contains(uri("preference/update/permission_function_auto_scan_agreed/false")));
        assertTrue(changes.contains(uri("preference/insert/test_key/on")));
    }

    @Test
    public void aServiceRowChangeBroadcastsTheStatus() {
        // Clears earlier broadcasts so that only this test's status changes are counted.
        shadowOf(app).clearBroadcastIntents();
        new ServiceData(app).setServiceStatus("foreground_scan", "started");
        // Each call uses a new ServiceData, so the working state read here comes from the stored
        // row.
        assertTrue(new ServiceData(app).isServiceWorking("foreground_scan"));
        new ServiceData(app).setServiceStatus("foreground_scan", "terminated");

        List<String> statuses = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("foreground_scan".equals(intent.getStringExtra("com.samsung.android.sm.security.service.EXTRA_SERVICE_NAME"))) {
                assertEquals("com.samsung.android.sm.security.service.ACTION_SERVICE_STATUS_CHANGED", intent.getAction());
                assertEquals(ProviderUris.securityPackageName, intent.getPackage());
                statuses.add(intent.getStringExtra("com.samsung.android.sm.security.service.EXTRA_SERVICE_STATUS"));
            }
        }
        // One broadcast for each status change, in the order the statuses were set.
        assertEquals(Arrays.asList("started", "terminated"), statuses);

        // a write to service/foreground_scan starts that service
        assertEquals(1, resolver.update(uri("service/foreground_scan"), new ContentValues(), null, null));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ForegroundScanService.class.getName(), started.getComponent().getClassName());
        assertEquals("com.samsung.android.sm.security.service.ACTION_START", started.getAction());
    }

    /**
     * Every path is taken relative to the provider's authority.
     */
    private static Uri uri(String path) {
        return Uri.parse("content://com.samsung.android.sm.security.devicesecurityprovider/" + path);
    }

    private static boolean hasRow(Cursor cursor, String column, String value) {
        // try-with-resources accepts a null cursor and then closes nothing. value.equals means a
        // null cell never matches, and the search stops at the first match.
        try (Cursor rows = cursor) {
            while (rows != null && rows.moveToNext()) {
                if (value.equals(rows.getString(rows.getColumnIndex(column)))) {
                    return true;
                }
            }
            return false;
        }
    }
}
