/*
 * Computes device, region and user feature flags when the application process starts. It publishes
 * each flag as a JVM system property holding "1" or "0", so code in the process can test it
 * through the static is() helpers without reading CSC features, floating features or build
 * properties again. Each private helper reads one source and reduces it to that "1"/"0" form: a
 * CSC feature string, the sub-feature list, SystemProperties, the build type or the current user
 * id. init() runs from onCreate(), and is() answers only reflect the device after it has run,
 * because an unset property reads as the default.
 */
package com.samsung.android.sm.base;

import android.app.Application;
import android.os.Build;
import android.os.SystemClock;
import android.os.SystemProperties;
import android.os.UserHandle;
import android.text.TextUtils;
import android.util.secutil.Log;

import com.samsung.android.feature.SemCscFeature;
import com.samsung.android.feature.SemFloatingFeature;

public class SmApplication extends Application {

    private static final String TAG = SmApplication.class.getSimpleName();

    /**
     * Calling init() after super.onCreate() sets the flags before this process creates its
     * activities, services and receivers.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        init();
    }

    private void init() {
        // currentThreadTimeMillis counts CPU time of the calling thread, not wall-clock time, so
        // the logged duration leaves out time the thread spent blocked.
        long start = SystemClock.currentThreadTimeMillis();

        // Publish feature flags as "1"/"0" system properties, read back via is()
        System.setProperty("chn.dualdashboard", isDualDashboardCHN());
        // This flag must be set before "battery.app.powersaving" below, because
        // isBatteryAppLockingUIEnabled reads it back with System.getProperty. If it came later,
        // that read would return null and the battery flag would be "0" on every device.
        System.setProperty("chn.autorun", isAutoRunEnabled());
        System.setProperty("chn.data_use_dlg", isDataUseWarnDlgEnbled());
        System.setProperty("chn.donut.bigfont_scale", shouldApplyBigFontScale());
        System.setProperty("chn.data.traffic_mngr", shouldApplyTrafficMngr());
        System.setProperty("chn.security.root_alert", isRootingAlertEnabled());
        System.setProperty("chn.ram.normal_system", shouldBeSystemAppCategorized());
        System.setProperty("chn.security.local_clound_scan", isLocalCloudScanEnabled());
        // Junk-file list and deep clean both test the "storageclean" sub-feature, so these two
        // properties always hold the same value.
        System.setProperty("chn.storage.junkfile_list", isJunkFileListEnabled());
        System.setProperty("chn.storage.deap_clean", isDeepCleanEnabled());
        System.setProperty("chn.private.applock", isPrivateAppLockEnabled());
        System.setProperty("security.remove", shouldRemoveSecurity());
        System.setProperty("ind.uds", isUDS());
        System.setProperty("storage.junk.autoclean", isAutoCleanEanbled());
        System.setProperty("dashboard.rogue.alert", isRogueAlertEnabled());
        // This value comes from the autorun property set above rather than from a feature source.
        // It is "1" exactly when "chn.autorun" is "0", for example on a non-China device or for a
        // non-owner user.
        System.setProperty("battery.app.powersaving", isBatteryAppLockingUIEnabled());
        System.setProperty("screen.res.tablet", isTablet());
        System.setProperty("screen.hw.dual", isDualScreen());
        System.setProperty("user.owner", isOwnerUser());
        System.setProperty("user.developer", isDeveloper());

        long end = SystemClock.currentThreadTimeMillis();
        Log.secE(TAG, "Initialization took " + (end - start) + "ms");
    }

    /**
     * A missing property counts as "0", and any value other than exactly "1" gives false, "true"
     * included.
     */
    public static boolean is(String propName) {
        return "1".equals(System.getProperty(propName, "0"));
    }

    /**
     * The default applies only when the property is absent, so passing "1" makes a flag that
     * init() never set read as true.
     */
    public static boolean is(String propName, String defaultValue) {
        return "1".equals(System.getProperty(propName, defaultValue));
    }

    /**
     * Only the owner user gets "1"; every other user id, such as a secondary user, gets "0".
     */
    private String isOwnerUser() {
        return UserHandle.myUserId() == UserHandle.USER_OWNER ? "1" : "0";
    }
    private String isDeveloper() {
        // Only the "eng" and "userdebug" build types count; a "user" build gives "0".
        return Build.TYPE.equals("eng") || Build.TYPE.equals("userdebug") ? "1" : "0";
    }

    /**
     * Matching is by substring on the whole config string, not by whole token, and a null or empty
     * string gives "0". For example, the value "applock,storageclean" makes
     * getSubFeature("applock") return "1".
     */
    private String getSubFeature(String subFeature) {
        String value = SemCscFeature.getInstance().getString("CscFeature_SmartManager_ConfigSubFeatures");
        return !TextUtils.isEmpty(value) && value.contains(subFeature) ? "1" : "0";
    }

    /**
     * Only the exact value "dual_dashboard" gives "1"; any other or missing value gives "0".
     */
    private String isDualDashboardCHN() {
        return "dual_dashboard".equals(SemCscFeature.getInstance().getString("CscFeature_SmartManager_ConfigDashboard")) ? "1" : "0";
    }

    private String shouldApplyTrafficMngr() {
        return getSubFeature("trafficmanager");
    }

    private String isPrivateAppLockEnabled() {
        return getSubFeature("applock");
    }

    private String isJunkFileListEnabled() {
        return getSubFeature("storageclean");
    }

    private String isDeepCleanEnabled() {
        return getSubFeature("storageclean");
    }

    private String isLocalCloudScanEnabled() {
        return getSubFeature("devicesecurity");
    }

    private String shouldBeSystemAppCategorized() {
        return getSubFeature("backgroundapp");
    }

    private String isRootingAlertEnabled() {
        return getSubFeature("rootbadgefeature");
    }

    private String shouldRemoveSecurity() {
        // The result is "1" only when the sales code equals one of the four listed codes exactly;
        // the comparison is case-sensitive.
        String salesCode = SystemProperties.get("ro.csc.sales_code");
        return "XAS".equals(salesCode) || "SPR".equals(salesCode)
                || "VMU".equals(salesCode) || "BST".equals(salesCode) ? "1" : "0";
    }

    /**
     * The logic is inverted: getSubFeature returns "0" when the disable token is absent, so auto
     * clean is on unless "DISABLEAUTOCLEAN" appears in the sub-feature list.
     */
    private String isAutoCleanEanbled() {
        return "0".equals(getSubFeature("DISABLEAUTOCLEAN")) ? "1" : "0";
    }

    /**
     * The rogue alert uses the same inverted test, so it is on unless "DISABLEROGUEPOPUP" is
     * listed.
     */
    private String isRogueAlertEnabled() {
        return "0".equals(getSubFeature("DISABLEROGUEPOPUP")) ? "1" : "0";
    }

    private String isTablet() {
        // This is a substring check, so a characteristics value such as "tablet,nosdcard" still
        // counts as a tablet.
        String type = SystemProperties.get("ro.build.characteristics");
        return type != null && type.contains("tablet") ? "1" : "0";
    }

    private String isDualScreen() {
        return SemFloatingFeature.getInstance().getBoolean("SEC_FLOATING_FEATURE_COMMON_SUPPORT_DUAL_DISPLAY") ? "1" : "0";
    }

    /**
     * && binds tighter than ||, so this is true for the ChinaNalSecurity policy alone, or for
     * country code CHINA (any case) together with sales code PAP. Country CHINA with any other
     * sales code gives false.
     */
    private boolean isChina() {
        return "ChinaNalSecurity".equals(SemCscFeature.getInstance().getString("CscFeature_Common_ConfigLocalSecurityPolicy"))
                || "CHINA".equalsIgnoreCase(SystemProperties.get("ro.csc.country_code")) && "PAP".equals(
                SystemProperties.get("ro.csc.sales_code"));
    }
    
    private boolean isJapan() {
        // The result is true only for the three exact tel-number types listed.
        String telNumType = SemCscFeature.getInstance().getString("CscFeature_Contact_ConfigTelNumType");
        return "DCM".equals(telNumType) || "KDDI".equals(telNumType) || "SBM".equals(telNumType);
    }

    /**
     * The data-use dialog and the big font scale both simply mirror isChina().
     */
    private String isDataUseWarnDlgEnbled() {
        return isChina() ? "1" : "0";
    }

    private String shouldApplyBigFontScale() {
        return isChina() ? "1" : "0";
    }

    private String isAutoRunEnabled() {
        // Both conditions are required, so a secondary user on a China device gets "0".
        return UserHandle.myUserId() == UserHandle.USER_OWNER && isChina() ? "1" : "0";
    }

    private String isBatteryAppLockingUIEnabled() {
        return "0".equals(System.getProperty("chn.autorun")) ? "1" : "0";
    }

    private String isUDS() {
        // contains() is case-sensitive, so only the upper-case token "UDS" in the sub-feature list
        // enables this.
        return getSubFeature("UDS");
    }
}
