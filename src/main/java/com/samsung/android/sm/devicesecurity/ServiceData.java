/*
 * Keeps a status string per named service in the service content provider. Reads query the service
 * URI with the name appended. Writes try an update on the base URI and insert the same values when
 * no row changes. On boot, five named services are reset to "terminated".
 */
package com.samsung.android.sm.devicesecurity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import app.seatbelt.SeatbeltDsLog;

public class ServiceData {
    Context mContext;

    public ServiceData(Context context) {
        mContext = context;
    }

    /**
     * Returns the status column of the first row, or null when the query gives no cursor or no
     * rows.
     */
    public String getServiceStatus(String servicename) {
        String status = null;
        Cursor cursor = mContext.getContentResolver().query(
                Uri.withAppendedPath(DeviceSecurityContract.SERVICE_URI, servicename), null, null,
                null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                status = cursor.getString(cursor
                        .getColumnIndex("status"));
            }
            cursor.close();
        }

        return status;
    }

    public boolean isServiceWorking(String servicename) {
        // The literal comes first, so a null status gives false.
        if ("started".equals(getServiceStatus(servicename))) {
            return true;
        } else {
            return false;
        }
    }

    public void setServiceStatus(String servicename, String status) {

        ContentValues values = new ContentValues();
        int updateRows = 0;
        values.put("name", servicename);
        values.put("status", status);

        try {
            // When the update changes no rows, the same name and status are inserted. An
            // IllegalArgumentException from either call is logged and not rethrown.
            updateRows = mContext.getContentResolver().update(DeviceSecurityContract.SERVICE_URI, values, null, null);
            if (updateRows <= 0) {
                mContext.getContentResolver().insert(DeviceSecurityContract.SERVICE_URI, values);
            }
        } catch(IllegalArgumentException e) {
              SeatbeltDsLog.logException(e);
        }
    }

    /**
     * Each of the five calls runs on its own, so a failure logged for one does not stop the rest.
     */
    public void clearServiceStatusOnBoot() {
        setServiceStatus("package", "terminated");
        setServiceStatus("foreground_scan", "terminated");
        setServiceStatus("background_update", "terminated");
        setServiceStatus("background_scan", "terminated");
        setServiceStatus("app_verification", "terminated");
    }
}
