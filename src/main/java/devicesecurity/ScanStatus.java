package devicesecurity;

import com.samsung.android.sm.devicesecurity.sdk.ScanResult;

/**
 * Mutable holder. The counts start at 0 and scanResult starts as null.
 */
public final class ScanStatus {
    public int fileCount;
    public ScanResult scanResult;
    public int threatCount;
}
