package security.ui;

/**
 * What the protection fragment asks of the settings screen that hosts it.
 */
public interface SettingsCallbacks {
    /**
     * Asks for the auto-scan agreement; true when the install auto scan is being turned on.
     */
    void showAutoScanDialog(boolean isEnable);
}
