/*
 * Carries a package name and threat category as an AmScanResult for application scans.
 */
package com.samsung.android.lib.seatbelt.am.impl;

import com.samsung.android.lib.seatbelt.am.AmScanResult;

public class ApplicationScanResult extends AmScanResult {

  public ApplicationScanResult(String packageName, String threatCategory) {
    super(packageName, threatCategory);
  }
}
