/*
 * Defines and migrates the SQLite schema behind the device security store, plus a second database
 * that holds only a log table. The mode field is fixed by whichever constructor ran, and it picks
 * the behavior in onCreate, onUpgrade and onDowngrade. Mode 0 builds the full schema at version 14
 * in one transaction. It moves older or newer databases by running every version step whose
 * threshold the old or new version passes, so several steps stack in one call. The static create
 * helpers take a target version and emit only the columns that version had, which lets the upgrade
 * and downgrade paths rebuild tables in an older shape.
 */
package devicesecurity;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.seatbelt.SeatbeltDsLog;

public final class DeviceSecurityDatabaseHelper extends SQLiteOpenHelper {
    /**
     * 0 when built by the one-argument constructor, 1 by the four-argument one. Any value other
     * than 0 takes the default branches, which only know the logs_v2 table.
     */
    public final int mode;

    public DeviceSecurityDatabaseHelper(Context context) {
        // Fixed file name and schema version 14. The 14 must match the version passed to the
        // create helpers in onCreate, so a fresh database already has every column the upgrade
        // steps would add.
        super(context, "device_security.db", null, 14);
        mode = 0;
    }

    public DeviceSecurityDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        mode = 1;
    }

    /**
     * Upgrade step for version 3 or older. When preference key permission_function_usage holds the
     * string "true", it writes "true" under permission_function_agree_or_disagree, updating the
     * row if present and inserting it otherwise. Any other value, a missing row or a failed read
     * leaves the table untouched. Every SQLException here is swallowed or only logged, so none
     * reaches the surrounding upgrade transaction.
     */
    public static void migrateEulaPreference(SQLiteDatabase antiMalwareDb) {
        boolean isAllowed = false;

        String[] keys = new String[]{"permission_function_usage"};
        try (Cursor cursor = antiMalwareDb.rawQuery(" SELECT key,value FROM preference WHERE key IN (?);", keys)) {
            // key is UNIQUE in the preference table, so at most one row comes back and moveToLast
            // lands on it.
            if (cursor != null && cursor.moveToLast()) {
                String value = cursor.getString(cursor.getColumnIndex("value"));
                isAllowed = "true".equals(value);
            }
        } catch (SQLException sqle) {
        }
        if (isAllowed) {
            String value = "true";
            keys = new String[]{"permission_function_agree_or_disagree"};
            boolean isRowExists = false;
            try (Cursor probe = antiMalwareDb.rawQuery(" SELECT key,value FROM preference WHERE key IN (?);", keys)) {
                // A failed probe leaves isRowExists false, so the INSERT path below is the one
                // tried.
                isRowExists = (probe != null && probe.getCount() != 0);
            } catch (SQLException sqle) {
            }
            // 존재하면 업데이트, 아니면 인서트
            if (isRowExists) {
                try {
                    antiMalwareDb.execSQL(" UPDATE preference SET value=? WHERE key=?;", new String[]{value, "permission_function_agree_or_disagree"});
                } catch (SQLException sqle) {
                    SeatbeltDsLog.error("Exception raised during UPDATE Eula user decision:\n" + sqle.toString());
                }

                SeatbeltDsLog.debug("update KEY_EULA_USER_DECIDED ");
            } else {
                try {
                    antiMalwareDb.execSQL(" INSERT INTO preference (key,value) VALUES (?,?);", new String[]{"permission_function_agree_or_disagree", value});
                } catch (SQLException sqle) {
                    SeatbeltDsLog.error("Exception raised during INSERT Eula user decision:\n" + sqle.toString());
                }
            }
        }
    }

    /**
     * Rebuilds history in the shape of the target version. When a table named aasa exists, history
     * is renamed to history_Temp, recreated in the older shape and refilled with the columns that
     * shape keeps, and then the temp table is dropped. Otherwise history is only created if
     * absent. From onDowngrade, version is at most 8, so the copy keeps _id, package_name,
     * public_source_dir, local_dat_version and cloud_last_scan, and scloud_db_version is
     * discarded.
     */
    public static void downgradeHistoryTable(SQLiteDatabase antiMalwareDb, int version) {
        boolean isExistAasaTable = false;

        String scloudColumnName = "";

        // AASA 테이블이 존재하는지 확인
        try (Cursor progressTableCursor = antiMalwareDb.rawQuery("SELECT name FROM sqlite_master WHERE type='table'" + " AND name= '" + "aasa" + "';", null)) {
            if (progressTableCursor != null && progressTableCursor.getCount() > 0) {
                isExistAasaTable = true;
            }
        } catch (Exception exception) {
        }
        try {
            // Clears any leftover history_Temp first so the rename below cannot collide with it.
            antiMalwareDb.execSQL("DROP TABLE IF EXISTS " + "history" + "_Temp" + ";");
            if (isExistAasaTable) {
                // The SELECT list must name exactly the columns createHistoryTable makes for the
                // same version, because the INSERT has no column list and maps columns by
                // position.
                if (version >= 9) {
                    scloudColumnName += "SELECT _id, package_name, public_source_dir, local_dat_version, cloud_last_scan, scloud_db_version";
                } else {
                    scloudColumnName += "SELECT _id, package_name, public_source_dir, local_dat_version, cloud_last_scan";
                }
                scloudColumnName += " FROM " + "history" + "_Temp";

                // Rename before create: createHistoryTable uses CREATE TABLE IF NOT EXISTS and
                // would keep the newer table if it still held the name history.
                antiMalwareDb.execSQL("ALTER TABLE " + "history" + " RENAME TO " + "history" + "_Temp" + ";");
                createHistoryTable(antiMalwareDb, version);
                antiMalwareDb.execSQL("INSERT INTO " + "history" + " " + scloudColumnName + ";");
                antiMalwareDb.execSQL("DROP TABLE IF EXISTS " + "history" + "_Temp" + ";");
            } else {
                createHistoryTable(antiMalwareDb, version);
            }
        } catch (SQLException se) {
            SeatbeltDsLog.debug("failed to downgrade history");
        }
    }

    /**
     * Drops the table and recreates it empty in the shape of the given version, so all its rows
     * are lost. For example, version 10 with scan_in_progress gives the local and cloud detection
     * time columns but no scloud_detected_time.
     */
    public static void recreateDetectionTable(SQLiteDatabase antiMalwareDb, String tablename, int version) {
        try {
            antiMalwareDb.execSQL("DROP TABLE IF EXISTS " + tablename + ";");
            createDetectionTable(antiMalwareDb, tablename, version);
        } catch (SQLException se) {
            SeatbeltDsLog.error("DeviceSecurityDatabaseHelper:  " + se.getMessage());
        }
    }

    /**
     * Same rename, recreate, copy and drop sequence as downgradeHistoryTable, applied to aasa and
     * run only when that table exists. With version 8 or lower, the copy keeps _id, package_name
     * and detected_time and discards url. When aasa is absent, the table is simply created in the
     * older shape.
     */
    public static void downgradeAasaTable(SQLiteDatabase antiMalwareDb, int version) {
        boolean isExistAasaTable = false;
        String aasaTableQuery = "";
        // AASA 테이블이 존재하는지 확인
        try (Cursor progressTableCursor = antiMalwareDb.rawQuery("SELECT name FROM sqlite_master WHERE type='table'" + " AND name= '" + "aasa" + "';", null)) {
            if (progressTableCursor != null && progressTableCursor.getCount() > 0) {
                isExistAasaTable = true;
            }
        } catch (Exception exception) {
        }

        // 남아 있는 AASA_Temp 테이블을 삭제
        antiMalwareDb.execSQL("DROP TABLE IF EXISTS " + "aasa" + "_Temp" + ";");

        try {
            if (isExistAasaTable) {
                if (version >= 9) {
                    aasaTableQuery += "SELECT _id, package_name, detected_time, url";
                } else {
                    aasaTableQuery += "SELECT _id, package_name, detected_time";
                }
                aasaTableQuery += " FROM " + "aasa" + "_Temp";
                // 현재 AASA 테이블을 AASA_Temp 명으로 변경
                antiMalwareDb.execSQL("ALTER TABLE " + "aasa" + " RENAME TO " + "aasa" + "_Temp" + ";");
                // 이전 버전에 맞는 AASA 테이블을 생성
                createAasaTable(antiMalwareDb, version);
                // 기존 AASA_Temp 테이블에서 새로 작성한 AASA 테이블로 데이터 이전
                antiMalwareDb.execSQL("INSERT INTO " + "aasa" + " " + aasaTableQuery + ";");
                // 임시 AASA_Temp 테이블 삭제
                antiMalwareDb.execSQL("DROP TABLE IF EXISTS " + "aasa" + "_Temp" + ";");
            } else {
                createAasaTable(antiMalwareDb, version);
            }
        } catch (SQLException se) {
            SeatbeltDsLog.debug("failed to downgrade aasa");
        }
    }

    /**
     * Upgrade step from version 1. It adds local_detected_time and cloud_detected_time, default 0,
     * to the three detection tables, each table in its own try so one that already has the columns
     * does not stop the others. Every threat row then gets 1 in both columns, and history rows for
     * packages listed in threat are reset to local_dat_version 'N/A' and cloud_last_scan 0. The
     * two UPDATEs are not caught, so if they fail the whole upgrade rolls back.
     */
    public static void upgradeDetectionColumns(SQLiteDatabase db) {
        for (String tablename : new String[]{"threat", "app_verification", "scan_in_progress"}) {
            try {
                // If the first ALTER fails, the second is skipped for that table; if only the
                // second fails, the first column stays added.
                db.execSQL("ALTER TABLE " + tablename + " ADD COLUMN " + "local_detected_time" + " INTEGER DEFAULT 0;");
                db.execSQL("ALTER TABLE " + tablename + " ADD COLUMN " + "cloud_detected_time" + " INTEGER DEFAULT 0;");
            } catch (SQLException se) {
                // the columns may already exist
                SeatbeltDsLog.debug("columns have already existed in " + tablename);
            }
        }
        db.execSQL("UPDATE threat SET local_detected_time= 1, cloud_detected_time= 1");
        db.execSQL("UPDATE history SET local_dat_version= 'N/A', cloud_last_scan= 0 WHERE package_name IN  (SELECT package_name FROM threat)");
    }

    /**
     * Adds scloud_detected_time with default -1, the same default createDetectionTable gives it.
     * Any exception, such as the column already existing, is logged and ignored.
     */
    public static void addScloudColumn(SQLiteDatabase db, String tablename) {
        try {
            db.execSQL("ALTER TABLE " + tablename + " ADD COLUMN " + "scloud_detected_time" + " INTEGER DEFAULT -1;");
        } catch (Exception e) {
            SeatbeltDsLog.error("DeviceSecurityDatabaseHelper: " + e.getMessage());
        }
    }

    /**
     * Builds the CREATE statement for a detection table in the shape of the given version. The
     * base columns are always present; local_detected_time and cloud_detected_time are added from
     * version 2. scloud_detected_time is added from version 10 for app_verification and from
     * version 11 for scan_in_progress, and threat never gets it. For example, version 14 with
     * threat gives the base columns plus the two time columns. IF NOT EXISTS leaves an existing
     * table unchanged whatever its columns.
     */
    public static void createDetectionTable(SQLiteDatabase db, String tablename, int version) {
        String createQuery = "CREATE TABLE IF NOT EXISTS " + tablename + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, package_name TEXT NOT NULL UNIQUE, threat_name TEXT, category INTEGER, risk INTEGER, url TEXT, time INTEGER ";

        if (version > 1) {
            createQuery += "," + "local_detected_time" + " INTEGER DEFAULT 0 ";
            createQuery += "," + "cloud_detected_time" + " INTEGER DEFAULT 0 ";
        }

        if ((version > 9 && tablename.equals("app_verification")) || (version > 10 && tablename.equals("scan_in_progress"))) {
            createQuery += "," + "scloud_detected_time" + " INTEGER DEFAULT -1 ";
        }

        createQuery += ");";

        db.execSQL(createQuery);
    }

    /**
     * scloud_db_version appears from version 9, matching the onUpgrade step that adds it for
     * databases at version 8 or below.
     */
    public static void createHistoryTable(SQLiteDatabase db, int version) {
        String createQuery = "CREATE TABLE IF NOT EXISTS history (_id INTEGER PRIMARY KEY AUTOINCREMENT, package_name TEXT NOT NULL UNIQUE, public_source_dir TEXT, local_dat_version TEXT, cloud_last_scan INTEGER DEFAULT 0";
        if (version >= 9) {
            createQuery += ", " + "scloud_db_version" + " INTEGER DEFAULT 0 ";
        }
        createQuery += ");";
        db.execSQL(createQuery);
    }

    /**
     * _id here is a plain INTEGER PRIMARY KEY, unlike the AUTOINCREMENT keys in the other tables;
     * url appears from version 9.
     */
    public static void createAasaTable(SQLiteDatabase db, int version) {
        String createQuery = "CREATE TABLE IF NOT EXISTS aasa (_id INTEGER PRIMARY KEY, package_name TEXT NOT NULL UNIQUE, detected_time INTEGER";

        if (version >= 9) {
            createQuery += ", " + "url" + " TEXT";
        }

        createQuery += ");";

        db.execSQL(createQuery);
    }

    private final void placeholder(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        switch (mode) {
            case 0: {
                SeatbeltDsLog.debug("DeviceSecurityDatabaseHelper::onCreate");
                // Any exception before setTransactionSuccessful makes endTransaction roll back, so
                // none of the tables below are left half-created.
                db.beginTransaction();
                try {
                    createDetectionTable(db, "threat", 14);
                    createHistoryTable(db, 14);
                    db.execSQL("CREATE TABLE IF NOT EXISTS preference (_id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT NOT NULL UNIQUE, value TEXT);");
                    db.execSQL("CREATE TABLE IF NOT EXISTS service (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL UNIQUE, status TEXT);");
                    createDetectionTable(db, "app_verification", 14);
                    createDetectionTable(db, "scan_in_progress", 14);
                    db.execSQL("CREATE TABLE IF NOT EXISTS eventlog (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER NOT NULL,  time_stamp INTEGER NOT NULL, extra TEXT );");
                    createAasaTable(db, 14);
                    db.execSQL("CREATE TABLE IF NOT EXISTS app_verification_timed_out (_id INTEGER PRIMARY KEY AUTOINCREMENT, package_name TEXT NOT NULL UNIQUE);");
                    db.execSQL("CREATE TABLE IF NOT EXISTS incremental_post_install (_id INTEGER PRIMARY KEY AUTOINCREMENT, package_name TEXT NOT NULL UNIQUE, install_time INTEGER NOT NULL);");
                    db.execSQL("CREATE TABLE IF NOT EXISTS package_state (_id INTEGER PRIMARY KEY AUTOINCREMENT, package_name TEXT NOT NULL, state TEXT NOT NULL, package_updated TEXT NOT NULL);");
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                return;
            }
            default: {
                // Mode 1 databases hold only logs_v2, whatever name and version the four-argument
                // constructor was given.
                db.execSQL("CREATE TABLE IF NOT EXISTS logs_v2 (_id INTEGER PRIMARY KEY AUTOINCREMENT, timestamp INTEGER, logtype TEXT, data TEXT)");
                return;
            }
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each step is guarded by a threshold on oldVersion, and the steps run in ascending order,
        // so an old database replays every later step. For example, oldVersion 8 runs the url and
        // scloud_db_version additions, both scloud column additions and the three table creations,
        // but not the steps for 7 and below.
        switch (mode) {
            case 0: {
                SeatbeltDsLog.debug("DeviceSecurityDatabaseHelper::onUpgrade from " + oldVersion + " to " + newVersion);
                db.beginTransaction();
                try {
                    // Only version 1 lacks the detection time columns, since createDetectionTable
                    // adds them for any version above 1.
                    if (oldVersion == 1) {
                        upgradeDetectionColumns(db);
                    }
                    if (oldVersion <= 3) {
                        migrateEulaPreference(db);
                    }

                    if (oldVersion <= 6) {
                        db.execSQL("CREATE TABLE IF NOT EXISTS eventlog (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER NOT NULL,  time_stamp INTEGER NOT NULL, extra TEXT );");
                    }

                    if (oldVersion <= 7) {
                        // Creates aasa in the old shape, without url, so the next step's ALTER
                        // adds url the same way for databases that were at version 7 or at 8.
                        createAasaTable(db, oldVersion);
                    }

                    if (oldVersion <= 8) {
                        // Each ALTER sits in its own try, so an existing column is logged and
                        // skipped without ending the upgrade.
                        try {
                            db.execSQL("ALTER TABLE aasa ADD COLUMN url TEXT;");
                        } catch (SQLException se) {
                            SeatbeltDsLog.debug("columns have already existed in aasa");
                        }
                        try {
                            db.execSQL("ALTER TABLE history ADD COLUMN scloud_db_version INTEGER DEFAULT 0;");
                        } catch (SQLException se) {
                            SeatbeltDsLog.debug("columns have already existed in history");
                        }
                    }
                    if (oldVersion <= 9) {
                        addScloudColumn(db, "app_verification");
                    }
                    if (oldVersion <= 10) {
                        addScloudColumn(db, "scan_in_progress");
                    }
                    if (oldVersion <= 11) {
                        db.execSQL("CREATE TABLE IF NOT EXISTS app_verification_timed_out (_id INTEGER PRIMARY KEY AUTOINCREMENT, package_name TEXT NOT NULL UNIQUE);");
                    }
                    if (oldVersion <= 12) {
                        db.execSQL("CREATE TABLE IF NOT EXISTS incremental_post_install (_id INTEGER PRIMARY KEY AUTOINCREMENT, package_name TEXT NOT NULL UNIQUE, install_time INTEGER NOT NULL);");
                    }
                    if (oldVersion <= 13) {
                        db.execSQL("CREATE TABLE IF NOT EXISTS package_state (_id INTEGER PRIMARY KEY AUTOINCREMENT, package_name TEXT NOT NULL, state TEXT NOT NULL, package_updated TEXT NOT NULL);");
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                return;
            }
            default:
                // Mode 1 has no upgrade steps; logs_v2 stays as created.
                return;
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Reverses onUpgrade in descending order: each step whose threshold is at or above
        // newVersion drops or reshapes what that version added. For example, newVersion 9 drops
        // package_state, incremental_post_install and app_verification_timed_out. It also
        // recreates scan_in_progress and app_verification empty, without scloud_detected_time.
        switch (mode) {
            case 0: {
                SeatbeltDsLog.debug("DeviceSecurityDatabaseHelper::onDowngrade from " + oldVersion + " to " + newVersion);
                db.beginTransaction();
                try {
                    if (newVersion <= 13) {
                        SeatbeltDsLog.debug("DeviceSecurityDatabaseHelper::dropApplicationStateTable");
                        db.execSQL("DROP TABLE IF EXISTS package_state ;");
                    }
                    if (newVersion <= 12) {
                        SeatbeltDsLog.debug("DeviceSecurityDatabaseHelper::dropIncrementalPostInstallTable");
                        db.execSQL("DROP TABLE IF EXISTS incremental_post_install ;");
                    }
                    if (newVersion <= 11) {
                        SeatbeltDsLog.debug("DeviceSecurityDatabaseHelper::dropAppVerificationTimedOutTable");
                        db.execSQL("DROP TABLE IF EXISTS app_verification_timed_out ;");
                    }
                    if (newVersion <= 10) {
                        recreateDetectionTable(db, "scan_in_progress", newVersion);
                    }
                    if (newVersion <= 9) {
                        recreateDetectionTable(db, "app_verification", newVersion);
                    }
                    if (newVersion <= 8) {
                        // aasa is reshaped before history and dropped only afterwards, at 7 or
                        // lower. So a downgrade to 7 still copies history rows, because
                        // downgradeHistoryTable tests for aasa.
                        downgradeAasaTable(db, newVersion);
                        downgradeHistoryTable(db, newVersion);
                    }
                    if (newVersion <= 7) {
                        SeatbeltDsLog.debug("DeviceSecurityDatabaseHelper::dropAASATable");
                        db.execSQL("DROP TABLE IF EXISTS aasa ;");
                    }
                    if (newVersion <= 5) {
                        SeatbeltDsLog.debug("DeviceSecurityDatabaseHelper::dropEventLogTable");
                        db.execSQL("DROP TABLE IF EXISTS eventlog ;");
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                return;
            }
            default:
                // Other modes use SQLiteOpenHelper's default, which throws on a downgrade.
                super.onDowngrade(db, oldVersion, newVersion);
                return;
        }
    }
}
