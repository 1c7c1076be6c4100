package devicesecurity;

import com.samsung.android.sm.devicesecurity.sdk.ScanResult;

/**
 * Mutable holder. The engine bits start at 0 and scanResult starts as null.
 */
public final class ScanStatus {
    public int expectedEngines;
    public ScanResult scanResult;
    public int reportedEngines;
}
