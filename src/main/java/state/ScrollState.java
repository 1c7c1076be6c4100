package state;

import android.app.Activity;

import devicesecurity.ScanPolicyObserver;

/**
 * The settings screen's controller: it holds the screen and the observer that refreshes it when
 * the scan policy changes, and unregisters that observer on release.
 */
public final class ScrollState {
    public final int kind;
    public Activity activity;
    public ScanPolicyObserver observer;

    public ScrollState(int kind) {
        this.kind = kind;
    }

    public final void release() {
        if (activity != null && observer != null) {
            activity.getContentResolver().unregisterContentObserver(observer);
        }
        observer = null;
        activity = null;
    }
}
