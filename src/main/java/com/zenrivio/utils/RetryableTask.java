/*
 * Declares a contract for scheduling a delayed task and cancelling it.
 */
package com.zenrivio.utils;

public class RetryableTask {
    public interface RetryScheduler {
        boolean schedule(Runnable task, long delay);

        void cancel(Runnable task);
    }
}
