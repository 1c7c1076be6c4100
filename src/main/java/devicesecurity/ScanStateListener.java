package devicesecurity;

/**
 * Callback pair for the start and the end of a scan, each given the scan id.
 */
public interface ScanStateListener {
    public void onStarted(int scanId);
    public void onFinished(int scanId);
}
