/*
 * Reports a file scan's threat category with no package name attached.
 */
package com.samsung.android.lib.seatbelt.am.impl;

import com.samsung.android.lib.seatbelt.am.AmScanResult;

public class FileScanResult extends AmScanResult {

  public FileScanResult(String threatCategory) {
    super(null, threatCategory);
  }
}
