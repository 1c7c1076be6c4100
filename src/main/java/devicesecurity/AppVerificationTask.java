/*
 * Runs one package-verification request: it sets how long a scan may take, collects the APK files
 * behind the request URI, and either allows the install at once or hands the files to an
 * AppVerificationScanTask backed by an AmEngine. While the scan runs, run() polls the session's
 * state every 100 ms and keeps extending the platform's verification timeout. On its own timeout
 * it cancels the scan and records the package as timed out. A category-3 result holds the install
 * and starts a verification activity in the security package; the other outcomes shown end in
 * allowVerification. The session is shared with the scan task through its fields and locked on the
 * session object; the engine is closed and the session cleared at the end of run().
 */
package devicesecurity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.os.UserManager;
import android.provider.Settings;

import com.samsung.android.lib.seatbelt.am.AmEngine;
import com.samsung.android.lib.seatbelt.am.AmScanException;
import com.samsung.android.lib.seatbelt.am.AmScanResult;

import layout.EngineUtils;
import app.seatbelt.SeatbeltDsLog;
import app.seatbelt.SeatbeltLog;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Instances are set up through public fields before run() is called; context and apkUri are
 * dereferenced without null checks, so both must be set.
 */
public final class AppVerificationTask implements Runnable {
    public Context context;
    /**
     * May be null: every timeout extension and every allowVerification call are then skipped, so
     * no verification answer is sent from this class.
     */
    public PackageManager packageManager;
    /**
     * Points to either a single APK file or a directory whose top-level .apk files are scanned;
     * the same path also selects the file whose signing certificate is checked.
     */
    public Uri apkUri;
    /**
     * Passed to PackageManager when extending or answering the verification, and used as the row
     * id in the provider inserts.
     */
    public int verificationId;
    public String packageName;
    /**
     * When false, run() allows the verification before looking at any files.
     */
    public boolean scanEnabled;
    /**
     * Shared with the scan task: run() polls its state and reads its result, and clears it after
     * the engine is closed.
     */
    public AppVerificationScanTask scanSession;
    /**
     * Scan budget in milliseconds, measured from scanStartTime; once exceeded, the scan is
     * canceled and the package recorded as timed out.
     */
    public long timeoutMillis;
    /**
     * Only passed to the analytics log when a threat is detected.
     */
    public String requesterName;

    @Override // java.lang.Runnable
    public final void run() {
        SeatbeltDsLog.debug("AppVerificationTask.run:");
        // Start time for the total duration logged at the end of run().
        long currentTimeMillis = System.currentTimeMillis();
        if (ScanUtils.hasVerifierTimeout(this.context)) {
            this.timeoutMillis = 30000L;
            UserManager userManager = (UserManager) this.context.getSystemService(Context.USER_SERVICE);
            if (userManager.hasUserRestriction(UserManager.ENSURE_VERIFY_APPS)) {
                this.timeoutMillis = 15000L;
                // Takes the larger of the two global settings, each 17000 when absent, and keeps a
                // 2000 ms margin below it only if it does not exceed 15000: settings of 10000 and
                // 12000 give 12000 and a budget of 10000, while the defaults (17000 > 15000) keep
                // 15000.
                long verifierTimeout = Math.max(
                        Settings.Global.getLong(this.context.getContentResolver(), "verifier_timeout", 17000L),
                        Settings.Global.getLong(this.context.getContentResolver(), "verifier_timeout_samsung", 17000L));
                if (verifierTimeout <= this.timeoutMillis) {
                    this.timeoutMillis = verifierTimeout - 2000L;
                }
            }
        }
        // Extends only when the verifier timeout check is false. In that case timeoutMillis keeps
        // whatever value the creator gave it. The allow code is applied if the extension runs out.
        if (!ScanUtils.hasVerifierTimeout(this.context) && this.packageManager != null) {
            this.packageManager.extendVerificationTimeout(this.verificationId, PackageManager.VERIFICATION_ALLOW,
                    this.timeoutMillis);
        }
        // The scan budget is counted from here, after the timeout setup, not from
        // currentTimeMillis above.
        long scanStartTime = System.currentTimeMillis();
        if (!this.scanEnabled) {
            SeatbeltDsLog.warn("AppVerificationTask.run: No scan is enabled = " + this.verificationId);
            allowVerification(this.verificationId);
            return;
        }
        // A path that does not exist leaves scanPaths empty, which is handled below by allowing
        // the install.
        String path = this.apkUri.getPath();
        ArrayList<String> scanPaths = new ArrayList<>();
        File file = new File(path);
        if (file.exists()) {
            if (file.isDirectory()) {
                SeatbeltDsLog.debug("AppVerificationTask: " + path + " is a directory");
                File[] listFiles = file.listFiles();
                if (listFiles != null && listFiles.length > 0) {
                    // Only direct children are taken; subdirectories are skipped and the suffix is
                    // matched case-insensitively, so base.APK is included.
                    for (File apkFile : listFiles) {
                        if (!apkFile.isDirectory() && apkFile.getName().toLowerCase().endsWith(".apk")) {
                            scanPaths.add(apkFile.getPath());
                        }
                    }
                }
            } else {
                SeatbeltDsLog.info("AppVerificationTask: verifying file " + path);
                scanPaths.add(path);
            }
        }
        // An empty file list, or the one package name compared here, skips the scan and allows the
        // install.
        if (scanPaths.size() == 0 || "com.samsung.android.sm.test".equals(this.packageName)) {
            SeatbeltDsLog.warn("AppVerificationTask.run: No file is found. id = " + this.verificationId);
            allowVerification(this.verificationId);
            return;
        }
        new ScanUtils(this.context);
        // The certificate check reads the request path again; for a directory it expects a
        // base.apk inside, regardless of which .apk files were collected above.
        String certificatePath = this.apkUri.getPath();
        Certificate certificate = null;
        if (certificatePath != null) {
            String apkPath = new File(certificatePath).isDirectory() ? certificatePath.concat("/base.apk") : certificatePath;
            PackageInfo signedInfo = this.context.getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            Signature[] signatures = signedInfo != null ? signedInfo.signatures : null;
            // Only the first signer is checked; an unreadable archive, no signatures or a null
            // first entry leave certificate null, so the scan still runs.
            if (signatures == null || signatures.length == 0 || signatures[0] == null) {
                SeatbeltLog.warn("APK file open failed");
                certificate = null;
            } else {
                try {
                    CertificateFactory instance = CertificateFactory.getInstance("X.509");
                    // The signature bytes are the encoded certificate, which the X.509 factory
                    // parses; a parse error leaves certificate null.
                    certificate = (X509Certificate) instance.generateCertificate(
                            new ByteArrayInputStream(signatures[0].toByteArray()));
                } catch (CertificateException e) {
                    SeatbeltLog.warn("Certification parse failed");
                }
            }
        }
        String hashHexString;
        if (certificate != null) {
            try {
                // SHA-256 over the whole encoded certificate, turned into a string by
                // ScanUtils.toHexUpper; any failure yields null and the scan proceeds.
                MessageDigest digest = MessageDigest.getInstance("SHA-256");
                byte[] encoded = certificate.getEncoded();
                digest.reset();
                digest.update(encoded, 0, encoded.length);
                hashHexString = ScanUtils.toHexUpper(digest.digest());
            } catch (CertificateEncodingException | NoSuchAlgorithmException e) {
                SeatbeltLog.warn("Certification data is corrupted");
                hashHexString = null;
            }
        } else {
            hashHexString = null;
        }
        // Packages signed with a known certificate are allowed without scanning
        if (hashHexString != null && ScanUtils.knownHashes.containsValue(hashHexString)) {
            SeatbeltDsLog.debug("This is Example Corp app, no need to verify.");
            allowVerification(this.verificationId);
            return;
        }
        SeatbeltLog.info("Scanning for verification package = " + this.packageName);
        if (this.scanEnabled) {
            AppVerificationScanTask scanTask = new AppVerificationScanTask();
            // The new session starts in state 1 with no error and is published to scanSession
            // before the scan begins, so the wait loop and the timeout cancel read the same
            // object.
            scanTask.state = 1;
            scanTask.errorCode = 0;
            scanTask.context = this.context;
            (scanTask.engine = new AmEngine()).open(this.context, AmEngine.USE_SINGLE_CORE);
            scanTask.packageName = this.packageName;
            scanTask.errorCode = 0;
            scanTask.failed = false;
            scanTask.canceled = false;
            this.scanSession = scanTask;
            String[] paths = scanPaths.toArray(new String[0]);
            // Queueing the paths and moving to state 2 happen under the session's lock, the same
            // lock taken for cancel and for the final engine close; scanNext is called only after
            // every path is queued.
            synchronized (scanTask) {
                scanTask.pendingPaths = new ArrayDeque<>();
                scanTask.status = 4;
                SeatbeltDsLog.debug("AppVerificationScanTask.scan: runs scan");
                scanTask.startTime = System.currentTimeMillis();
                scanTask.state = 2;
                scanTask.pendingPaths.addAll(Arrays.asList(paths));
                scanTask.scanNext();
                SeatbeltDsLog.debug("AppVerificationScanTask.scan: scan is running");
            }
        } else {
            SeatbeltLog.info("Security engine feature is disabled");
        }
        // First deadline for re-extending the platform timeout, 10 s ahead; it is refreshed inside
        // the loop.
        long extendDeadline = System.currentTimeMillis() + 10000L;
        AppVerificationScanTask session = this.scanSession;
        // If the session is not in state 2 here, no waiting happens and the else branch at the end
        // allows the install.
        if (session != null && session.state == 2) {
            // Makes the timeout block run at most once; after it the loop still waits for the
            // state to leave 2.
            boolean timedOut = false;
            // Waits for the scan, extending the verification timeout while it runs
            do {
                // The timeout block cancels only a scan that is still in state 2 with no error
                // code; cancel sets state 3, which ends the loop at its next check.
                if (System.currentTimeMillis() - scanStartTime > this.timeoutMillis && !timedOut) {
                    SeatbeltLog.warn("Scan for verification is timeout");
                    if (this.scanEnabled) {
                        AppVerificationScanTask runningTask = this.scanSession;
                        if (runningTask.state == 2) {
                            synchronized (runningTask) {
                                if (runningTask.engine != null && runningTask.state == 2) {
                                    // A nonzero errorCode means the scan already failed, so cancel
                                    // is not attempted.
                                    if (runningTask.errorCode != 0) {
                                        SeatbeltDsLog.warn("AppVerificationScanTask.cancelScan: scan has been failed. can not cancel");
                                    } else {
                                        SeatbeltDsLog.debug("AppVerificationScanTask.cancelScan: canceling scan task");
                                        try {
                                            runningTask.canceled = true;
                                            // canceled and state 3 are set before the engine call,
                                            // so the session reads as canceled even when
                                            // cancelScan throws; finish() is then called on the
                                            // session.
                                            runningTask.state = 3;
                                            runningTask.engine.cancelScan();
                                            SeatbeltDsLog.debug("AppVerificationScanTask.cancelScan: canceled successfully ");
                                        } catch (AmScanException e) {
                                            SeatbeltDsLog.logException(e);
                                            SeatbeltDsLog.error(e.getMessage());
                                            runningTask.finish();
                                        }
                                    }
                                } else {
                                    SeatbeltDsLog.warn("AppVerificationScanTask.cancelScan: scan is not running");
                                }
                            }
                        }
                    }
                    SeatbeltDsLog.debug("AppVerificationTask.deleteThreatWhenVerificationTimeOut: delete threat");
                    int deletedRows;
                    try {
                        // Removes any threat row stored under the package name; an
                        // IllegalArgumentException from the resolver counts as zero rows, so no
                        // broadcast is sent.
                        deletedRows = this.context.getContentResolver()
                                .delete(Uri.withAppendedPath(ProviderUris.threatUri, this.packageName), null, null);
                    } catch (IllegalArgumentException e) {
                        SeatbeltDsLog.error("Exception with ContentResolver : " + e);
                        deletedRows = 0;
                    }
                    // The removal broadcast goes out only when at least one row was deleted.
                    if (deletedRows > 0) {
                        Intent removedIntent = new Intent();
                        removedIntent.setAction("com.samsung.android.sm.security.service.ACTION_THREAT_PACKAGE_REMOVED");
                        removedIntent.setData(Uri.parse("package:" + this.packageName));
                        ScanUtils.broadcastToSecurityApps(this.context, removedIntent);
                    }
                    // Records the id and package in the timed-out table; with a null packageName
                    // nothing is inserted.
                    insertPackageRecord(this.verificationId, this.packageName);
                    timedOut = true;
                }
                // Re-extends by 10 s once less than 1.5 s of the current extension remains, so
                // with 100 ms polls a new extension is asked for about every 8.5 s; the local
                // deadline is reset even when the extension call is skipped.
                if (extendDeadline - System.currentTimeMillis() < 1500L) {
                    if (!ScanUtils.hasVerifierTimeout(this.context) && this.packageManager != null) {
                        this.packageManager.extendVerificationTimeout(this.verificationId,
                                PackageManager.VERIFICATION_ALLOW, 10000L);
                    }
                    extendDeadline = System.currentTimeMillis() + 10000L;
                }
                // Polls every 100 ms and rereads scanSession each time, because the loop condition
                // reads its state.
                SystemClock.sleep(100L);
                session = this.scanSession;
            } while (session.state == 2);
            AmScanResult result;
            // Only category 3 counts as a detection; any other result, or none, takes the clean
            // path.
            if (session != null && session.detectedResult != null && session.detectedResult.getCategory() == 3) {
                result = this.scanSession.detectedResult;
            } else {
                result = null;
            }
            int id = this.verificationId;
            String verifiedPackage = this.packageName;
            if (result == null) {
                allowVerification(id);
                if (verifiedPackage != null) {
                    ContentValues cleanValues = new ContentValues();
                    AppVerificationScanTask finishedTask = this.scanSession;
                    // A clean row is written only for a scan that ended without cancel or failure
                    // and without a category-3 result; the log line after it is written either
                    // way.
                    if (finishedTask != null && !finishedTask.canceled && !finishedTask.failed
                            && (finishedTask.detectedResult == null || finishedTask.detectedResult.getCategory() != 3)) {
                        cleanValues.put("_id", Integer.valueOf(id));
                        cleanValues.put("package_name", verifiedPackage);
                        SeatbeltLog.info("Scan for verification results 'verified as clean' = ".concat(verifiedPackage));
                    }
                    if (cleanValues.size() > 0) {
                        this.context.getContentResolver()
                                .insert(Uri.withAppendedPath(ProviderUris.appVerificationUri, Integer.toString(id)), cleanValues);
                    }
                    SeatbeltLog.info("Scan for verification results 'clean' = ".concat(verifiedPackage));
                }
            } else {
                SeatbeltDsLog.debug("AppVerificationTask.onDetected: notify detection.");
                boolean localDetected = this.scanSession != null && this.scanSession.detectedResult != null
                        && this.scanSession.detectedResult.getCategory() == 3;
                boolean cloudDetected = this.scanSession != null && this.scanSession.detectedResult != null
                        && this.scanSession.detectedResult.getCategory() == 3;
                if (this.packageManager != null) {
                    // Holds the install for up to one hour. If no answer comes in that time, it is
                    // rejected. The expiration extra below uses the same hour.
                    this.packageManager.extendVerificationTimeout(id, PackageManager.VERIFICATION_REJECT, 3600000L);
                }
                // Threat row keyed by the verification id and inserted under the app-verification
                // URI for that id.
                ContentValues threatValues = new ContentValues();
                threatValues.put("_id", Integer.valueOf(id));
                threatValues.put("package_name", verifiedPackage);
                if (result.getCategory() == 3) {
                    SeatbeltDsLog.debug("AppVerificationScanThread.showAppVerificationDialog: set malware info");
                    String threatPath = result.getPath();
                    threatValues.put("category", Integer.valueOf(result.getCategory()));
                    threatValues.put("risk", Integer.valueOf(result.getRisk()));
                    threatValues.put("threat_name", result.getDetectedName());
                    threatValues.put("url", result.getDetailedUrl());
                    AnalyticsLogger.sendDetectedAppLog(verifiedPackage, threatValues.getAsString("threat_name"), this.requesterName, threatPath);
                    if (localDetected) {
                        threatValues.put("local_detected_time", Long.valueOf(result.getTimestamp()));
                    }
                    if (cloudDetected) {
                        threatValues.put("cloud_detected_time", Long.valueOf(result.getTimestamp()));
                    }
                    threatValues.put("time", Long.valueOf(result.getTimestamp()));
                    this.context.getContentResolver()
                            .insert(Uri.withAppendedPath(ProviderUris.appVerificationUri, Integer.toString(id)), threatValues);
                    Intent verificationIntent = new Intent("com.samsung.android.sm.security.appverification.ACTION_VERIFICATION_REQUIRED");
                    verificationIntent.setFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    verificationIntent.setPackage(this.context.getPackageName());
                    // Reads label, icon and version from the flagged archive; if it cannot be
                    // parsed the install is allowed instead of showing the activity.
                    PackageInfo packageArchiveInfo = this.context.getPackageManager().getPackageArchiveInfo(threatPath, 0);
                    if (packageArchiveInfo == null) {
                        SeatbeltLog.warn("No package information from archive");
                        allowVerification(id);
                    } else {
                        String versionName = packageArchiveInfo.versionName;
                        ApplicationInfo applicationInfo = packageArchiveInfo.applicationInfo;
                        // Both source paths are set to the archive path so loadIcon and loadLabel
                        // read resources from the uninstalled APK.
                        applicationInfo.sourceDir = threatPath;
                        applicationInfo.publicSourceDir = threatPath;
                        Drawable loadIcon = applicationInfo.loadIcon(this.context.getPackageManager());
                        Bitmap bitmap = null;
                        if (loadIcon != null) {
                            // Only bitmap-backed icons are sent; other drawable types and bitmaps
                            // whose allocation reaches 262144 bytes are dropped, leaving a null
                            // icon extra. A 128x128 ARGB_8888 icon uses 65536 bytes and is kept;
                            // 256x256 uses exactly 262144 and is dropped.
                            if (loadIcon instanceof BitmapDrawable) {
                                bitmap = ((BitmapDrawable) loadIcon).getBitmap();
                                if (bitmap != null && bitmap.getAllocationByteCount() >= 262144) {
                                    SeatbeltLog.warn(new StringBuilder("Icon size is too large.").append(verifiedPackage).append(": size = ")
                                            .append(bitmap.getAllocationByteCount()).toString());
                                    bitmap.recycle();
                                    bitmap = null;
                                }
                            } else {
                                SeatbeltLog.warn("invalid icon resource : " + verifiedPackage);
                            }
                        } else {
                            SeatbeltLog.warn("No icon : " + verifiedPackage);
                        }
                        String label = applicationInfo.loadLabel(this.context.getPackageManager()).toString();
                        verificationIntent.putExtra("com.samsung.android.sm.security.appverification.EXTRA_THREAT_PACKAGE_ICON", bitmap);
                        verificationIntent.putExtra("com.samsung.android.sm.security.appverification.EXTRA_THREAT_PACKAGE_NAME", label);
                        verificationIntent.putExtra("com.samsung.android.sm.security.appverification.EXTRA_THREAT_PACKAGE_VERSION", versionName);
                        verificationIntent.putExtra("android.content.pm.extra.VERIFICATION_ID", id);
                        verificationIntent.putExtra("com.samsung.android.sm.security.appverification.EXTRA_THREAT_NAME", result.getDetectedName());
                        verificationIntent.putExtra("com.samsung.android.sm.security.appverification.EXTRA_THREAT_CATEGORY", result.getCategory());
                        verificationIntent.putExtra("com.samsung.android.sm.security.appverification.EXTRA_THREAT_RISK", result.getRisk());
                        verificationIntent.putExtra("com.samsung.android.sm.security.appverification.EXTRA_THREAT_URL", result.getDetailedUrl());
                        verificationIntent.putExtra("com.samsung.android.sm.security.appverification.EXTRA_THREAT_DETECTED_TIME", result.getTimestamp());
                        if (localDetected) {
                            verificationIntent.putExtra("com.samsung.android.sm.security.appverification.EXTRA_LOCAL_SCAN_THREAT_DETECTED_TIME",
                                    result.getTimestamp());
                        }
                        if (cloudDetected) {
                            verificationIntent.putExtra("com.samsung.android.sm.security.appverification.EXTRA_CLOUD_SCAN_THREAT_DETECTED_TIME",
                                    result.getTimestamp());
                        }
                        verificationIntent.putExtra("com.samsung.android.sm.security.appverification.EXTRA_VERIFICATION_PENDING_EXPIRATION_TIME",
                                SystemClock.elapsedRealtime() + 3600000L);
                        // The activity is started only when the security package declares
                        // activities and one that resolves for this action belongs to that
                        // package; the first such match is used.
                        boolean started = false;
                        try {
                            String securityPackage = ProviderUris.securityPackageName;
                            // A missing package throws NameNotFoundException and a null activities
                            // array throws on length; both land in the catch and end with
                            // allowing.
                            if (this.packageManager.getPackageInfo(securityPackage, PackageManager.GET_ACTIVITIES)
                                    .activities.length > 0) {
                                Intent queryIntent = new Intent("com.samsung.android.sm.security.appverification.ACTION_VERIFICATION_REQUIRED");
                                queryIntent.setPackage(securityPackage);
                                Iterator<ResolveInfo> it = this.packageManager.queryIntentActivities(queryIntent, 64).iterator();
                                while (it.hasNext()) {
                                    ResolveInfo next = it.next();
                                    if (next.activityInfo.packageName.equals(ProviderUris.securityPackageName)) {
                                        verificationIntent.setClassName(ProviderUris.securityPackageName, next.activityInfo.name);
                                        this.context.startActivity(verificationIntent);
                                        started = true;
                                        break;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            SeatbeltDsLog.logException(e);
                            SeatbeltDsLog.error(e.getMessage());
                        }
                        // If no activity was started, the install is allowed instead of being left
                        // on the one-hour reject hold.
                        if (!started) {
                            allowVerification(id);
                        }
                    }
                } else {
                    allowVerification(id);
                }
            }
        } else {
            allowVerification(this.verificationId);
        }
        SeatbeltDsLog.debug("AppVerificationTask.run: terminating. (scan time = " + (System.currentTimeMillis() - currentTimeMillis) + "ms)");
        // Closes the engine under the session lock, the same lock used when the scan was started
        // and canceled, then drops the session.
        if (this.scanEnabled) {
            AppVerificationScanTask finishedSession = this.scanSession;
            if (finishedSession != null) {
                synchronized (finishedSession) {
                    AmEngine engine = finishedSession.engine;
                    if (engine != null) {
                        EngineUtils.closeEngine(engine, AppVerificationScanTask.class.getName());
                    }
                }
                this.scanSession = null;
            }
        }
        SeatbeltDsLog.debug("AppVerificationTask.run: terminated.");
    }

    /**
     * Answers the verification with ALLOW through ScanUtils.verifyPendingInstall; when the timeout
     * check is false it first extends by 60 s with ALLOW as the fallback code. With a null
     * packageManager nothing is sent.
     */
    public final void allowVerification(int id) {
        PackageManager packageManager = this.packageManager;
        if (packageManager != null) {
            SeatbeltDsLog.info("AppVerificationTask.verificationAllow: id =" + id);
            if (!ScanUtils.hasVerifierTimeout(this.context)) {
                packageManager.extendVerificationTimeout(id, PackageManager.VERIFICATION_ALLOW, 60000L);
            }
            ScanUtils.verifyPendingInstall(packageManager, id, PackageManager.VERIFICATION_ALLOW);
        }
    }

    /**
     * Inserts an id and package row under the timed-out URI for this id; a null package name skips
     * the insert.
     */
    public final void insertPackageRecord(int id, String packageName) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("_id", Integer.valueOf(id));
        contentValues.put("package_name", packageName);
        if (packageName != null) {
            this.context.getContentResolver().insert(Uri.withAppendedPath(ProviderUris.appVerificationTimedOutUri, Integer.toString(id)), contentValues);
        }
    }
}
