/*
 * Stores and reads key/value strings through a content provider. Each row is addressed by
 * appending the key to ProviderUris.preferenceUri. saveValue updates the row first and inserts it
 * when nothing was updated. queryValue returns the first row's value or null. Failures are logged,
 * not thrown.
 */
package devicesecurity.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.samsung.android.util.SemLog;

import devicesecurity.ProviderUris;

public final class SecurityDbHelper {
    public final Context context;

    public SecurityDbHelper(Context context) {
        this.context = context;
    }

    public final void saveValue(String key, String value) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("key", key);
        contentValues.put("value", value);
        try {
            ContentResolver contentResolver = context.getContentResolver();
            // An update count of zero means the key has no row yet. In that case the row is
            // inserted at the base URI, with the key carried in the values.
            if (contentResolver.update(Uri.parse(ProviderUris.preferenceUri + "/" + key), contentValues, null, null) <= 0) {
                contentValues.put("key", key);
                contentResolver.insert(ProviderUris.preferenceUri, contentValues);
            }
            SemLog.d("DS.DeviceSecurityDbUtils", "key = " + key + ". value = " + value);
        } catch (Exception e) {
            Log.w("DS.DeviceSecurityDbUtils", "err", e);
        }
    }

    public final String queryValue(String key) {
        String value = null;
        try (Cursor cursor = context.getContentResolver().query(Uri.parse(ProviderUris.preferenceUri + "/" + key), null, null, null, null)) {
            // A null cursor, an empty result or an exception all leave value null. Callers cannot
            // tell a missing key from a failed query.
            if (cursor != null && cursor.moveToNext()) {
                value = cursor.getString(cursor.getColumnIndex("value"));
            }
            SemLog.d("DS.DeviceSecurityDbUtils", "key = " + key + ". value = " + value);
        } catch (Exception e) {
            Log.w("DS.DeviceSecurityDbUtils", "err ", e);
        }
        return value;
    }
}
