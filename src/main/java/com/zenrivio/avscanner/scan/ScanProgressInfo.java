package com.zenrivio.avscanner.scan;

/**
 * Represents the progress information of a scan operation.
 */
public class ScanProgressInfo {
    public int remainingTasks = 0;
    public float currentProgress = 0f;
    public float step;

    /**
     * Sets scan progress data
     */
    public void setInfo(final int numberOfTasks) {
        remainingTasks = numberOfTasks;
        currentProgress = 0f;

        // Progress is a fraction from 0 to 1, not a percentage. For example, 4 tasks give a step
        // of 0.25. Zero tasks would make the step Infinity.
        step = 1.0F / numberOfTasks;
    }

    public int getNumberOfRemainTask() {
        return remainingTasks;
    }

    /**
     * Float steps may not sum exactly to 1.0. For example, 3 × (1/3f) can land just off 1.
     */
    public void increaseProgress() {
        currentProgress += step;
        remainingTasks--;
    }

    /**
     * Gets the current progress of scan operation.
     * @return the percentage of the progress.
     */
    public float getCurrentProgress() {
        return currentProgress;
    };
}
