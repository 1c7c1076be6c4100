/*
 * Base for worker threads that track their progress through a small synchronized state machine and
 * report each accepted change to one listener. Subclasses must override run and drive the state
 * with updateState, while other threads can request cancellation or block in the wait helpers,
 * which poll the state by sleeping rather than waiting on a lock. Every state read and write goes
 * through this object's monitor, so updateState, getThreadState and cancelCurrentTask agree across
 * threads.
 */
package com.samsung.android.sm.devicesecurity;

import android.content.Context;
import android.os.SystemClock;

public class DeviceSecurityBaseThread extends Thread {
    protected enum State {
        INIT,
        IDLE,
        RUNNING,
        CANCELING,
        CANCELED,
        COMPLETED,
        FAILED,
        TERMINATING,
        TERMINATED;
    }

    public interface StateListener {
        void onStateChanged(State newState);
    }

    /** Context */
    protected Context mContext;

    /** Preferences */
    protected PreferenceData mPreference;

    private State mState;
    private StateListener mStateListener;

    public DeviceSecurityBaseThread(Context context) {

        /* Populate context and objects */
        mContext = context;
        // PreferenceData is built from the context here so subclasses can use it without creating
        // their own.
        mPreference = new PreferenceData(context);

        // Starting in INIT notifies no one, since no listener can be registered yet.
        mState = State.INIT;
    }

    /**
     * Called only from inside updateState, so the listener runs on the caller's thread while this
     * object's lock is held.
     */
    private synchronized void notifyStateChange(State newState) {
        if (mStateListener != null)
            mStateListener.onStateChanged(newState);
    }

    /**
     * Only one listener is kept; registering replaces any previous one, just as setStateListener
     * does.
     */
    protected final synchronized void registerStateListener(StateListener listener) {
        mStateListener = listener;
    }

    protected final synchronized void unregisterStateListener(StateListener listener) {
        // Clears only when the given listener is the current one, so a stale listener cannot
        // remove its replacement.
        if (mStateListener == listener)
            mStateListener = null;
    }

    protected final synchronized void setStateListener(StateListener listener) {
        mStateListener = listener;
    }

    /**
     * Returns true and notifies only for an allowed transition; otherwise the state stays as it is
     * and false comes back. Example: from COMPLETED, asking for CANCELED returns false, while
     * TERMINATING is accepted.
     */
    protected final synchronized boolean updateState(State newState) {
        boolean ret = false;

        switch (newState) {
            case IDLE:
                if (mState != State.INIT) {
                    break;
                }

                ret = true;
                mState = newState;
                notifyStateChange(newState);

                break;
            case RUNNING:
                // RUNNING may start straight from INIT, skipping IDLE; RUNNING to RUNNING is
                // refused.
                if (mState != State.IDLE && mState != State.INIT) {
                    break;
                }

                ret = true;
                mState = newState;
                notifyStateChange(newState);

                break;
            case CANCELING:
            case FAILED:
            case COMPLETED:
                switch (mState) {
                    case INIT:
                    case IDLE:
                    case RUNNING:
                        ret = true;
                        mState = newState;
                        notifyStateChange(newState);
                        break;
                    default:
                        break;
                }
                break;
            // CANCELED is reachable from RUNNING directly as well as from CANCELING.
            case CANCELED:
                switch (mState) {
                    case RUNNING:
                    case CANCELING:
                        ret = true;
                        mState = newState;
                        notifyStateChange(newState);
                        break;
                    default:
                        break;
                }
                break;
            case TERMINATING:
                switch (mState) {
                    case INIT:
                    case IDLE:
                    case RUNNING:
                    case CANCELED:
                    case FAILED:
                    case COMPLETED:
                        ret = true;
                        mState = newState;
                        notifyStateChange(newState);
                        break;
                    default:
                        break;
                }
                break;
            case TERMINATED:
                switch (mState) {
                    case RUNNING:
                    case CANCELED:
                    case COMPLETED:
                    case TERMINATING:
                        ret = true;
                        mState = newState;
                        notifyStateChange(newState);
                        break;
                    default:
                        break;
                }
                break;

            // INIT has no case above, so requesting it lands here and throws.
            default:
                throw new IllegalStateException("updateState() unknown state = " + newState);
        }
        return ret;
    }

    public final synchronized State getThreadState() {
        return mState;
    }

    /**
     * No timeout: it sleeps at least one interval, then keeps polling until the state is neither
     * RUNNING nor CANCELING.
     */
    protected final void waitForCancelCompletion(long checkInterval) {
        if (getThreadState() == State.IDLE) {
            return;
        }

        do {
            SystemClock.sleep(checkInterval);
        } while (isRunning());
    }

    /**
     * A timeout of zero or less means no limit. Example: with interval 1000 and timeout 5000, the
     * first check after more than 5000 ms returns false; seeing CANCELING also returns false at
     * once.
     */
    protected final boolean waitForCompletion(long checkInterval, long timeout) {
        if (getThreadState() == State.IDLE) {
            return true;
        }

        long startTime = System.currentTimeMillis();

        do {
            SystemClock.sleep(checkInterval);

            if ( (timeout > 0) && (System.currentTimeMillis() - startTime) > timeout )
                return false;

            if ( getThreadState() == State.CANCELING )
                return false;
        } while (isRunning());

        return true;
    }

    /**
     * Only a RUNNING thread moves to CANCELING; nothing interrupts the work, so the running code
     * has to notice the state and end the task itself.
     */
    public synchronized void cancelCurrentTask() {
        if (getThreadState() == State.RUNNING) {
            updateState(State.CANCELING);
        }
    }

    @Override
    public void run() {
        // Subclasses must override run; starting this class directly ends the thread with this
        // exception.
        throw new IllegalStateException("DeviceSecurityBaseThread must not be used directly");
    }

    /**
     * Only RUNNING and CANCELING count as running.
     */
    public boolean isRunning() {
        State state = getThreadState();

        switch ( state ) {
            case INIT:
            case IDLE:
            case CANCELED:
            case FAILED:
            case COMPLETED:
            case TERMINATING:
            case TERMINATED:
                return false;
            default:
                return true;
        }
    }
}
