package com.zenrivio.avscanner.scan;

import com.zenrivio.avscanner.task.AvsScanTaskNote;

/**
 * Callback interface for scan event.
 */
public interface AvsScanCallback {
    /**
     * Scan started.
     */
    void started();

    /**
     * Scanned a clean file.
     * @param note the task note associated with the cleaned file.
     */
    void clean(AvsScanTaskNote note);

    /**
     * Scanned an infected file.
     * @param infected the threats detected.
     */
    void detected(InfectedObject infected);

    /**
     * Scanned a file, but clean status is unknown
     * @param note the task note associated with the file.
     */
    void detectedUnknown(AvsScanTaskNote note);

    /**
     * Scan error
     * @param errorMcs MCS error code
     * @param errorMsg the error message base on MCS error code
     */
    void error(int errorMcs, String errorMsg);

    /**
     * Scan finished successfully.
     */
    void finished();

    /**
     * Scan was canceled.
     */
    void canceled();
}
