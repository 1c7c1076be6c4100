package com.zenrivio.mcs.util;

public class ZeroWaitingCounter
{
    private volatile int value;

    public ZeroWaitingCounter() {
        value = 0;
    }

    public void waitForZero() throws InterruptedException {
        waitForZero(0);
    }

    /**
     * Blocks until the count is zero. A timeout of zero or less waits with no limit; otherwise a
     * helper thread interrupts this one when time runs out, so the wait ends by
     * InterruptedException, not by returning.
     */
    public synchronized void waitForZero(final long timeout) throws InterruptedException {
        Thread timeoutWakeUpThread = null;
        if (value > 0 && timeout > 0) {
            final Thread waitingThread = Thread.currentThread();
            // Interrupts the waiting thread once the timeout has elapsed.
            timeoutWakeUpThread = new Thread(new Runnable() {
                public void run() {
                    try {
                        Thread.sleep(timeout);
                        waitingThread.interrupt();
                    } catch (Exception ignored) {
                    }
                }
            });
            timeoutWakeUpThread.start();
        }

        try {
            while (value > 0) {
                this.wait();
            }
        } finally {
            // Interrupting the helper while it sleeps ends its run without it interrupting this
            // thread. A helper that already woke may still interrupt it, so the helper is joined
            // and that interrupt cleared.
            if (timeoutWakeUpThread != null) {
                timeoutWakeUpThread.interrupt();
                while (timeoutWakeUpThread.isAlive()) {
                    try {
                        timeoutWakeUpThread.join();
                    } catch (InterruptedException ignored) {
                    }
                }
                Thread.interrupted();
            }
        }
    }

    public synchronized void decrement() {
        // The count never goes below zero; notifyAll wakes every waiter so each rechecks the loop.
        if (value > 0) {
            value--;
            this.notifyAll();
        } else {
            throw new IllegalStateException("The 'value' is invalid.");
        }
    }

    public synchronized void increment() {
        value++;
    }

    public synchronized int value() {
        return value;
    }
}
