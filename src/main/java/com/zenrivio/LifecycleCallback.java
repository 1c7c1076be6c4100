package com.zenrivio;

/**
 * Callbacks for start, pause and stop notifications.
 */
public interface LifecycleCallback {
    void onStart();

    void onPause();

    void onStop();

} // --- LifecycleCallback
