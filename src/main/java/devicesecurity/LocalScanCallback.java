/*
 * Handles the per-file results of a local engine scan, in one of two ways chosen by scanMode. Mode
 * 0 records threats under source code 1 and zeroes local_detected_time for clean packages already
 * in the organizer's threatMap. It then marks the package locally scanned with datVersion. Any
 * other mode records threats under source code 3 and hands the clean flag to resetDetectionTime.
 * It also updates or inserts a history row with the scan time, database version and APK path,
 * flags the threatMap entry as both locally and cloud scanned, and advances the organizer's
 * progress count. Both modes flush queued threats after every parsed file and on completion.
 */
package devicesecurity;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.Uri;

import app.seatbelt.SeatbeltDsLog;

import com.samsung.android.lib.seatbelt.am.AmScanResult;

public final class LocalScanCallback extends AsyncScanCallback {
   /**
    * 0 selects the threat-timestamp path; every other value selects the history path.
    */
   public final int scanMode;
   /**
    * Stored in history rows and passed to markLocalScanned. The owning task sets it after
    * construction and may replace it with the engine's reported version.
    */
   public String datVersion;

   public LocalScanCallback(Context context, ScanResultOrganizer organizer, int scanMode) {
      super(context, organizer);
      this.scanMode = scanMode;
   }

   public final void onFileScanned(String path) {
      switch(this.scanMode) {
      case 0:
         if(path != null) {
            // Unparseable paths are skipped, so they are neither counted as scanned nor flushed.
            PackageInfo info = super.getArchivePackageInfo(path);
            if(info != null) {
               boolean clean = false;
               // scanResults takes precedence, and only a stored 1 makes the package clean; both
               // detections and failures leave clean false.
               if(super.scanResults.containsKey(path)) {
                  SeatbeltDsLog.debug("LocalScanCallback.onFileScanned: successful = " + path);
                  Integer result = (Integer)super.scanResults.get(path);
                  if(result != null && result.intValue() == 1) {
                     clean = true;
                  }
               } else if(super.detectedResults.containsKey(path)) {
                  SeatbeltDsLog.debug("LocalScanCallback.onFileScanned: threat = " + path);
                  super.config.setThreatInformation(info.packageName, (AmScanResult)super.detectedResults.get(path), 1);
               } else {
                  SeatbeltDsLog.debug("LocalScanCallback.onFileScanned: failure = " + path);
               }

               ScanResultOrganizer organizer = super.config;
               synchronized(organizer) {
                  UpdateFlags flags = organizer.threatMap.get(info.packageName);
                  // Only a clean result for a package already in threatMap clears its local
                  // timestamp, and this happens under the same organizer lock the cloud callback
                  // uses.
                  if(flags != null && clean) {
                     Uri uri = Uri.withAppendedPath(ProviderUris.threatUri, info.packageName);
                     ContentValues values = new ContentValues();
                     values.put("local_detected_time", Long.valueOf(0L));
                     organizer.context.getContentResolver().update(uri, values, (String)null, (String[])null);
                     if(flags.values != null) {
                        flags.values.put("local_detected_time", Long.valueOf(0L));
                     }
                  }
               }

               // Runs for clean, threat and failed packages alike.
               super.config.markLocalScanned(info, this.datVersion);
               super.config.flushQueuedThreats();
            }
         }
         break;
      default:
         if(path != null) {
            PackageInfo info = super.getArchivePackageInfo(path);
            if(info != null) {
               boolean clean = false;
               if(super.scanResults.containsKey(path)) {
                  SeatbeltDsLog.debug("ScanCallback.onFileScanned: successful = " + path);
                  Integer result = (Integer)super.scanResults.get(path);
                  if(result != null && result.intValue() == 1) {
                     clean = true;
                  }
               } else if(super.detectedResults.containsKey(path)) {
                  SeatbeltDsLog.debug("ScanCallback.onFileScanned: threat = " + path);
                  // In this mode detections use source code 3, the same code the post-installation
                  // callback passes.
                  super.config.setThreatInformation(info.packageName, (AmScanResult)super.detectedResults.get(path), 3);
               } else {
                  SeatbeltDsLog.debug("ScanCallback.onFileScanned: failure = " + path);
               }

               // Called for every parsed package; clean is true only for a stored result of 1.
               super.config.resetDetectionTime(info, clean);
               ScanResultOrganizer organizer = super.config;
               String version = this.datVersion;
               synchronized(organizer) {
                  ContentValues values = new ContentValues();
                  // In this mode one scan counts as both passes: the time goes into
                  // cloud_last_scan and both flags below are set.
                  values.put("cloud_last_scan", Long.valueOf(System.currentTimeMillis()));
                  values.put("local_dat_version", version);
                  values.put("package_name", info.packageName);
                  values.put("public_source_dir", info.applicationInfo.publicSourceDir);
                  Uri historyUri = ProviderUris.historyUri;
                  Uri uri = Uri.withAppendedPath(historyUri, info.packageName);
                  // The row is updated through the package-specific URI; a new row is inserted at
                  // the base history URI only when the update changed no rows.
                  if(organizer.context.getContentResolver().update(uri, values, (String)null, (String[])null) <= 0) {
                     organizer.context.getContentResolver().insert(historyUri, values);
                  }

                  UpdateFlags flags = organizer.threatMap.get(info.packageName);
                  if(flags != null) {
                     flags.localScanned = true;
                     flags.cloudScanned = true;
                  }

                  // The count rises for every parsed package, but updateProgress is called only
                  // while the organizer reports ready.
                  organizer.currentProgress++;
                  if(organizer.ready) {
                     organizer.updateProgress();
                  }
               }

               super.config.flushQueuedThreats();
            }
         }
      }

   }

   public final void onCompleted() {
      switch(this.scanMode) {
      case 0:
         // Both modes flush queued threats before the base completion; only the log tag differs.
         this.config.flushQueuedThreats();
         super.onCompleted();
         SeatbeltDsLog.debug("LocalScanCallback.onCompleted:");
         break;
      default:
         this.config.flushQueuedThreats();
         super.onCompleted();
         SeatbeltDsLog.debug("ScanCallback.onCompleted:");
      }
   }
}
