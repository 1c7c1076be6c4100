/*
 * Static helpers and per-context routines that feed a package scanner through content-provider
 * tables. syncInstalledApps mirrors installed non-system apps into the history table, and
 * selectScanTargets reads that table back, puts requested packages first and orders the rest by
 * APK size. describePackage and describeSignatures build indented text summaries from the version,
 * zip-entry hashes and signing certificates. recordThreat upserts the threat table and broadcasts
 * the package, while getThreatPackages reads that table back into name-to-source-dir maps.
 * Instance fields are fixed in the constructors, where the device-security flag is derived once
 * from the CSC sub-feature string.
 */
package devicesecurity;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.samsung.android.feature.SemFloatingFeature;
import com.samsung.android.sm.devicesecurity.AppVerificationService;

import app.seatbelt.CscFeatures;
import app.seatbelt.SeatbeltDsLog;
import app.seatbelt.SeatbeltLog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class ScanUtils {

    /**
     * Maps a label to a 64-character uppercase hex string, the same format toHexUpper produces for
     * a 32-byte digest.
     */
    public static final HashMap<String, String> knownHashes;
    /**
     * Installer package names that isTrustedForegroundApp looks for in each foreground process's
     * package list.
     */
    public static final StringList trustedInstallers;
    /**
     * Columns read from the history table by syncInstalledApps and selectScanTargets.
     */
    public static final String[] scanProjection;
    /**
     * Columns queried from the threat table by getThreatPackages, which reads only package_name
     * from them.
     */
    public static final String[] idProjection;
    public final Context context;
    public final EventLogger reporter;
    /**
     * True when the CSC sub-feature string contains devicesecurity; together with localOnly false
     * it makes selectScanTargets reorder packages by size.
     */
    public final boolean isDeviceSecurity;
    public final boolean localOnly;
    /**
     * Consulted by checkNetworkAllowed for the Wi-Fi usage setting.
     */
    public final PreferenceStore network;

    static {
        HashMap<String, String> hashes = new HashMap<>();
        hashes.put("platform", "34DF0E7A9F1CF1892E45C056B4973CD81CCF148A4050D11AEA4AC5A65F900A42");
        hashes.put("shared", "32C332B4AD0F837CDA2E2B342974AEA5D5708616DC40C9FBAD665AB338CBEA36");
        hashes.put("media", "02280123F03CF1D289A3861390BECBCC0CADD5000D16B484251CE0FD99004652");
        hashes.put("release", "B9A42DD5FC4E054889AE4127A6274CEC64E75C41733D42F5991E7019F9EA5CAF");
        hashes.put("application", "4A6FCCDA080B3057DC3F98641D00F4F7E268F2F2D95CD77D9A034276AA3D192A");
        hashes.put("nfc", "929959F151D84B2680DF15670D4AAEA3E5B7EB3B7C3C4F367DF9632E4E9C5D02");
        hashes.put("connect", "0231BD7597DBCAF02037EA8AA7E3574EC11B3A771AF8BB9F152D79D6A07DB6CF");
        hashes.put("bixby", "3DAAD72889C80547BAE04BA6468387E9C879A76B2113E69226145E5CEF82D043");
        knownHashes = hashes;
        StringList installers = new StringList();
        installers.add("com.android.vending");
        installers.add("com.sec.android.app.samsungapps");
        trustedInstallers = installers;
        idProjection = new String[]{"_id", "package_name"};
        scanProjection = new String[]{"package_name", "public_source_dir"};
    }

    /**
     * Upserts a threat row keyed by package name and then announces it. The update targets the
     * package's own URI under threatUri, and a new row is inserted only when that update changes
     * no row, so repeated calls for one package refresh its row instead of adding another.
     * scanMode is stored in the category column and key in the url column.
     */
    public static void recordThreat(Context context, String packageName, String info, int scanMode,
            int risk, String key, long time, long localDetectedTime, long cloudDetectedTime) {
        ContentValues cv = new ContentValues();
        cv.put("package_name", packageName);
        cv.put("threat_name", info);
        cv.put("category", Integer.valueOf(scanMode));
        cv.put("risk", Integer.valueOf(risk));
        cv.put("url", key);
        cv.put("time", Long.valueOf(time));
        cv.put("local_detected_time", Long.valueOf(localDetectedTime));
        cv.put("cloud_detected_time", Long.valueOf(cloudDetectedTime));
        ContentResolver resolver = context.getContentResolver();
        Uri uri = ProviderUris.threatUri;
        if (resolver.update(Uri.withAppendedPath(uri, packageName), cv, null, null) <= 0) {
            context.getContentResolver().insert(uri, cv);
        }
        // The package data URI carries the package name to receivers; broadcastToSecurityApps then
        // pins the intent to each security package in turn.
        Intent intent = new Intent();
        intent.setAction("com.samsung.android.sm.security.service.ACTION_THREAT_PACKAGE_ADDED");
        Uri data = Uri.parse("package:" + packageName);
        intent.setData(data);
        broadcastToSecurityApps(context, intent);

        // The survey broadcast goes out only when an application context exists and the floating
        // feature flag is on; extra is omitted for a null package name.
        Context c = context.getApplicationContext();
        if (c != null && SemFloatingFeature.getInstance().getBoolean("SEC_FLOATING_FEATURE_CONTEXTSERVICE_ENABLE_SURVEY_MODE")) {
            ContentValues values = new ContentValues();
            values.put("app_id", "com.samsung.android.sm");
            values.put("feature", "MWAP");
            if (packageName != null) {
                values.put("extra", packageName);
            }
            Intent contextServiceAppUsage = new Intent();
            contextServiceAppUsage.setAction("com.samsung.android.providers.context.log.action.USE_APP_FEATURE_SURVEY");
            contextServiceAppUsage.putExtra("data", values);
            contextServiceAppUsage.setPackage("com.samsung.android.providers.context");
            c.sendBroadcast(contextServiceAppUsage);
        }
        return;
    }

    /**
     * Hashes the stream with SHA-256 and returns lowercase hex, or null when SHA-256 is
     * unavailable. The byte count is taken from available() at entry and read in chunks of at most
     * 4096, so 10000 available bytes are read as 4096, 4096, then 1808.
     */
    public static String sha256Stream(InputStream inputStream) throws IOException {
        byte[] buffer = new byte[4096];
        int numBytes = inputStream.available();
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
        do {
            int read = numBytes >= 4096 ? 4096 : numBytes;
            int readc = inputStream.read(buffer, 0, read);
            md.update(buffer, 0, readc);
            numBytes -= readc;
        } while (numBytes > 0);
        StringBuilder hexStringBuilder = new StringBuilder(2 * md.getDigestLength());
        byte[] digest = md.digest();
        // Masking with 0xFF maps a negative byte into 0 to 255, and values below 16 get a leading
        // zero so every byte yields exactly two digits: 0x0A becomes 0a, -1 becomes ff, and a
        // 32-byte digest gives 64 characters.
        for (byte b : digest) {
            if ((b & 0xFF) < 16) {
                hexStringBuilder.append('0');
            }
            hexStringBuilder.append(Integer.toHexString(b & 0xFF));
        }
        return hexStringBuilder.toString();
    }

    /**
     * Same SHA-256 and lowercase hex encoding as sha256Stream, but over the whole array in one
     * update; returns null when SHA-256 is unavailable.
     */
    public static String sha256Hex(byte[] data) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
        md.update(data, 0, data.length);
        StringBuilder hexStringBuilder = new StringBuilder(2 * md.getDigestLength());
        byte[] digest = md.digest();
        for (byte b : digest) {
            if ((b & 0xFF) < 16) {
                hexStringBuilder.append('0');
            }
            hexStringBuilder.append(Integer.toHexString(b & 0xFF));
        }
        return hexStringBuilder.toString();
    }

    /**
     * Hex-encodes without hashing, two digits per byte, then uppercases: bytes 0x0A and 0xFF give
     * 0AFF.
     */
    public static String toHexUpper(byte[] hash) {
        String hex;
        StringBuilder hexStringBuilder = new StringBuilder(2 * hash.length);
        for (byte b : hash) {
            if ((b & 0xFF) < 16) {
                hexStringBuilder.append('0');
            }
            hexStringBuilder.append(Integer.toHexString(b & 0xFF));
        }
        hex = hexStringBuilder.toString();
        return hex.toUpperCase();
    }

    /**
     * Preloaded here means the FLAG_SYSTEM bit is set in the package's ApplicationInfo.
     */
    public static boolean isPreloaded(Context context, String packageName) {
        boolean preloaded = false;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getPackageInfo(packageName, 0).applicationInfo;
            // An unknown package counts as not preloaded.
            preloaded = (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            return preloaded;
        } catch (PackageManager.NameNotFoundException e) {
            SeatbeltDsLog.warn("ScanUtils.isPreload: NameNotFoundException: " + e.getMessage());
            return false;
        }
    }

    /**
     * Looks only at foreground processes. The first trusted installer package found decides the
     * result, and the search ends there.
     */
    public static boolean isTrustedForegroundApp(AppVerificationService aVS) {
        List<ActivityManager.RunningAppProcessInfo> procList =
                ((ActivityManager) aVS.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        // A null process list is treated as no trusted app in the foreground.
        if (procList == null) {
            return false;
        }
        Iterator<ActivityManager.RunningAppProcessInfo> procIter = procList.iterator();
        while (procIter.hasNext()) {
            ActivityManager.RunningAppProcessInfo proc = procIter.next();
            if (proc.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                for (String selected : proc.pkgList) {
                    if (trustedInstallers.contains(selected)) {
                        // A trusted name alone is not enough: the matching package must also be a
                        // system app, so a trusted name installed as a user app returns false
                        // without checking further processes.
                        return isPreloaded(aVS, selected);
                    }
                }
            }
        }
        return false;
    }

    /**
     * Any stored value other than -1, including 0, counts as set; a missing setting reads as the
     * -1 default and gives false.
     */
    public static boolean hasVerifierTimeout(Context mContext) {
        long samsungVerifierTimeout = Settings.Global.getLong(mContext.getContentResolver(),
                "verifier_timeout_samsung", -1);
        return samsungVerifierTimeout != -1;
    }

    /**
     * Sends the same intent once per security package, rewriting its target package between sends;
     * when both names are equal only one broadcast goes out. The caller's intent is left targeting
     * the last package used.
     */
    public static void broadcastToSecurityApps(Context context, Intent intent) {
        String pkg = ProviderUris.securityPackageName;
        intent.setPackage(pkg);
        context.sendBroadcast(intent);
        String otherPkg = ProviderUris.devicesecurityPackageName;
        if (!otherPkg.equals(pkg)) {
            intent.setPackage(otherPkg);
            context.sendBroadcast(intent);
        }
    }

    /**
     * A null PackageManager makes this a no-op, so no verification result is reported for
     * callbackId.
     */
    public static void verifyPendingInstall(PackageManager packageManager, int callbackId, int verificationCode) {
        if (packageManager != null) {
            packageManager.verifyPendingInstall(callbackId, verificationCode);
        }
    }

    /**
     * Builds the preference store and event logger from the given context and derives
     * isDeviceSecurity; localOnly is false here, so a device-security build gets the size-based
     * ordering in selectScanTargets.
     */
    public ScanUtils(Context c) {
        context = c;

        network = new PreferenceStore(context);
        boolean sec = false;
        String config = CscFeatures.getConfigSubFeatures();
        if (!TextUtils.isEmpty(config) && config.contains("devicesecurity")) {
            sec = true;
        }
        isDeviceSecurity = sec;
        localOnly = false;
        reporter = new EventLogger(c);
    }

    /**
     * Same setup as the one-argument constructor, but passing true for localOnly turns off the
     * size-based ordering in selectScanTargets whatever isDeviceSecurity is.
     */
    public ScanUtils(Context c, boolean localOnly) {
        context = c;

        network = new PreferenceStore(context);
        boolean sec = false;
        String config = CscFeatures.getConfigSubFeatures();
        if (!TextUtils.isEmpty(config) && config.contains("devicesecurity")) {
            sec = true;
        }
        isDeviceSecurity = sec;
        this.localOnly = localOnly;
        reporter = new EventLogger(c);
    }

    /**
     * Adds a history row for each installed non-system app not already listed in the history table
     * with both a name and a source dir. System apps are skipped before any lookup.
     */
    public void syncInstalledApps() {
        Context c = context;
        List<ApplicationInfo> appList = c.getPackageManager()
                .getInstalledApplications(PackageManager.GET_META_DATA);

        ContentValues cv = new ContentValues();
        HashMap<String, String> appMap = new HashMap<>();

        try (Cursor cursor = c.getContentResolver().query(ProviderUris.historyUri, scanProjection, null,
                null, null)) {
            if (cursor != null) {
                int name = cursor.getColumnIndex("package_name");
                int source = cursor.getColumnIndex("public_source_dir");
                while (cursor.moveToNext()) {
                    // Rows missing either column stay out of appMap, so their packages take the
                    // update-or-insert path below.
                    if (cursor.getString(name) != null && cursor.getString(source) != null) {
                        appMap.put(cursor.getString(name),
                                cursor.getString(source));
                    }
                }
            }
        }

        for (ApplicationInfo info : appList) {
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) continue;
            if (!appMap.containsKey(info.packageName)) {
                cv.clear();
                cv.put("local_dat_version", "N/A");
                // If the update by package URI changes any row, no insert follows. Otherwise cv
                // still holds local_dat_version N/A, so the inserted row carries it along with the
                // name, source dir and two zeroed counters.
                if (c.getContentResolver().update(Uri.withAppendedPath(ProviderUris.historyUri, info.packageName),
                        cv, null, null) > 0) continue;
                cv.put("package_name", info.packageName);
                cv.put("public_source_dir", info.publicSourceDir);
                cv.put("cloud_last_scan", 0);
                cv.put("scloud_db_version", 0);
                c.getContentResolver().insert(ProviderUris.historyUri, cv);
            }
        }

        appList.clear();
        appMap.clear();
    }

    /**
     * Builds a newline-separated report, the count string first and then each key in the map's
     * insertion order, and hands it to reporter at the given level. For count 2 and keys a and b
     * the body is 2, a and b, each followed by a newline.
     */
    public void logPackageList(int level, LinkedHashMap packages, String count) {
        StringBuilder body = new StringBuilder();
        body.append(count).append('\n');
        Iterator iter = packages.keySet().iterator();
        while (iter.hasNext()) {
            String key = (String) iter.next();
            body.append(key).append('\n');
        }
        reporter.recordEvent(level, body.toString());
        body.setLength(0);
    }

    /**
     * Returns an indented block for one package: v with the version name, then a and d with the
     * SHA-256 hex of the manifest and the dex entry. An unknown package gives an empty string, and
     * a null source dir gives only the v line.
     */
    public String describePackage(String pname) {
        String sourceDir;
        StringBuilder buf = new StringBuilder("");
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(pname, 0);
            sourceDir = pi.applicationInfo.publicSourceDir;
            buf.append("    v:").append(pi.versionName).append('\n');
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
        if (sourceDir == null) {
            return buf.toString();
        }
        String a_sha = null;
        String d_sha = null;
        try (ZipFile zip = new ZipFile(new File(sourceDir))) {
            Enumeration<? extends ZipEntry> zipIter = zip.entries();
            while (zipIter.hasMoreElements()) {
                ZipEntry entry = zipIter.nextElement();
                // Names are uppercased so matching ignores case. The dex test is a suffix match,
                // so a nested path ending in classes.dex also counts, while the manifest must sit
                // at the archive root; in both cases only the first match is hashed.
                String entryName = entry.getName().toUpperCase();
                if (entryName.endsWith("CLASSES.DEX")) {
                    if (d_sha == null) {
                        d_sha = sha256Stream(zip.getInputStream(entry));
                    }
                } else if ((entryName.equals("ANDROIDMANIFEST.XML")) && a_sha == null) {
                    a_sha = sha256Stream(zip.getInputStream(entry));
                }
            }
        } catch (IOException ioEx) {
            // fall through
        }
        // An IOException while reading the archive leaves any unread hash null, and a null hash
        // prints as an empty value after its label.
        StringBuilder append = buf.append("    a:");
        if (a_sha == null) {
            a_sha = "";
        }
        append.append(a_sha).append('\n');
        StringBuilder append2 = buf.append("    d:");
        if (d_sha == null) {
            d_sha = "";
        }
        append2.append(d_sha).append('\n');
        return buf.toString();
    }

    /**
     * Selects scan targets from the package history entries matching `selection`.
     * Entries contained in `packages` come first; the others follow, ordered by APK size
     * and interleaved when device security is enabled and the scan is not local only.
     *
     * @param packages   Map whose package names are put first in the result
     * @param selection  Selection string to use in content query
     * @param args       Selection args to use in content query
     * @return LinkedHashMap containing the scan target's package names and source directories
     * as a key-value pair.
     */
    public LinkedHashMap selectScanTargets(LinkedHashMap packages, String selection, String[] args) {
        LinkedHashMap<String, String> target = new LinkedHashMap<>();
        LinkedHashMap<String, String> targetPackages = new LinkedHashMap<>();
        // Rows with a null name or source are skipped. Names found in packages go straight into
        // target in cursor order, so they come before everything else, while the rest collect in
        // targetPackages. A null cursor returns an empty map.
        try (Cursor cursor = context.getContentResolver().query(ProviderUris.historyUri, scanProjection, selection,
                args, null)) {
            if (cursor == null) {
                return target;
            }
            int name = cursor.getColumnIndex("package_name");
            int source = cursor.getColumnIndex("public_source_dir");

            SeatbeltLog.info("Searching scan target ...");
            while (cursor.moveToNext()) {
                if (cursor.getString(name) != null && cursor.getString(source) != null) {
                    SeatbeltLog.info("found: " + cursor.getString(name));

                    if (packages.containsKey(cursor.getString(name))) {
                        target.put(cursor.getString(name), cursor.getString(source));
                    } else {
                        targetPackages.put(cursor.getString(name),
                                cursor.getString(source));
                    }
                }
            }
        }

        // With isDeviceSecurity true and localOnly false the remaining packages are reordered by
        // APK size; otherwise they are appended in cursor order.
        if (isDeviceSecurity && !localOnly) {
            Map.Entry pair;
            Iterator iter;
            HashMap<String, Long> map = new HashMap<>();
            LinkedHashMap<String, String> sorted = new LinkedHashMap<>();
            // File.length gives 0 for a missing file, so such a package still sorts, as the
            // smallest.
            for (Map.Entry pair1 : targetPackages.entrySet()) {
                if (pair1.getKey() == null || pair1.getValue() == null) continue;
                String filePath = (String) pair1.getValue();
                File file = new File(filePath);
                // Store the pair (app, fileSize) if both keys and values are non-null
                map.put((String) pair1.getKey(), file.length());
            }
            // Count in descending order where the biggest sized app will be counted first
            int listSize = targetPackages.size();
            // Name and size of the biggest app not sorted yet
            String appName;
            long maxVal;
            // Selection sort: each pass scans every entry, skips those already in sorted and takes
            // the largest, and starting maxVal at -1 lets a size of 0 still be picked. Ties go to
            // whichever entry the HashMap iterates first. The result in sorted is largest first.
            for (int i = 0; i < listSize; i++) {
                appName = null;
                maxVal = -1L;
                iter = map.entrySet().iterator();
                while (iter.hasNext()) {
                    pair = (Map.Entry) iter.next();
                    if (pair.getKey() == null || sorted.containsKey(pair.getKey()))
                        continue; // Find a biggest value and its key
                    if (((Long) pair.getValue() > maxVal)) {
                        appName = (String) pair.getKey();
                        maxVal = (Long) pair.getValue();
                    }
                }
                if (maxVal != -1L) {
                    String origPath = targetPackages.get(appName);
                    sorted.put(appName, origPath);
                    SeatbeltDsLog.debug("put new app to sort list: " + appName + ", size : " + maxVal / 1048576.0);
                }
            }
            int step = 3;
            int sortedCount = sorted.size();
            // Three or fewer packages keep the plain largest-first order.
            if (sortedCount > 3) {
                String[] listData = new String[sortedCount];
                // Copy keys from sorted map to an array in reverse order
                int count = sortedCount - 1;
                // After the reversal listData is ascending, index 0 smallest and the last index
                // largest; the final loop reverses it back, so a higher index here means earlier
                // in the output.
                for (Map.Entry e : sorted.entrySet()) {
                    listData[count] = (String) e.getKey();
                    count--;
                }
                // Swap the first entry with the fifth one
                if (sortedCount > 4) {
                    // The smallest package trades places with the fifth-smallest.
                    if (sortedCount >= 0 && 4 <= sortedCount) {
                        String tmp = listData[0];
                        listData[0] = listData[4];
                        listData[4] = tmp;
                    }
                    SeatbeltDsLog.debug("swap : first one and 31");
                }
                // Swap the largest quarter with the entries at every third index
                int topLargeNum = sortedCount / 4;
                int indexForTargetPackages = sortedCount - topLargeNum;
                SeatbeltDsLog.debug("topLargeNum = " + topLargeNum + ", largeIndex = " + indexForTargetPackages);
                int index_remove = step;
                for (count = indexForTargetPackages; count < sortedCount; ++count) {
                    if (index_remove <= sortedCount && count <= sortedCount) {
                        String tmp = listData[index_remove];
                        listData[index_remove] = listData[count];
                        listData[count] = tmp;
                    }
                    SeatbeltDsLog.debug("swap " + index_remove + " and " + count);
                    index_remove += step;
                }
                // Put elements in the sorted array to an map
                sorted.clear();
                // Rebuilding from the last index restores the largest-first direction. With sizes
                // A8 B7 C6 D5 E4 F3 G2 H1, listData starts H G F E D C B A, the first swap gives D
                // G F E H C B A, the quarter swaps 3 with 6 and then 6 with 7 to give D G F B H C
                // A E, and the output order is E A C H B F G D.
                for (count = sortedCount - 1; count >= 0; --count) {
                    String origPath = targetPackages.get(listData[count]);
                    sorted.put(listData[count], origPath);
                    SeatbeltDsLog.debug("(after average) put new app to sort list: " + listData[count] + ", size : " + map.get(listData[count]) * 1.0 / 1048576.0);
                }
            }
            // Appends the reordered packages after the ones taken first from packages.
            for (Object o : sorted.entrySet()) {
                Map.Entry pair2 = (Map.Entry) o;
                target.put((String) pair2.getKey(), (String) pair2.getValue());
                SeatbeltDsLog.debug("put new app to merged: " + (String) pair2.getKey());
            }
        } else {
            for (Object j : targetPackages.entrySet()) {
                Map.Entry pair = (Map.Entry) j;
                target.put((String) pair.getKey(), (String) pair.getValue());
            }
        }

        return target;
    }

    /**
     * For each certificate in the history, writes sgN (the hash of the certificate bytes) and pkN
     * (the hash of its public key), both in lowercase hex.
     */
    public String describeSignatures(String pname) {
        StringBuilder buf = new StringBuilder("");
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(pname, PackageManager.GET_SIGNING_CERTIFICATES);
            // An unknown package or a null signingInfo gives an empty string.
            if (pi.signingInfo != null) {
                for (int i = 0; i < pi.signingInfo
                        .getSigningCertificateHistory().length; ++i) {
                    try {
                        // A certificate that fails to parse skips only its own index, so the
                        // numbering can have gaps, such as sg0 and sg2 without sg1.
                        CertificateFactory certFactory = CertificateFactory
                                .getInstance("X.509");
                        byte[] sig = pi.signingInfo
                                .getSigningCertificateHistory()[i].toByteArray();
                        X509Certificate cert = (X509Certificate) certFactory
                                .generateCertificate(new ByteArrayInputStream(sig));

                        buf.append("    ").append("sg").append(i).append(':')
                                .append(sha256Hex(sig)).append('\n');
                        buf.append("    ").append("pk").append(i).append(':')
                                .append(sha256Hex(cert.getPublicKey().getEncoded())).append('\n');
                    } catch (CertificateException certEx) {
                        // can't obtain certificate info
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException nameEx) {
            // no summary for this package
        }
        return buf.toString();
    }

    /**
     * Maps each package in the threat table, in ascending _id order, to its current public source
     * dir from the package manager rather than a stored value. Rows with a null name are skipped,
     * and packages no longer installed are logged and left out.
     */
    public LinkedHashMap getThreatPackages() {
        LinkedHashMap lmap = new LinkedHashMap();
        Context c = context;
        try (Cursor cursor = c.getContentResolver()
                .query(ProviderUris.threatUri, idProjection, null, null, "_id ASC")) {
            if (cursor == null) {
                return lmap;
            }
            int name = cursor.getColumnIndex("package_name");
            while (cursor.moveToNext()) {
                if (cursor.getString(name) == null) continue;
                try {
                    String pname = cursor.getString(name);
                    PackageInfo pkgInfo = c.getPackageManager()
                            .getPackageInfo(pname, PackageManager.GET_META_DATA);
                    lmap.put(pname, pkgInfo.applicationInfo.publicSourceDir);
                } catch (PackageManager.NameNotFoundException nameEx) {
                    SeatbeltDsLog.warn("ScanTaskThread.getThreatPackages: no package name "
                                    + cursor.getString(name));
                    SeatbeltDsLog.logException(nameEx);
                }
            }
        }

        return lmap;
    }

    /**
     * Returns false and records event 1 when there is no active network. Where
     * PreferenceStore.isChinaRegion holds, it also requires isWifiUsageAllowed and records event 2
     * otherwise; elsewhere an active network is enough.
     */
    public boolean checkNetworkAllowed() {
        Context c = context;
        ConnectivityManager cm = (ConnectivityManager) c
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isActive = false;
        if (cm != null) {
            isActive = cm.getActiveNetwork() != null;
        }
        if (!isActive) {
            SeatbeltLog.warn("No active network");
            EventLogger.insertEvent(c, 1, null);
            return false;
        }

        PreferenceStore net = network;
        if (PreferenceStore.isChinaRegion()) {
            if (!net.isWifiUsageAllowed()) {
                SeatbeltLog.warn("Network usage is not allowed");
                EventLogger.insertEvent(c, 2, null);
                return false;
            }
        }

        return true;
    }

}
