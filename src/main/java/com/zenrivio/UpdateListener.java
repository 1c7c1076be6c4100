package com.zenrivio;

/**
 * Receives status for one update started through UpdateManager. Progress reports each scanner's
 * progress and operation as int values. Failures arrive through onError, and the start, the
 * cancel and the result each have their own call.
 */
public interface UpdateListener {
    /**
     * Update progress notification method.
     *
     * @param scannerId
     *            id of the scanner being updated
     * @param progress
     *            progress so far
     * @param max
     *            progress at the end
     * @param operation
     *            the update operation under way
     */
    void onProgress(int scannerId, int progress, int max, int operation);

    /**
     * Error report method during update process.
     *
     * @param scannerId
     *            id of the scanner that failed
     * @param errorCode
     *            error code
     * @param errorMessage
     *            error message
     */
    void onError(int scannerId, int errorCode, String errorMessage);

    /**
     * Result method. Called once version status is checked.
     *
     * @param updated
     *            whether the engine version changed
     */
    void onResult(boolean updated);

    /**
     * Called when the update is cancelled.
     */
    void onCancelled();

    /**
     * Called when the update has started, before it runs.
     */
    void onStarted();

} // --- UpdateListener
