package com.zenrivio;

/// Item that has to be scanned.
public class ScanItem {

    public enum ScanItemType {
        APPLICATION("application"),
        FILE("file"),
        DATA("data");

        public String getValue() {
            return value;
        }

        ScanItemType(String _value) {
            value = _value;
        }

        public final String value;
    }

    public final String name;
    public final byte[] data;
    /**
     * The only mutable field. The completion callback replaces it with the label reported by a
     * labeled task.
     */
    public String label;
    public final ScanItemType type;
    public final boolean flagged;

    /**
     * The owning scanner. The completion callback uses it to route results and count progress.
     */
    public final ScanManager scanner;

    /**
     * Constructs a new {@link ScanItem} with given scanManager, type, name and label.
     *
     * @param scanManager
     *            scanManager for scanning item
     * @param type
     *            type for ScanItem
     * @param fullPath
     *            name of ScanItem
     * @param label
     *            label of ScanItem
     * @param flagged
     *            flag of ScanItem
     */
    public ScanItem(ScanManager scanManager, ScanItemType type, String fullPath, String label, boolean flagged) {
        // Path-based items carry no bytes, so getData returns null for them.
        this.data = null;
        this.scanner = scanManager;
        this.type = type;
        this.name = fullPath;
        this.label = label;
        this.flagged = flagged;
    }

    public ScanManager getScanner() {
        return scanner;
    }

    /**
     * Constructs a new {@link ScanItem} with given scanManager, type and data.
     *
     * @param scanManager
     *            scanManager for scanning
     * @param type
     *            type for ScanItem
     * @param data
     *            data for data type ScanItem
     * @param needClean
     *            flag of ScanItem
     */
    public ScanItem(ScanManager scanManager, ScanItemType type, byte[] data, boolean needClean) {
        // Data items have no path or label. Both start as empty strings rather than null, and the
        // flag comes from needClean.
        this.scanner = scanManager;
        this.name = "";
        this.label = "";
        this.type = type;
        this.data = data;
        this.flagged = needClean;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public ScanItemType getType() {
        return type;
    }

    public byte[] getData() {
        return data;
    }

    public boolean isFlagged() {
        return flagged;
    }

} // --- ScanItem
