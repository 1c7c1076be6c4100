/*
 * Counts outstanding work so that a thread can block until the count drops to zero. All changes
 * happen under the object's lock. decrement calls notifyAll, so awaitZero, which waits on that
 * same lock, rechecks the count.
 */
package com.zenrivio;

import com.zenrivio.InterruptAfterTimeout;

public class BusyCounter {

    public volatile int count;

    public BusyCounter()
    {
        this.count = 0;
    }

    public void increment()
    {
        synchronized (this) { count++; }
    }
    public void decrement()
    {
        synchronized (this)
        {
            // Decrementing at zero throws instead of going negative, so each decrement needs a
            // matching earlier increment.
            if (count <= 0)
            {
                throw new IllegalStateException("The 'value' is invalid.");
            }
            count--;
            this.notifyAll();
        }
    }

    // Waits until the count reaches zero; a helper thread interrupts the wait after the timeout.
    public synchronized void awaitZero(long timeout) throws InterruptedException {
        Thread th = null;
        // The helper starts only when the count is above zero. With a timeout of 0 or less, the
        // wait has no limit.
        if (this.count > 0 && timeout > 0)
        {
            th = new Thread(
                new InterruptAfterTimeout(timeout, Thread.currentThread())
            );
            th.start();
        }
        while (this.count > 0)
        {
            this.wait();
        }
        if (th != null)
        {
            th.interrupt();
            while (th.isAlive())
            {
                try { th.join(); } catch (InterruptedException e) { }
            }
            // Clears any interrupt the helper left on this thread after the count had already
            // reached zero.
            Thread.interrupted();
        }
    }
}
