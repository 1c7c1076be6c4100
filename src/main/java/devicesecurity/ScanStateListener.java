package devicesecurity;

/**
 * Callback pair for a task that completed and one that was canceled, each given its id.
 */
public interface ScanStateListener {
    public void onCompleted(int scanId);
    public void onCanceled(int scanId);
}
