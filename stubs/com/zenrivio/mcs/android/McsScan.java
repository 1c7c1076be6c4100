// Stand-in for the engine SDK's com.zenrivio.mcs.android.McsScan (the SDK's jar is not available):
// the Android scan object, which adds tasks that scan an installed package's APK.
package com.zenrivio.mcs.android;

import android.content.pm.PackageInfo;

import com.zenrivio.AndroidMcsConfig;
import com.zenrivio.mcs.McsBase;
import com.zenrivio.mcs.McsException;
import com.zenrivio.mcs.McsParameter;
import com.zenrivio.mcs.McsProperty;
import com.zenrivio.mcs.McsScanBase;

public class McsScan extends McsScanBase {
    private final McsBase mcs;

    public McsScan(McsBase mcs, McsParameter[] scanParam, McsProperty.Set scanProp, Callback cb) throws McsException {
        super(mcs, scanParam, scanProp, cb);
        this.mcs = mcs;
    }

    /** A task whose result is reported under a label of its own. */
    public interface LabeledTask {
        String getLabel();
    }

    /**
     * Scans the APK of an installed package; its label is the APK's path. An unknown package
     * gives McsException(0, 6).
     */
    public static class ApplicationTask extends FileScanTask implements LabeledTask {
        public ApplicationTask(McsScan scan, String packageName, McsParameter[] params, McsProperty.Set prop, Object userData) throws McsException {
            super(scan, apkPath(scan, packageName), params, prop, userData);
        }

        private static String apkPath(McsScan scan, String packageName) throws McsException {
            PackageInfo info = ((AndroidMcsConfig) scan.mcs).loadPackageInfo(packageName);
            if (info == null || info.applicationInfo == null || info.applicationInfo.sourceDir == null) {
                throw new McsException(0, 6, "Invalid Android package name is given");
            }
            return info.applicationInfo.sourceDir;
        }

        @Override
        public String getLabel() {
            return filePath;
        }
    }
}
