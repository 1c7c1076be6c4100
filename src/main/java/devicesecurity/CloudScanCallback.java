/*
 * Handles the per-file results of a cloud scan. For each APK path the engine finishes, it parses
 * the package and reads the stored result. If the result is a detection, it records the threat
 * with the organizer under source code 2. If the result is clean, it zeroes cloud_detected_time in
 * both the threat provider row and the organizer's cached values. Every parsed package is then
 * marked cloud-scanned and queued threats are flushed. onCompleted flushes again before handing
 * over to the base completion.
 */
package devicesecurity;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.Uri;

import app.seatbelt.SeatbeltDsLog;

import com.samsung.android.lib.seatbelt.am.AmScanResult;

public final class CloudScanCallback extends AsyncScanCallback
{
    public CloudScanCallback(Context context, ScanResultOrganizer config)
    {
        super(context, config);
    }

    public final void onCompleted()
    {
        // Flushing first means threats recorded for the last file are pushed before the base
        // completion runs.
        this.config.flushQueuedThreats();
        super.onCompleted();
        SeatbeltDsLog.debug("CloudScanCallback.onCompleted:");
    }

    public final void onFileScanned(String path)
    {
        if (path != null) {
            // A path that does not parse as an APK yields null and is ignored entirely, so it is
            // neither marked scanned nor flushed.
            PackageInfo packageinfo = super.getArchivePackageInfo(path);
            if (packageinfo != null) {
                boolean flag;
                // scanResults is checked before detectedResults. Only a stored value of 1 counts
                // as clean, so a stored 0 leaves flag false.
                if (super.scanResults.containsKey(path)) {
                    SeatbeltDsLog.debug((new StringBuilder()).append("CloudScanCallback.onFileScanned: successful = ").append(path).toString());
                    Integer integer = (Integer)super.scanResults.get(path);
                    if (integer != null && integer.intValue() == 1) {
                        flag = true;
                    } else {
                        flag = false;
                    }
                } else
                if (!super.detectedResults.containsKey(path)) {
                    // Neither map holds the path, so the scan is treated as failed, not clean.
                    SeatbeltDsLog.debug((new StringBuilder()).append("CloudScanCallback.onFileScanned: failure = ").append(path).toString());
                    flag = false;
                } else {
                    SeatbeltDsLog.debug((new StringBuilder()).append("CloudScanCallback.onFileScanned: threat = ").append(path).toString());
                    // The detection is passed on with source code 2; the local callback uses 1 or
                    // 3 depending on its mode.
                    super.config.setThreatInformation(packageinfo.packageName, (AmScanResult)super.detectedResults.get(path), 2);
                    flag = false;
                }
                ScanResultOrganizer organizer = super.config;
                // The organizer lock is also taken by LocalScanCallback around threatMap, so the
                // map and its cached values are not changed concurrently.
                synchronized (organizer)
                {
                    UpdateFlags updateflags = organizer.threatMap.get(packageinfo.packageName);
                    // Only packages already in threatMap are reset; a clean result for any other
                    // package changes nothing here.
                    if (updateflags != null && flag) {
                        SeatbeltDsLog.debug((new StringBuilder()).append("ScanResultOrganizer.notifyCloudScanClean: verified = ").append(packageinfo.packageName).toString());
                        Uri uri = Uri.withAppendedPath(ProviderUris.threatUri, packageinfo.packageName);
                        ContentValues contentvalues = new ContentValues();
                        contentvalues.put("cloud_detected_time", Long.valueOf(0L));
                        organizer.context.getContentResolver().update(uri, contentvalues, null, null);
                        // When cached values exist, they get the same zero so they match the
                        // provider row.
                        if (updateflags.values != null) {
                            updateflags.values.put("cloud_detected_time", Long.valueOf(0L));
                        }
                    }
                }
                // Runs for every parsed package, whether it was clean, a threat or a failure.
                super.config.markCloudScanned(packageinfo);
                super.config.flushQueuedThreats();
            }
        }
    }
}
