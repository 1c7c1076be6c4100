package com.zenrivio;

/**
 * The three steps of one update run: start, run and finish.
 */
public interface LifecycleCallback {
    void startUpdate();

    void runUpdate();

    void finishUpdate();

} // --- LifecycleCallback
