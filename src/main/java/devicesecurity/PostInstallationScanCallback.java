/*
 * Collects engine results for a post-installation scan and turns them into organizer updates file
 * by file. onDetected and onClean sort each parsable APK path into threats (categories 3 and 1001)
 * or cleanResults (1 for clean, 0 for category 0). onFileScanned reads those maps, records threats
 * under source code 3 and resets detection times. It then marks the package cloud- or locally
 * scanned, depending on whether network is allowed at that moment. onCompleted flushes, clears
 * both maps and counts down doneLatch, which PostInstallationScanTask waits on after resetting
 * scanCompleted, errorCode and doneLatch.
 */
package devicesecurity;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.seatbelt.SeatbeltDsLog;
import app.seatbelt.SeatbeltLog;

import com.samsung.android.lib.seatbelt.am.AmScanCallback;
import com.samsung.android.lib.seatbelt.am.AmScanResult;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

public final class PostInstallationScanCallback implements AmScanCallback {
   public final Context context;
   public final ScanResultOrganizer organizer;
   /**
    * Keyed by APK path; holds the full AmScanResult for the threat categories.
    */
   public final HashMap threats;
   /**
    * Keyed by path: 1 means clean and 0 means unknown. Only 1 makes onFileScanned treat the
    * package as clean.
    */
   public final HashMap cleanResults;
   public String databaseVersion;
   /**
    * The task resets and reads these fields from its own thread, and the callbacks here write
    * them, hence volatile.
    */
   public volatile boolean scanCompleted;
   public volatile int errorCode;
   public volatile CountDownLatch doneLatch;
   /**
    * Consulted for each file, so the choice between cloud and local marking can change during one
    * scan.
    */
   public final ScanUtils networkChecker;

   public PostInstallationScanCallback(Context context, ScanResultOrganizer organizer, String databaseVersion) {
      this.threats = new HashMap();
      this.cleanResults = new HashMap();
      this.scanCompleted = false;
      this.errorCode = 0;
      this.doneLatch = new CountDownLatch(1);
      this.context = context;
      this.organizer = organizer;
      this.databaseVersion = databaseVersion;
      this.networkChecker = new ScanUtils(context, false);
   }

   /**
    * Does nothing; the task always calls onCompleted right after, which is what releases the
    * latch.
    */
   public final void onCanceled() {
   }

   public final void onDetected(AmScanResult result) {
      // A null result is only logged.
      if(result == null) {
         SeatbeltDsLog.debug("PostInstallationScanCallback.onDetected(null)");
      } else {
         SeatbeltDsLog.debug("PostInstallationScanCallback.onDetected(" + result.getCategory() + "):");
         if(result.getPath() != null) {
            int category = result.getCategory();
            // Parsed before the category test; a path that is not a readable APK is dropped in
            // every branch.
            PackageInfo info = this.getArchivePackageInfo(result.getPath());
            if(category != 3 && category != 1001) {
               if(category == 0) {
                  SeatbeltDsLog.debug("PostInstallationScanCallback.onDetected: Unknown " + result.getPath());
                  if(info != null) {
                     // Category 0 is stored as 0, which onFileScanned treats as not clean and not
                     // a threat.
                     this.cleanResults.put(result.getPath(), 0);
                     return;
                  }
               } else {
                  SeatbeltDsLog.debug("PostInstallationScanCallback.onDetected: non malware - clean  " + result.getPath());
                  if(info != null) {
                     // Any category other than 0, 3 or 1001 counts as clean (1).
                     this.cleanResults.put(result.getPath(), 1);
                     return;
                  }
               }
            } else if(info != null) {
               // The whole result is kept so onFileScanned can pass it to the organizer.
               this.threats.put(result.getPath(), result);
               SeatbeltDsLog.debug("PostInstallationScanCallback.onDetected:" + result.getPath() + info.packageName);
               return;
            }
         }

      }
   }

   public final void onClean(String path) {
      if(path != null) {
         SeatbeltDsLog.debug("PostInstallationScanCallback.onClean:" + path);
         PackageInfo info = this.getArchivePackageInfo(path);
         if(info != null) {
            this.cleanResults.put(path, 1);
            return;
         }
      }

   }

   public final void onError(int code) {
      SeatbeltLog.warn("Network problem is happened = " + code);
      // Only records the code and does not stop the scan. A later error overwrites an earlier one,
      // and the task returns this code unless it was cancelled.
      this.errorCode = code;
   }

   public final void onFileScanned(String path) {
      if(path != null) {
         PackageInfo info = this.getArchivePackageInfo(path);
         if(info != null) {
            boolean clean = false;
            // cleanResults is checked first; for example, a stored 0 gives clean false without
            // recording any threat.
            if(this.cleanResults.containsKey(path)) {
               SeatbeltDsLog.debug("ScanCallback.onFileScanned: successful = " + path);
               Integer result = (Integer)this.cleanResults.get(path);
               clean = false;
               if(result != null) {
                  clean = false;
                  if(result.intValue() == 1) {
                     clean = true;
                  }
               }
            } else if(!this.threats.containsKey(path)) {
               SeatbeltDsLog.debug("ScanCallback.onFileScanned: failure = " + path);
               clean = false;
            } else {
               SeatbeltDsLog.debug("ScanCallback.onFileScanned: threat = " + path);
               this.organizer.setThreatInformation(info.packageName, (AmScanResult)this.threats.get(path), 3);
               clean = false;
            }

            // Called for every parsed package; clean is true only when the stored result is 1.
            this.organizer.resetDetectionTime(info, clean);
            // With network allowed the package is marked cloud-scanned; otherwise it is marked
            // locally scanned with databaseVersion.
            if(this.networkChecker.checkNetworkAllowed()) {
               this.organizer.markCloudScanned(info);
            } else {
               this.organizer.markLocalScanned(info, this.databaseVersion);
            }

            this.organizer.flushQueuedThreats();
         }
      }
   }

   public final void onCompleted() {
      this.organizer.flushQueuedThreats();
      this.scanCompleted = true;
      // Clearing the maps drops this run's results so the next run starts empty.
      this.cleanResults.clear();
      this.threats.clear();
      // Releases the task's wait in doInBackground; counting down a latch that is already at zero
      // has no effect.
      this.doneLatch.countDown();
      SeatbeltDsLog.debug("PostInstallationScanCallback.onCompleted:");
      SeatbeltDsLog.debug("ScanCallback.onCompleted:");
   }

   /**
    * Parses the APK at sourceDir with getPackageArchiveInfo and returns null for a null path or a
    * file that cannot be parsed.
    */
   public final PackageInfo getArchivePackageInfo(String sourceDir) {
      if(sourceDir == null) {
         return null;
      }
      PackageInfo packageInfo = this.context.getPackageManager()
            .getPackageArchiveInfo(sourceDir, PackageManager.GET_META_DATA);
      if(packageInfo == null) {
         return null;
      }
      // Archive info has no install location; point it at the scanned APK.
      ApplicationInfo applicationInfo = packageInfo.applicationInfo;
      // The paths are filled only when publicSourceDir is missing; an existing value is kept.
      if(applicationInfo.publicSourceDir == null) {
         applicationInfo.sourceDir = sourceDir;
         applicationInfo.publicSourceDir = sourceDir;
      }
      return packageInfo;
   }
}
