/*
 * Wraps a raw byte array as an AmScanResult that passes null for both superclass fields.
 */
package com.samsung.android.lib.seatbelt.am.impl;

import com.samsung.android.lib.seatbelt.am.AmScanResult;

public class DataScanResult extends AmScanResult {
  public final byte[] data;

  public DataScanResult(byte[] data) {
    super(null, (String) null);

    this.data = data;
  }

  public byte[] getData() {
    return data;
  }
}
