/*
 * Resolves package names from floating feature config, with defaults, and parses twelve fixed
 * content URIs for the device security provider. Everything is computed once, when the class is
 * initialised, so later config changes are not seen. The URIs share one hard-coded authority and
 * differ only in their path, and they do not depend on either package name.
 */
package devicesecurity;

import android.net.Uri;

import app.seatbelt.FloatingFeatures;

public abstract class ProviderUris {
  /**
   * Uses the configured value if one is present, otherwise the literal default.
   */
  public static final String securityPackageName = FloatingFeatures.getStringOrDefault("SEC_FLOATING_FEATURE_SMARTMANAGER_CONFIG_PACKAGE_NAME", "com.samsung.android.sm");
  public static final String devicesecurityPackageName;
  public static final Uri historyUri;
  public static final Uri threatUri;
  public static final Uri preferenceUri;
  public static final Uri serviceUri;
  public static final Uri appVerificationUri;
  public static final Uri scanInProgressUri;
  public static final Uri aasaUri;
  public static final Uri scanningProgressUri;
  public static final Uri updateProgressUri;
  public static final Uri appVerificationTimedOutUri;
  public static final Uri incrementalPostInstallUri;
  public static final Uri packageStateUri;

  static {
    // The device security UI package falls back to the Smart Manager package
    String smartManagerPackage = FloatingFeatures.getStringOrDefault("SEC_FLOATING_FEATURE_SMARTMANAGER_CONFIG_PACKAGE_NAME", "com.samsung.android.sm");
    // If the UI package key is unset, the name resolved just above is used instead. For example,
    // with neither key configured, both names equal the literal default.
    devicesecurityPackageName = FloatingFeatures.getStringOrDefault("SEC_FLOATING_FEATURE_DEVICESECURITY_CONFIG_UI_PACKAGE_NAME", smartManagerPackage);
    historyUri = Uri.parse("content://com.samsung.android.sm.security.devicesecurityprovider/history");
    threatUri = Uri.parse("content://com.samsung.android.sm.security.devicesecurityprovider/threat");
    preferenceUri = Uri.parse("content://com.samsung.android.sm.security.devicesecurityprovider/preference");
    serviceUri = Uri.parse("content://com.samsung.android.sm.security.devicesecurityprovider/service");
    appVerificationUri = Uri.parse("content://com.samsung.android.sm.security.devicesecurityprovider/app_verification");
    scanInProgressUri = Uri.parse("content://com.samsung.android.sm.security.devicesecurityprovider/scan_in_progress");
    aasaUri = Uri.parse("content://com.samsung.android.sm.security.devicesecurityprovider/aasa");
    scanningProgressUri = Uri.parse("content://com.samsung.android.sm.security.devicesecurityprovider/scanning_progress");
    updateProgressUri = Uri.parse("content://com.samsung.android.sm.security.devicesecurityprovider/update_progress");
    appVerificationTimedOutUri = Uri.parse("content://com.samsung.android.sm.security.devicesecurityprovider/app_verification_timed_out");
    incrementalPostInstallUri = Uri.parse("content://com.samsung.android.sm.security.devicesecurityprovider/incremental_post_install");
    packageStateUri = Uri.parse("content://com.samsung.android.sm.security.devicesecurityprovider/package_state");
  }
}
