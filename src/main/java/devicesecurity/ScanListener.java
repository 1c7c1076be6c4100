/*
 * Callback told the task type when a scan task finishes or is cancelled.
 */
package devicesecurity;

public interface ScanListener {
    void onScanFinished(int taskType);
    void onScanCancelled(int taskType);
}
