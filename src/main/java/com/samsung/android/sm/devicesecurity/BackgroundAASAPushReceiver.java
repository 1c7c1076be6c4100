/*
 * Keeps the AASA package table in the content provider in step with pushed package lists. While
 * MathUtil.getServiceState reports 1, onReceive ignores the push and logs only -3 for it.
 * Otherwise it upserts the pushed names through updatePackageList, logs the count and broadcasts
 * ACTION_AASA_DETECTION_UPDATE to security apps. A full-list push first empties the table and
 * records when it was received.
 */
package com.samsung.android.sm.devicesecurity;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import devicesecurity.EventLogger;
import devicesecurity.PreferenceStore;
import devicesecurity.ProviderUris;
import devicesecurity.ScanUtils;

import app.seatbelt.SeatbeltDsLog;

import util.MathUtil;

import java.util.ArrayList;

public class BackgroundAASAPushReceiver extends BroadcastReceiver {

  /**
   * Returns -1 when the intent has no extras, -2 when the package-list extra is absent, and
   * otherwise the list size, duplicates included. An empty list returns 0, and for a full push it
   * still empties the table.
   */
  public static int updatePackageList(Context context, Intent intent, boolean isFullListPushed) {

    SeatbeltDsLog.debug("BackgroundAASAPushReceiver.updatePackageList");

    Bundle arguments = intent.getExtras();
    if (arguments == null) {
      return -1;
    }

    ArrayList<String> packages =
        arguments.getStringArrayList(
            "com.samsung.android.sm.security.aasa.EXTRA_BUNDLE_PACKAGE_NAME_LIST");

    if (packages == null) {
      return -2;
    }

    if (isFullListPushed) {
      context.getContentResolver().delete(ProviderUris.aasaUri, null, null);
    }

    for (String pkg : packages) {
      ContentValues values = new ContentValues();

      values.put("package_name", pkg);
      values.put("detected_time", System.currentTimeMillis());

      // Updates the row addressed by the package name and inserts a new row only when the update
      // reports zero rows changed.
      if (context.getContentResolver()
              .update(Uri.withAppendedPath(ProviderUris.aasaUri, pkg), values, null, null)
          <= 0) {
        context.getContentResolver().insert(ProviderUris.aasaUri, values);
      }
    }

    return packages.size();
  }

  @Override
  public final void onReceive(Context context, Intent intent) {
    if (intent == null || intent.getAction() == null) {
      return;
    }
    PreferenceStore preferenceStore = new PreferenceStore(context);

    SeatbeltDsLog.debug("BackgroundAASAPushReceiver: " + "receive: " + intent.getAction());

    // While the state is 1, no table change is made. Event 15 records -3 for the partial-list
    // action, and event 16 records -3 for the full-list action and for any other action.
    if (MathUtil.getServiceState(context) == 1) {
      if (intent.getAction().equals("com.samsung.android.sm.security.aasa.ACTION_PUSH_PACKAGE_LIST")) {
        EventLogger.insertEvent(
            context,
            15,
            Integer.toString(-3));
      } else {
        EventLogger.insertEvent(
            context,
            16,
            Integer.toString(-3));
      }
      return;
    }

    switch (intent.getAction()) {
      case "com.samsung.android.sm.security.aasa.ACTION_PUSH_PACKAGE_LIST":
        {
          int num = updatePackageList(context, intent, false);
          EventLogger.insertEvent(
              context, 15, Integer.toString(num));

          Intent forwardIntent = new Intent();
          forwardIntent.setAction("com.samsung.android.sm.security.service.ACTION_AASA_DETECTION_UPDATE");
          ScanUtils.broadcastToSecurityApps(context, forwardIntent);

          SeatbeltDsLog.debug("BackgroundAASAPushReceiver.sendNotificationBroadcast");
        }
        break;
      case "com.samsung.android.sm.security.aasa.ACTION_PUSH_FULL_PACKAGE_LIST":
        {
          int num = updatePackageList(context, intent, true);
          EventLogger.insertEvent(
              context, 16, Integer.toString(num));

          Intent forwardIntent = new Intent();
          forwardIntent.setAction("com.samsung.android.sm.security.service.ACTION_AASA_DETECTION_UPDATE");
          ScanUtils.broadcastToSecurityApps(context, forwardIntent);

          SeatbeltDsLog.debug("BackgroundAASAPushReceiver.sendNotificationBroadcast");
          // Only full-list pushes store this timestamp, and only after the table has been rebuilt.
          preferenceStore.putLong("assa_full_list_received_time", System.currentTimeMillis());
        }
        break;
      default:
        SeatbeltDsLog.warn(
            "unexpected action " + intent.getAction());
        break;
    }
  }
}
