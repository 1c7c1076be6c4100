/*
 * Writes, deletes and dumps rows of the eventlog table. The insert and delete paths first go
 * through the content provider at EventLogContract.eventLogUri. When that gives no result, they
 * open the database directly with a mode-0 DeviceSecurityDatabaseHelper. The static methods need
 * only a Context; an instance just holds one for recordEvent.
 */
package devicesecurity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.util.SparseArray;

import app.seatbelt.CscFeatures;
import app.seatbelt.SeatbeltDsLog;
import app.seatbelt.SystemProperties;

import java.io.PrintWriter;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Locale;

public final class EventLogger {

    public final Context context;

    static {
        "eng".equals(SystemProperties.getBuildType());
        new SparseArray<String>();
    }

    public EventLogger(Context context) {
        this.context = context;
    }

    /**
     * Delete event rows saved older than given epoch time.
     *
     * @param context
     * @param oldness epoch time in milliseconds; nothing above zero deletes every row
     */
    public static void deleteOldEvents(Context context, long oldness) {
        String selection = null;
        String[] selectionArgs = null;

        if (oldness > 0) {
            selection = "time_stamp" + " < ? ";
            selectionArgs = new String[]{Long.toString(oldness)};
        }

        // -1 marks that the provider delete threw. A provider result of 0 or more is kept, and the
        // direct delete is skipped.
        int cnt = -1;

        try {
            cnt = context.getContentResolver().delete(EventLogContract.eventLogUri, selection, selectionArgs);
        } catch (IllegalArgumentException iae) {
            SeatbeltDsLog.error(iae.toString());
        }

        if (cnt < 0) {
            cnt = deleteEvents(context, selection, selectionArgs);
        }
        // Each call logs event 9000 with the deleted count and the cutoff; 5 rows and a cutoff of
        // 1000 give extra "5, 1000". The count is 0 if the direct delete also failed.
        insertEvent(context, 9000, String.format("%d, %d", cnt, oldness));
    }

    /**
     * Deletes straight from the database, bypassing the provider, and returns the row count. It
     * returns 0 when opening or deleting throws SQLiteException or IllegalStateException. The
     * helper is closed in finally even when getWritableDatabase fails.
     */
    public static int deleteEvents(Context context, String whereClause, String[] whereArgs) {
        int result = 0;

        // open database
        SQLiteOpenHelper helper = new DeviceSecurityDatabaseHelper(context);
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            result = db.delete("eventlog", whereClause, whereArgs);
            db.close();
        } catch (SQLiteException se) {
            SeatbeltDsLog.error(se.getMessage());
        } catch (IllegalStateException ise) {
            SeatbeltDsLog.error(ise.getMessage());
        } finally {
            helper.close();
        }

        return result;
    }

    /**
     * Insert an event row into the event log, through the provider or directly into the database.
     *
     * @param context
     * @param eventId
     * @param extra
     * @return uri of the inserted row, or null
     */
    public static Uri insertEvent(Context context, int eventId, String extra) {
        // When anti-malware is reported disabled, nothing is written and null is returned.
        if (CscFeatures.isAntiMalwareDisabled()) {
            return null;
        }

        ContentValues values = new ContentValues();
        values.put("event_id", eventId);
        values.put("time_stamp", System.currentTimeMillis());
        // A null extra leaves the column out, so the row stores NULL there.
        if (extra != null) {
            values.put("extra", extra);
        }

        Uri result = null;
        try {
            result = context.getContentResolver().insert(EventLogContract.eventLogUri, values);
        } catch (IllegalArgumentException e) {
            SeatbeltDsLog.error(e.toString());
        }
        // Falls back to a direct insert when the provider threw or returned null.
        if (result == null) {

            // open database
            SQLiteOpenHelper helper = new DeviceSecurityDatabaseHelper(context);
            try {
                SQLiteDatabase db = helper.getWritableDatabase();
                long rowId = db.insert("eventlog", null, values);
                db.close();
                // SQLiteDatabase.insert returns -1 on failure, which leaves result null. Row 42
                // gives the provider URI with "/42" appended.
                if (rowId >= 0) {
                    result = Uri.parse(EventLogContract.eventLogUri.toString() + "/" + rowId);
                }
            } catch (SQLiteException se) {
                SeatbeltDsLog.error(se.getMessage());
            } catch (IllegalStateException ise) {
                SeatbeltDsLog.error(ise.getMessage());
            } finally {
                helper.close();
            }
        }
        return result;
    }

    /**
     * Insert an event into event records.
     *
     * @param eventId a key of the event
     * @param extra
     */
    public void recordEvent(int eventId, String extra) {
        insertEvent(context, eventId, extra);
    }

    /**
     * Prints every eventlog row as two lines, such as "#3: time = <formatted>, event = 9000" then
     * "     Extra: 5, 1000". A null extra prints as empty. The caller owns db; only the cursor is
     * closed here.
     */
    public static void dumpEventLog(SQLiteDatabase db, PrintWriter writer) {
        Cursor cursor = db.query("eventlog", null, null, null, null, null, null, null);
        try {
            Format format = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSSZ", Locale.getDefault());
            writer.print("------------------------------------------------\n");
            while (cursor.moveToNext()) {
                int rowId = cursor.getInt(cursor.getColumnIndex("_id"));
                int eventId = cursor.getInt(cursor.getColumnIndex("event_id"));
                String extra = cursor.getString(cursor.getColumnIndex("extra"));
                long time = cursor.getLong(cursor.getColumnIndex("time_stamp"));
                writer.format("#%d: time = %s, event = %d%n" + "     Extra: %s%n", rowId, format.format(time), eventId, extra != null ? extra : "");
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
