/*
 * Scans the URIs in ScanParams with an AmEngine, one path at a time, and reports a ScanResult for
 * each URI to a ScanThread. run turns each URI into a local path: file URIs are used directly, and
 * content URIs are copied into a cache subdirectory. It fills uriByPath (path to URI) and
 * scannedResults (URI to result, null until reported), then opens the engine and starts the first
 * scan. Each onCompleted starts the next path unless the task is cancelled or the queue is empty.
 * At the end, reportResults gives every still-unreported URI a placeholder result and deletes the
 * copies on a background thread. Every exit except an unsupported scheme sets finished.
 */
package devicesecurity;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import app.seatbelt.SeatbeltDsLog;

import com.samsung.android.lib.seatbelt.am.AmEngine;
import com.samsung.android.lib.seatbelt.am.AmScanCallback;
import com.samsung.android.lib.seatbelt.am.AmScanException;
import com.samsung.android.lib.seatbelt.am.AmScanResult;
import com.samsung.android.sm.devicesecurity.ScanApiService;
import com.samsung.android.sm.devicesecurity.sdk.ScanParams;
import com.samsung.android.sm.devicesecurity.sdk.ScanResult;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public final class FileScanTask implements AmScanCallback, Runnable {
  /**
   * Read only between paths and before the engine opens, so a scan already running is allowed to
   * complete.
   */
  public final AtomicBoolean cancelled = new AtomicBoolean(false);
  public final ScanApiService scanService;
  public final ScanThread resultCallback;
  public final ScanParams scanParams;
  public final HashMap uriByPath;
  /**
   * A null value means no result has been sent for that URI yet. reportResults and onFileScanned
   * rely on this.
   */
  public final HashMap scannedResults;
  /**
   * Holds only copies made from content URIs. Files behind file URIs are never deleted.
   */
  public final ArrayDeque tempPaths;
  public AmEngine engine;
  public final String[] localPaths;
  public final int scanType;
  public final String scanDir;
  /**
   * Status -1 with no details. It is sent for any URI that finishes without a clean result or a
   * detection.
   */
  public final ScanResult unscannedResult = new ScanResult(-1, (Bundle)null);
  public final ScanResult cleanResult;
  /**
   * Volatile so that a thread other than the scan callbacks sees the task's end.
   */
  public volatile boolean finished;
  /**
   * Created in run only when the task is not cancelled. Until then scanNext and onCompleted must
   * not run.
   */
  public ArrayDeque pendingPaths;

  public FileScanTask(ScanApiService scanService, ScanParams scanParams, int scanType, ScanThread resultCallback) {
    this.cleanResult = new ScanResult(1, (Bundle)null);
    this.finished = false;
    this.scanService = scanService;
    this.resultCallback = resultCallback;
    this.scanParams = scanParams;
    this.uriByPath = new HashMap();
    this.scannedResults = new HashMap();
    this.tempPaths = new ArrayDeque();
    this.engine = null;
    // One slot per target URI, filled by index in run, so the scan order follows the URI order.
    this.localPaths = new String[scanParams.targetUris.length];
    this.scanType = scanType;
    // For example, a cache dir of /data/cache gives /data/cache/scan_file.
    this.scanDir = new StringBuilder().append(scanService.getCacheDir()).append(File.separator).append("scan_file").toString();
  }

  // Copies the content behind the URI into the scan cache directory so the engine can scan it by path
  public final Uri copyToLocal(Uri uri) throws IOException {
    Context context = this.scanService;
    ContentResolver resolver = context.getContentResolver();
    new ScanUtils(context);
    // The name depends only on the URI string, so scanning the same URI again reuses the file
    // name, and REPLACE_EXISTING overwrites the old copy.
    String fileName = ScanUtils.sha256Hex(uri.toString().getBytes("UTF-8"));
    Path path = Paths.get(this.scanDir, fileName);

    // The stream is closed by try-with-resources. An IOException propagates to run, which ends the
    // whole task.
    try (InputStream stream = resolver.openInputStream(uri)) {
      Files.copy(stream, path, StandardCopyOption.REPLACE_EXISTING);
      SeatbeltDsLog.debug("URI: " + uri + " >> file: " + path);
      // Returns a file URI for the absolute copy path, and run keeps only its getPath.
      return Uri.parse(path.toAbsolutePath().toUri().toString());
    }
  }

  public final void reportResults(int status) {
    // Only URIs that were mapped to a path are considered. A URI whose entry is still null
    // receives the unscanned result with the given status: 0 after a normal end, -2 after a
    // failure.
    for (Uri uri : (Collection<Uri>) this.uriByPath.values()) {
      if (this.scannedResults.get(uri) == null) {
        ScanThread callback = this.resultCallback;
        int type = this.scanType;
        callback.reportResult(uri, type, status, this.unscannedResult);
      }
    }

    // Deletion is started only after every report has been sent.
    this.deleteTempFilesAsync();
  }

  public final synchronized void deleteTempFilesAsync() {
    (new Thread(() -> {
      while (true) {
        ArrayDeque tempPaths = this.tempPaths;
        if (tempPaths.isEmpty()) {
          return;
        }
        String tempPath = (String) tempPaths.poll();
        if (tempPath != null) {
          File file = new File(tempPath);
          if (file.exists() && !file.delete()) {
            SeatbeltDsLog.error("AmFileScanTask: File deletion failed");
          }
        }
      }
    })).start();
  }

  public final void scanNext() {
    try {
      // An empty queue starts nothing, so no further callback arrives.
      if (!this.pendingPaths.isEmpty()) {
        String path = (String)this.pendingPaths.poll();
        int type = this.scanType;
        // 1: local scan, 2: cloud scan, 3: engine's default scan
        if (1 == type) {
          this.engine.scanLocalWithPath(path, this);
        } else if (2 == type) {
          this.engine.scanCloudWithPath(path, this);
        } else if (3 == type) {
          this.engine.scanWithPath(path, this);
        }
      }
    } catch (AmScanException e) {
      // A throwing engine call ends the task: each URI without a result gets status -2, and the
      // copies are deleted.
      this.reportResults(-2);
      this.finished = true;
    }
  }

  @Override
  public void onCanceled() {
  }

  @Override
  public void onClean(String path) {
    SeatbeltDsLog.debug("AmFileScanTask. onClean()");
    // Maps the engine's path back to the caller's URI. Storing the clean result stops
    // onFileScanned and reportResults from sending a second report for it.
    Uri uri = (Uri)this.uriByPath.get(path);
    ScanThread callback = this.resultCallback;
    int type = this.scanType;
    callback.reportResult(uri, type, 0, this.cleanResult);
    this.scannedResults.put(uri, this.cleanResult);
  }

  @Override
  public void onCompleted() {
    // One path has finished; the task is final when the queue is empty or it was cancelled. A
    // cancelled task sends no final report but is still marked finished.
    if (!this.pendingPaths.isEmpty() && !this.cancelled.get()) {
      this.scanNext();
    } else {
      SeatbeltDsLog.debug("AmFileScanTask. complete()");
      if (!this.cancelled.get()) {
        this.reportResults(0);
      }

      this.finished = true;
    }
  }

  @Override
  public void onDetected(AmScanResult result) {
    SeatbeltDsLog.debug("AmFileScanTask. onDetected()");
    if (result.getPath() != null) {
      Uri uri = (Uri)this.uriByPath.get(result.getPath());
      // Any category except 3 and 1001 is reported as clean. Those two categories carry a Bundle
      // holding the detection name and detail URL under the keys shown.
      if (result.getCategory() != 3 && result.getCategory() != 1001) {
        ScanThread callback = this.resultCallback;
        int type = this.scanType;
        callback.reportResult(uri, type, 0, this.cleanResult);
        this.scannedResults.put((Uri)this.uriByPath.get(result.getPath()), this.cleanResult);
      } else {
        Bundle details = new Bundle();
        details.putString("detection_name", result.getDetectedName());
        details.putString("detail_ur", result.getDetailedUrl());
        ScanResult detection = new ScanResult(result.getCategory(), details);
        ScanThread callback = this.resultCallback;
        int type = this.scanType;
        callback.reportResult(uri, type, 0, detection);
        this.scannedResults.put((Uri)this.uriByPath.get(result.getPath()), detection);
      }
    }
  }

  @Override
  public void onError(int errorCode) {
  }

  @Override
  public void onFileScanned(String path) {
    SeatbeltDsLog.debug("AmFileScanTask. onFileScanned()");
    Uri uri = (Uri)this.uriByPath.get(path);
    // Sends the unscanned result only when neither onClean nor onDetected has already reported
    // this URI.
    if (this.scannedResults.get(uri) == null) {
      ScanThread callback = this.resultCallback;
      int type = this.scanType;
      callback.reportResult(uri, type, 0, this.unscannedResult);
      this.scannedResults.put(uri, this.unscannedResult);
    }
  }

  @Override
  public void run() {
    // Holding the monitor makes the synchronized deleteTempFilesAsync on other threads wait until
    // setup ends. Reentrancy lets the failure path call it from here.
    synchronized (this) {
      try {
        // A failure here is only logged, and setup goes on to the URI loop.
        Files.createDirectories(Paths.get(this.scanDir));
      } catch (IOException e) {
        SeatbeltDsLog.logException(e);
      }

      Uri[] uris = this.scanParams.targetUris;
      for (int index = 0; index < uris.length; index++) {
        Uri uri = uris[index];
        SeatbeltDsLog.debug("URI: " + uri);
        String path;
        // The scheme check ignores case. A file URI's path is scanned in place and is not queued
        // for deletion.
        if (uri.getScheme() != null && uri.getScheme().equalsIgnoreCase("file")) {
          path = uri.getPath();
        } else {
          if (uri.getScheme() == null || !uri.getScheme().equalsIgnoreCase("content")) {
            // Any scheme other than file or content, or no scheme at all, throws out of run
            // without any report.
            throw new IllegalArgumentException("Unsupported URI scheme: " + uri.getScheme());
          }

          try {
            path = this.copyToLocal(uri).getPath();
            this.tempPaths.add(path);
          } catch (IOException | SecurityException e) {
            SeatbeltDsLog.logException(e);
            // Only URIs mapped before this one are reported with -2. For example, with three URIs
            // and the second one failing, only the first receives a report. Its copy, if any, is
            // then deleted.
            this.reportResults(-2);
            this.finished = true;
            return;
          }
        }

        this.localPaths[index] = path;
        // If two URIs resolve to the same path, the later one replaces the earlier one in this
        // map.
        this.uriByPath.put(path, uri);
        // Marks the URI as pending so that reportResults can cover it if no callback does.
        this.scannedResults.put(uri, null);
      }

      // If cancelled during setup, the engine is never opened and no results are reported, but the
      // copies are still removed.
      if (!this.cancelled.get()) {
        (this.engine = new AmEngine()).open(this.scanService);
        SeatbeltDsLog.debug("Starting scan = " + this.scanType);
        (this.pendingPaths = new ArrayDeque()).addAll(Arrays.asList(this.localPaths));
        // Only the first path starts here. The rest are chained from onCompleted.
        this.scanNext();
      } else {
        this.deleteTempFilesAsync();
        this.finished = true;
      }
    }
  }
}
