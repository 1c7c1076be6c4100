/*
 * Checks DeviceSecurityDatabaseHelper on a newly created database: every expected table exists,
 * the history columns take their defaults, and migrateEulaPreference copies the usage preference
 * into the consent key only when its value is exactly "true".
 */
package devicesecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceSecurityDatabaseHelperTest {

    @Test
    public void freshDatabaseHasTheTablesAndColumnDefaults() {
        SQLiteDatabase db = new DeviceSecurityDatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        // The eleven tables that a new database must contain.
        for (String table : new String[]{"preference", "service", "eventlog", "threat", "history", "app_verification",
                "scan_in_progress", "aasa", "app_verification_timed_out", "incremental_post_install", "package_state"}) {
            try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?", new String[]{table})) {
                // The table name is the assertion message, so a failure names the missing table.
                assertEquals(table, 1, c.getCount());
            }
        }
        ContentValues row = new ContentValues();
        row.put("package_name", "a.b");
        // Only package_name is given, so the two columns read below come from their declared
        // defaults.
        db.insertOrThrow("history", null, row);
        try (Cursor c = db.rawQuery("SELECT cloud_last_scan, scloud_db_version FROM history", null)) {
            assertTrue(c.moveToFirst());
            assertEquals(0, c.getInt(0));
            assertEquals(0, c.getInt(1));
        }
    }

    @Test
    public void eulaMigrationCopiesOnlyAnExactTrue() {
        SQLiteDatabase db = new DeviceSecurityDatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        // Upper-case TRUE must not be copied, so the count stays 0.
        db.execSQL("INSERT INTO preference (key,value) VALUES ('permission_function_usage','TRUE')");
        DeviceSecurityDatabaseHelper.migrateEulaPreference(db);
        assertEquals(0, count(db));
        // The exact lower-case string is migrated, giving one matching row.
        db.execSQL("UPDATE preference SET value='true' WHERE key='permission_function_usage'");
        DeviceSecurityDatabaseHelper.migrateEulaPreference(db);
        assertEquals(1, count(db));
    }

    /**
     * Counts permission_function_agree_or_disagree rows whose value is exactly "true".
     */
    private static int count(SQLiteDatabase db) {
        try (Cursor c = db.rawQuery("SELECT value FROM preference WHERE key='permission_function_agree_or_disagree' AND value='true'", null)) {
            return c.getCount();
        }
    }
}
