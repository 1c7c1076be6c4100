package com.zenrivio;

/**
 * Receives status for one update started through UpdateManager. Progress reports steps and byte
 * counts as int values. Failures arrive through onError, and cancellation and completion each have
 * their own call.
 */
public interface UpdateListener {
    /**
     * Update progress notification method.
     *
     * @param currentStep
     *            current step
     * @param totalSteps
     *            total steps
     * @param bytesCompleted
     *            total downloaded bytes
     * @param totalBytes
     *            total update bytes
     */
    void onProgress(int currentStep, int totalSteps, int bytesCompleted, int totalBytes);

    /**
     * Error report method during update process.
     *
     * @param errorType
     *            error type
     * @param errorCode
     *            error code
     * @param errorMessage
     *            error message
     */
    void onError(int errorType, int errorCode, String errorMessage);

    /**
     * Result method. Called once version status is checked.
     *
     * @param versionStatus
     *            version status
     */
    void onResult(boolean versionStatus);

    /**
     * Called when the update is cancelled.
     */
    void onCancelled();

    /**
     * Called when the update has finished.
     */
    void onFinished();

} // --- UpdateListener
