/*
 * Tracks per-package scan state during a malware scan and turns completed results into rows of a
 * threat content provider. addScanTargets seeds threatMap and appearanceOrder. markLocalScanned,
 * markCloudScanned and the sync and markAll methods set per-package flags and counters and push
 * progress through updateProgress. setThreatInformation attaches detection values, and
 * flushQueuedThreats walks appearanceOrder from the front, inserting, updating or deleting each
 * finished package's threat row and stopping at the first unfinished one. Methods that change the
 * shared collections or counters hold the instance lock. Progress comes from the local and cloud
 * counters until a batch is added, then from currentProgress and totalProgress.
 */
package devicesecurity;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

import com.samsung.android.lib.seatbelt.am.AmScanResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import app.seatbelt.SeatbeltDsLog;
import app.seatbelt.SeatbeltLog;

public final class ScanResultOrganizer {
  public final Context context;
  /**
   * Package name to scan flags plus cached threat values; entries are created only by
   * addScanTargets, so setThreatInformation ignores packages not added there.
   */
  public final HashMap<String, UpdateFlags> threatMap;
  /**
   * FIFO of package names consumed by flushQueuedThreats; a name can appear more than once because
   * both addScanTargets and setThreatInformation append.
   */
  public final ArrayList<String> appearanceOrder;
  /**
   * Install path per detected package, recorded once; its key also marks that setThreatInformation
   * has already queued the package.
   */
  public final LinkedHashMap<String, String> pathsByPackage;
  /**
   * Gates progress writes in the mark methods and the scan-in-progress insert in
   * flushQueuedThreats.
   */
  public boolean ready = false;
  /**
   * localTotal and cloudTotal are public and are only zeroed in this class.
   */
  public int localScanned;
  public int localTotal;
  public int cloudScanned;
  public int cloudTotal;
  /**
   * Batch counters used by updateProgress once hasBatch is set; totalProgress grows with each
   * reset set.
   */
  public int currentProgress;
  public int totalProgress;
  public boolean hasBatch;

  public ScanResultOrganizer(Context context) {
    this.ready = false;
    this.context = context;
    this.threatMap = new HashMap<>();
    this.appearanceOrder = new ArrayList<>();
    this.pathsByPackage = new LinkedHashMap<>();
    this.ready = true;
    this.localScanned = 0;
    this.localTotal = 0;
    this.cloudScanned = 0;
    this.cloudTotal = 0;
    this.currentProgress = 0;
    this.totalProgress = 0;
    this.hasBatch = false;
  }

  /**
   * Returns null when the provider has no row for the key; otherwise copies the eight threat
   * columns into a new ContentValues.
   */
  public final ContentValues readThreatRecord(String key) {
    Uri rowUri = Uri.withAppendedPath(ProviderUris.threatUri, key);
    // try-with-resources closes the cursor and skips a null one, so a null query result simply
    // yields null.
    try (Cursor cur = context.getContentResolver().query(rowUri, null, null, null, null)) {
      ContentValues values = null;
      if ((cur != null) && (cur.moveToFirst())) {
        values = new ContentValues();

        int thPkgIdx = cur.getColumnIndex("package_name");
        int thThreatIdx = cur.getColumnIndex("threat_name");
        int thCatIdx = cur.getColumnIndex("category");
        int thRiskIdx = cur.getColumnIndex("risk");
        int thURLIdx = cur.getColumnIndex("url");
        int thTimeIdx = cur.getColumnIndex("time");
        int thDetectLocalIdx = cur.getColumnIndex("local_detected_time");
        int thDetectCloudIdx = cur.getColumnIndex("cloud_detected_time");

        values.put("package_name", cur.getString(thPkgIdx));
        values.put("threat_name", cur.getString(thThreatIdx));
        values.put("category", cur.getInt(thCatIdx));
        values.put("risk", cur.getInt(thRiskIdx));
        values.put("url", cur.getString(thURLIdx));
        values.put("time", cur.getString(thTimeIdx));
        values.put("local_detected_time", cur.getLong(thDetectLocalIdx));
        values.put("cloud_detected_time", cur.getLong(thDetectCloudIdx));
      }
      return values;
    }
  }

  public final boolean hasRecord(Uri threatPath) {
    // True only for a non-null cursor holding at least one row.
    try (Cursor cur = context.getContentResolver().query(threatPath, null, null, null, null)) {
      boolean recordExists = false;
      if (cur != null && cur.getCount() > 0) {
        recordExists = true;
      }
      return recordExists;
    }
  }

  public final synchronized void syncCloudProgress() {
    // Forces every tracked package's cloud flag on, so flushQueuedThreats no longer waits on cloud
    // results.
    for (UpdateFlags state : this.threatMap.values()) {
      if (!state.cloudScanned) {
        state.cloudScanned = true;
      }
    }

    // Writes progress only when the counter actually changes, for example cloudScanned 3 with
    // cloudTotal 10 becomes 10 and one update is sent.
    if (this.cloudScanned != this.cloudTotal) {
      this.cloudScanned = this.cloudTotal;
      this.updateProgress();
    }
  }

  public final synchronized void syncLocalProgress() {
    for (UpdateFlags state : this.threatMap.values()) {
      if (!state.localScanned) {
        state.localScanned = true;
      }
    }

    if (this.localScanned != this.localTotal) {
      this.localScanned = this.localTotal;
      this.updateProgress();
    }
  }

  public final synchronized void resetDetectionTime(PackageInfo pkgInfo, boolean isScanned) {
    UpdateFlags state = this.threatMap.get(pkgInfo.packageName);
    // Untracked packages are ignored, and isScanned false changes nothing.
    if (state == null) {
      return;
    }

    if (isScanned) {
      Uri targetUri = Uri.withAppendedPath(ProviderUris.threatUri, pkgInfo.packageName);
      ContentValues values = new ContentValues();
      // Zeroing both times in the provider and the cache makes flushQueuedThreats treat the
      // package as clean and delete its row.
      values.put("local_detected_time", 0L);
      values.put("cloud_detected_time", 0L);
      context.getContentResolver().update(targetUri, values, null, null);
      if (state.values != null) {
        state.values.put("local_detected_time", 0L);
        state.values.put("cloud_detected_time", 0L);
      }
    }
  }

  public final synchronized void markAllScanned() {

    for (UpdateFlags state : this.threatMap.values()) {
      // Used in batch mode, where progress comes from currentProgress rather than the local and
      // cloud counters.
      boolean allScanned = state.localScanned && state.cloudScanned;
      if (!allScanned) {
        state.localScanned = true;
        state.cloudScanned = true;
      }
    }

    if (this.currentProgress != this.totalProgress) {
      this.currentProgress = this.totalProgress;
      this.updateProgress();
    }
  }
  public final void notifyThreat(ContentValues record) {
    String packageName = record.getAsString("package_name");
    SeatbeltDsLog.debug("SA malware package name = " + packageName);
    String threatType = record.getAsString("threat_name");
    SeatbeltDsLog.debug("SA malware detection name = " + threatType);
    // category and risk are stored as ints, and getAsString converts them to text for logging and
    // analytics.
    String threatCategory = record.getAsString("category");
    SeatbeltDsLog.debug("SA malware category = " + threatCategory);
    String threatRiskLevel = record.getAsString("risk");
    SeatbeltDsLog.debug("SA malware risk level = " + threatRiskLevel);

    String installedBy = null;
    try {
      PackageManager pm = context.getPackageManager();
      // If the package is gone, installedBy stays null and is still sent.
      installedBy = pm.getInstallSourceInfo(packageName).getInstallingPackageName();
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }

    // Null when the package was never recorded by setThreatInformation.
    String install_path = pathsByPackage.get(packageName);
    AnalyticsLogger.sendDetectedAppLog(packageName, threatType, installedBy, install_path);
  }
  /**
   * primarySource 1 sets the local time, 2 the cloud time and 3 both; any other value updates only
   * "time".
   */
  public final void setThreatInformation(String packageName, AmScanResult result, int primarySource) {
    SeatbeltDsLog.debug("ScanResultOrganizer.setThreatInformation: entry = " + packageName);

    synchronized (this) {
      UpdateFlags state = null;
      if (this.threatMap.containsKey(packageName)) {
        state = this.threatMap.get(packageName);
      }

      SeatbeltDsLog.debug("ScanResultOrganizer.setThreatInformation: entry = " + state);

      // An already known threat keeps its name, category, risk and url; only its timestamps move
      // forward.
      if (state != null && state.values != null) {
        SeatbeltDsLog.debug("ScanResultOrganizer.setThreatInformation: entry is already added. update only detection time pkg = " + packageName);
        if (primarySource == 1 || primarySource == 3) {
          state.values.put("local_detected_time", result.getTimestamp());
        }

        if (primarySource == 2 || primarySource == 3) {
          state.values.put("cloud_detected_time", result.getTimestamp());
        }

        state.values.put("time", result.getTimestamp());
        return;
      }

      // A null state means the package was never added as a scan target, so the result is dropped.
      if(state != null) {
        SeatbeltDsLog.debug("ScanResultOrganizer.setThreatInformation: adding new entry = " + packageName);

        ContentValues values = new ContentValues();
        values.put("package_name", packageName);
        values.put("threat_name", result.getDetectedName());
        values.put("category", result.getCategory());
        values.put("risk", result.getRisk());
        values.put("url", result.getDetailedUrl());
        values.put("time", result.getTimestamp());
        // For example, a new entry with primarySource 2 and timestamp T ends with local 0, cloud T
        // and time T.
        values.put("local_detected_time", 0L);
        values.put("cloud_detected_time", 0L);
        if (primarySource == 1 || primarySource == 3) {
          values.put("local_detected_time", result.getTimestamp());
        }

        if (primarySource == 2 || primarySource == 3) {
          values.put("cloud_detected_time", result.getTimestamp());
        }

        state.values = values;
        if (!this.pathsByPackage.containsKey(packageName)) {
          SeatbeltDsLog.debug("ScanResultOrganizer.setThreatInformation: adding appearance order list = " + packageName);
          this.appearanceOrder.add(packageName);
          this.pathsByPackage.put(packageName, result.getPath());
        }
      }
    }
  }

  public final synchronized void addScanTargets(LinkedHashMap<String, String> incremental, LinkedHashMap<String, String> reset) {

    // Every incremental key is appended to the queue even if already tracked; a new entry's values
    // come from the provider and may be null.
    for (String key: incremental.keySet()) {
      if (!this.threatMap.containsKey(key)) {
        UpdateFlags entry = new UpdateFlags();
        entry.values = this.readThreatRecord(key);
        this.threatMap.put(key, entry);
      }
      this.appearanceOrder.add(key);
    }

    if (reset.size() > 0) {
      // Reset keys get both flags cleared, so flushQueuedThreats waits for fresh local and cloud
      // results before reporting them.
      for (String key: reset.keySet()) {
        if (!this.threatMap.containsKey(key)) {
          UpdateFlags entry = new UpdateFlags();
          entry.localScanned = false;
          entry.cloudScanned = false;
          this.threatMap.put(key, entry);
        } else {
          this.threatMap.get(key).localScanned = false;
          this.threatMap.get(key).cloudScanned = false;
        }
      }

      // Each reset package adds one step, for example three reset keys raise totalProgress by 3.
      this.totalProgress += reset.size();
    }

    // Set even for two empty maps, which switches updateProgress to the batch counters.
    this.hasBatch = true;
  }

  public final synchronized void markCloudScanned(PackageInfo info) {
    //Save the scan time.
    ContentValues values = new ContentValues();
    values.put("cloud_last_scan", System.currentTimeMillis());
    values.put("package_name", info.packageName);
    values.put("public_source_dir", info.applicationInfo.publicSourceDir);
    Uri record = Uri.withAppendedPath(ProviderUris.historyUri, info.packageName);
    // Update-or-insert: a history row is inserted only when the update touched no rows.
    if (context.getContentResolver().update(record, values, null, null) <= 0) {
      context.getContentResolver().insert(ProviderUris.historyUri, values);
    }

    UpdateFlags state = threatMap.get(info.packageName);
    if (state != null) {
      state.cloudScanned = true;
    }

    // Counted even for packages not in threatMap.
    ++this.cloudScanned;
    if (this.ready) {
      this.updateProgress();
    }
  }
  public final synchronized void markLocalScanned(PackageInfo info, String datVersion) {
    //write local DAT version
    ContentValues values = new ContentValues();
    values.put("local_dat_version", datVersion);
    values.put("package_name", info.packageName);
    values.put("public_source_dir", info.applicationInfo.publicSourceDir);
    Uri uri = Uri.withAppendedPath(ProviderUris.historyUri, info.packageName);
    if (this.context.getContentResolver().update(uri, values, null, null) <= 0) {
      this.context.getContentResolver().insert(ProviderUris.historyUri, values);
    }

    UpdateFlags state = this.threatMap.get(info.packageName);
    if (state != null) {
      state.localScanned = true;
    }

    // In batch mode this counter does not change the reported progress.
    ++this.localScanned;
    if (this.ready) {
      this.updateProgress();
    }
  }

  public final synchronized void flushQueuedThreats() {
    // Processes strictly in queue order; a package still awaiting a scan blocks every package
    // behind it.
    while (this.appearanceOrder.size() > 0) {
      String targetPkg = this.appearanceOrder.get(0);
      UpdateFlags state = this.threatMap.get(targetPkg);
      // Names whose entry is gone are skipped so the loop can advance.
      if (state == null) {
        this.appearanceOrder.remove(0);
        continue;
      }
      // When non-null this is the cached state.values object itself, so the removals further down
      // also change the cache.
      ContentValues record = state.values;
      //if state is not complete
      boolean allScanned = state.localScanned && state.cloudScanned;
      if (!allScanned) {
        SeatbeltDsLog.debug("ScanResultOrganizer.updateQueuedThreatInformation: scan is not completed: " + state.toString());
        return;
      } else {
        if (record == null) {
          record = this.readThreatRecord(targetPkg);
        }

        // With no result and no stored row, the package is dropped from all three collections;
        // remove(Object) takes the first occurrence, which is the head just read.
        if (record == null) {
          if (this.appearanceOrder.contains(targetPkg)) {
            this.appearanceOrder.remove(targetPkg);
          }

          if (this.threatMap.containsKey(targetPkg)) {
            this.threatMap.remove(targetPkg);
          }

          if (this.pathsByPackage.containsKey(targetPkg)) {
            this.pathsByPackage.remove(targetPkg);
          }
        } else {
          SeatbeltDsLog.debug("ScanResultOrganizer.updateQueuedThreatInformation:" + record.toString());
          Uri threatPkgPath = Uri.withAppendedPath(ProviderUris.threatUri, targetPkg);
          Long localMillis = record.getAsLong("local_detected_time");
          Long cloudMillis = record.getAsLong("cloud_detected_time");

          // Both times present and zero means every detection was cleared, so the stored threat
          // row is deleted; a missing time takes the report path instead.
          if ((localMillis != null && localMillis == 0L) && (cloudMillis != null && cloudMillis == 0L)) {
            SeatbeltLog.info("Verified.  package {" + targetPkg + "} is clean. clear entry");
            context.getContentResolver().delete(threatPkgPath, null, null);
          } else {
            // An existing row is updated instead, with no notification, so each package is
            // reported once.
            if (!this.hasRecord(threatPkgPath)) {
              SeatbeltDsLog.debug("ScanResultOrganizer.updateQueuedThreatInformation: adding threat db.");
              this.context.getContentResolver().insert(ProviderUris.threatUri, record);
              this.notifyThreat(record);
            } else {
              this.context.getContentResolver().update(threatPkgPath, record, null, null);
            }

            // While ready, an in-progress row is added once per package, without the detection
            // times.
            if (this.ready) {
              threatPkgPath = Uri.withAppendedPath(ProviderUris.scanInProgressUri, targetPkg);
              if (!this.hasRecord(threatPkgPath)) {
                SeatbeltDsLog.debug("ScanResultOrganizer.updateQueuedThreatInformation: adding threat in progress");
                record.remove("local_detected_time");
                record.remove("cloud_detected_time");
                this.context.getContentResolver().insert(ProviderUris.scanInProgressUri, record);
              }
            }
          }

          // Only the head is popped; the threatMap entry stays.
          this.appearanceOrder.remove(0);
        }
      }
    }

  }

  public final synchronized void updateProgress() {
    ContentValues values = new ContentValues();
    // Outside batch mode, local 3 and cloud 2 with totals 10 and 10 report current 5 of total 20.
    if (!this.hasBatch) {
      values.put("current", this.localScanned + this.cloudScanned);
      values.put("total", this.localTotal + this.cloudTotal);
    } else {
      values.put("current", this.currentProgress);
      values.put("total", this.totalProgress);
    }

    context.getContentResolver().update(ProviderUris.scanningProgressUri, values, null, null);
  }
}
