/*
 * Wraps a single scan-engine handle and keeps its scans, updates and settings from overlapping.
 * Every public scan entry point ends in startScan. startScan picks one target kind (package names,
 * file paths or a dex byte array), builds a scan manager for the requested scope and starts it.
 * update and updateFromFile pass through prepareUpdate before handing the job to an update
 * manager. Status changes go through applyStatus, which deletes temporary files after a scan and
 * drops the update manager after an update. The engine must be opened before scanning or updating
 * and is refused after close, while properties can be set at any time and reach the engine before
 * they are stored.
 */
package com.samsung.android.lib.seatbelt.am;

import android.content.Context;
import android.text.TextUtils;

import com.zenrivio.AmUpdateListener;
import com.zenrivio.EngineLog;
import com.zenrivio.FullScanManager;
import com.zenrivio.McsUpdateException;
import com.zenrivio.QuickScanManager;
import com.zenrivio.ScanEngineManager;
import com.zenrivio.ScanEngineManager.ScanHandle;
import com.zenrivio.ScanEngineManager.ThreadPolicy;
import com.zenrivio.ScanItem.ScanItemType;
import com.zenrivio.ScanManager;
import com.zenrivio.StandardScanManager;
import com.zenrivio.UpdateManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Wraps one engine handle. Status is 0 idle, 1 scanning or 2 updating, so only one scan or update
 * runs at a time. engineLock guards status and the engine; propertyLock guards properties.
 */
public class AmEngine {
   public static final int STATUS_IDLE = 0;
   public static final int STATUS_SCANNING = 1;
   public static final int STATUS_UPDATING = 2;
   public static final String PROP_KEY_CONNECTION_TIMEOUT = "PROP_KEY_CONNECTION_TIMEOUT";
   public static final String PROP_KEY_DEBUG_LOG_OUTPUT = "PROP_KEY_DEBUG_LOG_OUTPUT";
   /**
    * Keys accepted by setProperty and getProperty; both reject any other key with
    * AmEnginePropertyException.
    */
   public static String[] supportedProperties = new String[]{PROP_KEY_CONNECTION_TIMEOUT, PROP_KEY_DEBUG_LOG_OUTPUT};
   /**
    * Milliseconds; applyProperty divides by 1000, so the engine receives a timeout of 10.
    */
   public static final String defaultTimeout = String.valueOf(10000);
   /**
    * Lowest debug level; applyProperty accepts 0 through 4.
    */
   public static final String defaultLogLevel = String.valueOf(0);
   public int status;
   public final ScanEngineManager avs;
   public final ScanHandle handle;
   /**
    * Fetched lazily by prepareUpdate and set back to null when status goes from updating to idle,
    * so each update obtains the instance again.
    */
   public UpdateManager update;
   /**
    * Replaced by each startScan and kept after the scan ends, so getProgress keeps reporting the
    * last scan and cancelScan can reach it.
    */
   public ScanManager scan;
   /**
    * applyStatus deletes the files listed here when a scan returns to idle, skipping null entries
    * and files that no longer exist.
    */
   public List tempFiles;
   public final Object engineLock;
   public final Object propertyLock;
   /**
    * Last accepted value for each supported key; a value is stored only after applyProperty has
    * pushed it to the engine without error.
    */
   public final HashMap properties;
   /**
    * Values for coreUsage in open(Context, int), each mapped to a ThreadPolicy.
    */
   public static final int USE_SINGLE_CORE = 1;
   public static final int USE_QUARTER_CORES = 2;
   public static final int USE_HALF_CORES = 3;
   public static final int USE_ALL_CORES = 4;

   public AmEngine() {
      this.status = STATUS_IDLE;
      this.avs = ScanEngineManager.getInstance();
      this.update = null;
      this.scan = null;
      this.tempFiles = new ArrayList();
      this.engineLock = new Object();
      this.propertyLock = new Object();
      this.properties = new HashMap();
      // The handle must exist before the default properties are set below, since applyProperty
      // logs against it and passes it to the engine.
      this.handle = this.avs.createHandle();

      try {
         this.setProperty(PROP_KEY_CONNECTION_TIMEOUT, defaultTimeout);
         this.setProperty(PROP_KEY_DEBUG_LOG_OUTPUT, defaultLogLevel);
      } catch (AmEnginePropertyException e) {
         // A failure here only logs, so construction still succeeds; the map may then lack one or
         // both defaults, and getProperty returns null for a missing one.
         EngineLog.logWarning(this.handle, "failed to set default property");
      }

   }

   public void open(Context context) {
      EngineLog.logVerbose(this.handle, "AmEngine open()");
      // USE_HALF_CORES selects ThreadPolicy.COOP.
      this.open(context, USE_HALF_CORES);
   }

   public final String[] wrapInArray(String s) {
      // Null stays null, so startScan sees no target of this kind and raises its null-argument
      // error instead of getting an array that holds null.
      return s == null ? null : new String[]{s};
   }

   public void scan(String path, AmScanCallback callback) throws AmScanException {
      // Goes through the String[] overload, so the single string is scanned as a package name; the
      // WithPath variants below treat it as a file path.
      this.scan(wrapInArray(path), callback);
   }

   public void scanLocal(String path, AmScanCallback callback) throws AmScanException {
      this.scanLocal(wrapInArray(path), callback);
   }

   public void scanCloud(String path, AmScanCallback callback) throws AmScanException {
      this.scanCloud(wrapInArray(path), callback);
   }

   public void scanWithPath(String path, AmScanCallback callback) throws AmScanException {
      // Passing the string as a path makes startScan choose the FILE target kind.
      this.startScan(ScanScope.ALL, (String[])null, wrapInArray(path), (byte[])null, callback);
   }

   public void scanLocalWithPath(String path, AmScanCallback callback) throws AmScanException {
      this.startScan(ScanScope.LOCAL, (String[])null, wrapInArray(path), (byte[])null, callback);
   }

   public void scanCloudWithPath(String path, AmScanCallback callback) throws AmScanException {
      this.startScan(ScanScope.CLOUD, (String[])null, wrapInArray(path), (byte[])null, callback);
   }

   public void scan(String[] packageNames, AmScanCallback callback) throws AmScanException {
      this.startScan(ScanScope.ALL, packageNames, (String[])null, (byte[])null, callback);
   }

   public void scanLocal(String[] packageNames, AmScanCallback callback) throws AmScanException {
      this.startScan(ScanScope.LOCAL, packageNames, (String[])null, (byte[])null, callback);
   }

   public void scanCloud(String[] packageNames, AmScanCallback callback) throws AmScanException {
      this.startScan(ScanScope.CLOUD, packageNames, (String[])null, (byte[])null, callback);
   }

   /**
    * LOCAL is the only scope with a byte-array entry point here, and it is also the scope for
    * which startScan turns on dex scanning.
    */
   public void scanLocal(byte[] dexFile, AmScanCallback callback) throws AmScanException {
      this.startScan(ScanScope.LOCAL, (String[])null, (String[])null, dexFile, callback);
   }

   /**
    * Callers hold engineLock, so the checks and the later applyStatus(STATUS_UPDATING) happen
    * without another thread changing status in between. isUpdating is asked through the class
    * rather than this.update, so the check works before any instance has been fetched.
    */
   public final void prepareUpdate() throws AmEngineUpdateException {
      this.checkEngineForUpdate();
      if (this.status != STATUS_IDLE) {
         throw new AmEngineUpdateException("Internal state error: status is not STATUS_IDLE.", 0);
      } else if (UpdateManager.isUpdating()) {
         throw new AmEngineUpdateException("Internal state error: the previous update is still ongoing.", 0);
      } else {
         if (this.update == null) {
            this.update = UpdateManager.getInstance();
         }

      }
   }

   public final void checkEngineForUpdate() throws AmEngineUpdateException {
      // Both tests are needed: a handle that was never opened and one that was opened and then
      // closed get different messages, and open refuses to reopen a closed handle.
      if (!this.avs.isOpen(this.handle)) {
         throw new AmEngineUpdateException("Internal state error: the security engine is not initialized.", 0);
      } else if (this.avs.isClosed(this.handle)) {
         throw new AmEngineUpdateException("Internal state error: the security engine is already closed.", 0);
      }
   }

   public final void checkEngineForScan() throws AmScanException {
      if (!this.avs.isOpen(this.handle)) {
         throw new AmScanException("Internal state error: the security engine is not initialized.", 0);
      } else if (this.avs.isClosed(this.handle)) {
         throw new AmScanException("Internal state error: the security engine is already closed.", 0);
      }
   }

   public final void applyProperty(String key, String val) throws AmEnginePropertyException {
      EngineLog.logDebug(this.handle, "setting property: key = " + key + " value = " + val);
      // Holds the timeout in seconds in the first branch and the log level in the second.
      int parsedLogLevel;
      if (TextUtils.equals(key, PROP_KEY_CONNECTION_TIMEOUT)) {
         int inputTimeout;
         try {
            inputTimeout = Integer.parseInt(val);
         } catch (NumberFormatException e) {
            throw new AmEnginePropertyException("Internal state error: invalid timeout value " + val, 0);
         }

         // Negative timeouts are rejected and zero reaches the engine unchanged; integer division
         // drops the remainder, so 2500 becomes 2.
         if (inputTimeout < 0) {
            throw new AmEnginePropertyException("Internal state error: invalid timeout value " + val, 0);
         } else {
            // The engine takes whole seconds; any non-zero value below one second becomes 1.
            if (inputTimeout != 0) {
               if (inputTimeout < 1000) {
                  parsedLogLevel = 1;
               } else {
                  parsedLogLevel = inputTimeout / 1000;
               }
            } else {
               parsedLogLevel = inputTimeout;
            }

            this.avs.setTimeout(this.handle, parsedLogLevel);
         }
      } else if (TextUtils.equals(key, PROP_KEY_DEBUG_LOG_OUTPUT)) {
         try {
            parsedLogLevel = Integer.parseInt(val);
         } catch (NumberFormatException e) {
            throw new AmEnginePropertyException("Internal state error: invalid log level " + val, 0);
         }

         // The range is inclusive: 0 and 4 are accepted, while -1 and 5 throw.
         if (0 <= parsedLogLevel && 4 >= parsedLogLevel) {
            this.avs.setDebugLevel(this.handle, parsedLogLevel);
         } else {
            throw new AmEnginePropertyException("Internal state error: invalid log level " + val, 0);
         }
      }
   }

   /**
    * Callers hold engineLock. Cleanup depends on the old status, so it runs before status is
    * overwritten; any change other than scanning to idle or updating to idle does no cleanup.
    */
   public final void applyStatus(int newStatus) {
      EngineLog.logVerbose(this.handle, "engine status is being changed from " + this.status + " to " + newStatus);
      if (this.status == STATUS_SCANNING && newStatus == STATUS_IDLE) {
         Iterator iterator = this.tempFiles.iterator();

         while(iterator.hasNext()) {
            File f = (File)iterator.next();
            // A failed delete only logs, and the loop goes on with the next file.
            if (f != null && f.exists() && !f.delete()) {
               EngineLog.logWarning(this.handle, "failed to delete temporary files");
            }
         }
      }

      if (this.status == STATUS_UPDATING && newStatus == STATUS_IDLE) {
         this.update = null;
      }

      this.status = newStatus;
   }

   public final void startScan(ScanScope scope, String[] targetPackages, String[] targetPaths, byte[] targetDex, AmScanCallback callback) throws AmScanException {
      // && binds tighter than ||, so this throws when all three targets are null or when the
      // callback is null.
      if (targetPackages == null && targetPaths == null && targetDex == null || callback == null) {
         throw new AmScanException("Internal state error: an argument is null.", 0);
      }

      ScanItemType type;
      List<String> targetList = new ArrayList();
      String[] targets;
      int count;
      int index;
      String target;
      // Targets are taken in the order packages, paths, dex. An empty array counts as absent and
      // falls through to the next kind, so packages {} together with a non-empty paths array scans
      // the paths.
      if (targetPackages != null && targetPackages.length > 0) {
         if (targetPaths != null || targetDex != null) {
            EngineLog.logWarning(this.handle, "multiple scan target specified. ignoring.");
         }

         type = ScanItemType.APPLICATION;
         targets = targetPackages;
         count = targetPackages.length;

         for(index = 0; index < count; ++index) {
            target = targets[index];
            // Null and empty entries are dropped, e.g. {"a", "", null} scans only "a"; if nothing
            // is left the call throws.
            if (!TextUtils.isEmpty(target)) {
               targetList.add(target);
            }
         }

         if (targetList.isEmpty()) {
            throw new AmScanException("Internal state error: an argument is empty.", 0);
         }
      } else if (targetPaths != null && targetPaths.length > 0) {
         if (targetPackages != null || targetDex != null) {
            EngineLog.logWarning(this.handle, "multiple scan target specified. ignoring.");
         }

         type = ScanItemType.FILE;
         targets = targetPaths;
         count = targetPaths.length;

         for(index = 0; index < count; ++index) {
            target = targets[index];
            if (!TextUtils.isEmpty(target)) {
               targetList.add(target);
            }
         }

         if (targetList.isEmpty()) {
            throw new AmScanException("Internal state error: an argument is empty.", 0);
         }
      } else {
         // Reached when neither array has entries, so a call such as packages {} with no paths and
         // no dex ends here with the empty-argument error.
         if (targetDex == null || targetDex.length <= 0) {
            throw new AmScanException("Internal state error: an argument is empty.", 0);
         }

         if (targetPackages != null || targetPaths != null) {
            EngineLog.logWarning(this.handle, "multiple scan target specified. ignoring.");
         }

         type = ScanItemType.DATA;
      }

      // Argument checks run before the lock is taken; the engine-state and status checks run under
      // it, so two callers cannot both see idle and both start.
      synchronized(this.engineLock) {
         this.checkEngineForScan();
         if (this.status != STATUS_IDLE) {
            throw new AmScanException("Internal state error: status is not STATUS_IDLE.", 0);
         }

         // The wrapper receives this engine and the handle along with the caller's callback.
         AvsScanCallbackImpl scanCb = new AvsScanCallbackImpl(this, this.handle, callback);
         boolean enableDexScan = false;
         // Only LOCAL turns on dex scanning in the tasks created below.
         switch(scope) {
         case ALL:
            this.scan = new FullScanManager(this.handle, scanCb);
            break;
         case LOCAL:
            this.scan = new StandardScanManager(this.handle, scanCb);
            enableDexScan = true;
            break;
         case CLOUD:
            this.scan = new QuickScanManager(this.handle, scanCb);
         }

         // Tasks are created while status is still idle, so a failure here leaves the engine idle
         // with nothing to roll back.
         try {
            switch(type) {
            case APPLICATION:
               this.scan.createScanTasks(targetList.toArray(new String[0]), true, enableDexScan);
               break;
            case FILE:
               this.scan.createScanTasks(targetList.toArray(new String[0]), false, enableDexScan);
               break;
            case DATA:
               this.scan.createDataScanTasks(targetDex, enableDexScan);
            }
         } catch (McsUpdateException ex) {
            throw new AmScanException(ex.getMessage(), 0);
         }

         // Status becomes scanning before the scan starts; if starting fails it is put back to
         // idle, which also runs the temp-file cleanup in applyStatus.
         this.applyStatus(STATUS_SCANNING);

         try {
            this.scan.startScan();
         } catch (McsUpdateException ex) {
            this.applyStatus(STATUS_IDLE);
            throw new AmScanException(ex.getMessage(), 0);
         }
      }
   }

   /**
    * A null context, or an engine that is already open or already closed, only logs a warning and
    * returns without changing anything.
    */
   public void open(Context context, int coreUsage) {
      if (context == null) {
         EngineLog.logWarning(this.handle, "context is null. do nothing for open.");
      } else {
         synchronized(this.engineLock) {
            if (this.avs.isOpen(this.handle)) {
               EngineLog.logWarning(this.handle, "internal state error: the security engine is already opened.");
            } else if (this.avs.isClosed(this.handle)) {
               EngineLog.logWarning(this.handle, "internal state error: the security engine is already closed.");
            } else {
               ThreadPolicy policy;
               switch(coreUsage) {
               case USE_SINGLE_CORE:
                  policy = ThreadPolicy.MIN;
                  break;
               case USE_QUARTER_CORES:
                  policy = ThreadPolicy.CONSERV;
                  break;
               case USE_HALF_CORES:
                  policy = ThreadPolicy.COOP;
                  break;
               case USE_ALL_CORES:
                  policy = ThreadPolicy.MAX;
                  break;
               default:
                  // Values other than 1 to 4: a negative value maps to MIN, 0 and anything up to
                  // the processor count log a warning and leave the engine unopened, and anything
                  // above the count maps to MAX. With 8 processors, 6 is rejected and 9 gives MAX.
                  if (coreUsage < 0) {
                     policy = ThreadPolicy.MIN;
                  } else if (coreUsage <= Runtime.getRuntime().availableProcessors()) {
                     EngineLog.logWarning(this.handle, "Invalid value of core_usage");
                     return;
                  } else {
                     policy = ThreadPolicy.MAX;
                  }
               }

               // The engine receives the application context, not the context passed in.
               if (this.avs.open(this.handle, context.getApplicationContext(), policy)) {
                  // getInfo takes engineLock again; Java monitors are reentrant, so this nested
                  // call does not block.
                  AmEngineInfo info = this.getInfo();
                  EngineLog.logDebug(this.handle, "engine version: " + info.getEngineVersion() + ", DB version: " + info.getDatabaseVersion());
               } else {
                  EngineLog.logWarning(this.handle, "failed to open scan engine");
               }
            }
         }

      }
   }

   public void update(String sales, AmEngineUpdateCallback callback) throws AmEngineUpdateException {
      EngineLog.logVerbose(this.handle, "AmEngine update()");
      // Only null is rejected, and it is rejected before the lock is taken; an empty sales string
      // is passed on.
      if (sales == null) {
         throw new AmEngineUpdateException("Internal state error: sales_code is null.", 0);
      } else {
         synchronized(this.engineLock) {
            this.prepareUpdate();
            // Status is set before the request is sent; if sending throws,
            // applyStatus(STATUS_IDLE) also drops the update manager.
            this.applyStatus(STATUS_UPDATING);

            try {
               this.update.updateFromServer(this.handle, new AmUpdateListener(this, this.handle, callback, this.update), sales);
            } catch (McsUpdateException ex) {
               this.applyStatus(STATUS_IDLE);
               throw new AmEngineUpdateException(ex.getMessage(), 0);
            }
         }
      }
   }

   public void updateFromFile(String path, AmEngineUpdateCallback callback) throws AmEngineUpdateException {
      EngineLog.logVerbose(this.handle, "AmEngine updateFromFile()");
      // Unlike update, this rejects an empty string as well as null.
      if (path != null && !path.isEmpty()) {
         synchronized(this.engineLock) {
            this.prepareUpdate();
            this.applyStatus(STATUS_UPDATING);

            try {
               this.update.updateFromFile(this.handle, path, false, new AmUpdateListener(this, this.handle, callback, this.update));
            } catch (McsUpdateException ex) {
               this.applyStatus(STATUS_IDLE);
               throw new AmEngineUpdateException(ex.getMessage(), 0);
            }
         }
      } else {
         throw new AmEngineUpdateException("Internal state error: path is null or an empty string.", 0);
      }
   }

   /**
    * All checks run under engineLock. The manager's cancelScan is reached only when status is
    * scanning and the manager reports a scan in progress, and status itself is not changed here.
    */
   public void cancelScan() throws AmScanException {
      EngineLog.logVerbose(this.handle, "AmEngine cancelScan()");
      synchronized(this.engineLock) {
         this.checkEngineForScan();
         if (this.status != STATUS_SCANNING) {
            throw new AmScanException("Internal state error: status is not STATUS_SCANNING.", 0);
         }

         if (this.scan == null) {
            throw new AmScanException("Internal state error: the scan engine is not initialized.", 0);
         }

         if (!this.scan.isScanning()) {
            throw new AmScanException("Internal state error: the previous scan is already finished.", 0);
         }

         this.scan.cancelScan();
      }

   }

   /**
    * Only valid while status is updating and an update is running. UpdateManager.cancel is static, so
    * it does not use this.update.
    */
   public void cancelUpdate() throws AmEngineUpdateException {
      EngineLog.logVerbose(this.handle, "AmEngine cancelUpdate()");
      synchronized(this.engineLock) {
         this.checkEngineForUpdate();
         if (this.status != STATUS_UPDATING) {
            throw new AmEngineUpdateException("Internal state error: status is not STATUS_UPDATING.", 0);
         }

         if (!UpdateManager.isUpdating()) {
            throw new AmEngineUpdateException("Internal state error: the previous update is already finished.", 0);
         }

         if (this.update == null) {
            this.update = UpdateManager.getInstance();
         }

         UpdateManager.cancelUpdate();
      }

   }

   public int getStatus() {
      return this.status;
   }

   public void close() {
      EngineLog.logVerbose(this.handle, "AmEngine close()");
      synchronized(this.engineLock) {
         // An already closed handle returns quietly; a handle that was never opened still reaches
         // avs.close.
         if (this.avs.isClosed(this.handle)) {
            return;
         }

         // A failed close only logs; status and the scan and update managers are left as they are.
         if (!this.avs.close(this.handle)) {
            EngineLog.logWarning(this.handle, "failed to close scan engine");
         }

      }
   }

   public AmEngineInfo getInfo() {
      synchronized(this.engineLock) {
         // Before open or after close, both version strings are empty and the engine is not
         // queried.
         return !this.avs.isOpen(this.handle) || this.avs.isClosed(this.handle) ? new AmEngineInfo("", "") : new AmEngineInfo(this.avs.getEngineVersion(this.handle), this.avs.getVersion(this.handle));
      }
   }

   public int getProgress() {
      // The manager's progress is multiplied by 100 and truncated, e.g. 0.456 gives 45; before the
      // first scan, scan is null and 0 is returned.
      return this.scan == null ? 0 : (int)(this.scan.getProgress() * 100.0F);
   }

   /**
    * Both arguments must be non-null. The value is applied to the engine first, so a rejected
    * value leaves the stored entry unchanged; the return is the previously stored value, or null
    * if there was none.
    */
   public String setProperty(String key, String val) throws AmEnginePropertyException, NullPointerException {
      if (key != null && val != null) {
         synchronized(this.propertyLock) {
            String[] keys = supportedProperties;
            int count = keys.length;

            for(int index = 0; index < count; ++index) {
               String s = keys[index];
               if (s.equals(key)) {
                  this.applyProperty(key, val);
                  return (String)this.properties.put(key, val);
               }
            }

            throw new AmEnginePropertyException("Internal state error: not supported property.", 0);
         }
      } else {
         throw new NullPointerException();
      }
   }

   /**
    * Returns the stored string, not a value read back from the engine; a supported key that was
    * never stored gives null.
    */
   public String getProperty(String key) throws AmEnginePropertyException, NullPointerException {
      if (key == null) {
         throw new NullPointerException();
      } else {
         synchronized(this.propertyLock) {
            String[] keys = supportedProperties;
            int count = keys.length;

            for(int index = 0; index < count; ++index) {
               String s = keys[index];
               if (s.equals(key)) {
                  return (String)this.properties.get(key);
               }
            }

            throw new AmEnginePropertyException("Internal state error: not supported property.", 0);
         }
      }
   }

   /**
    * Locked entry point for changing status, for code that does not already hold engineLock.
    */
   public void setStatusSafely(int newStatus) {
      synchronized(this.engineLock) {
         this.applyStatus(newStatus);
      }
   }

   public static enum ScanScope {
      ALL,
      LOCAL,
      CLOUD;

      private ScanScope() {
      }

      /**
       * Builds a new array on each call, so a caller that changes the returned array does not
       * affect later calls.
       */
      public static ScanScope[] allScopes() {
         return new ScanScope[]{ALL, LOCAL, CLOUD};
      }
   }
}
