/*
 * ThreadFactory that names each new thread by mode, numbering them from a per-factory atomic
 * counter so concurrent calls get distinct numbers. Mode 0 yields "VerificationRunner #1", "#2"
 * and so on, and mode 1 yields "AsyncTask #1" onward. Mode 2 starts at 0, giving "arch_disk_io_0";
 * any other mode also uses the arch_disk_io_ prefix but starts at 1.
 */
package devicesecurity;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedThreadFactory implements ThreadFactory {
    public final AtomicInteger threadCounter;
    public final int mode;

    public NamedThreadFactory(int mode) {
        this.mode = mode;
        switch (mode) {
            case 0:
                this.threadCounter = new AtomicInteger(1);
                break;
            case 1:
                this.threadCounter = new AtomicInteger(1);
                break;
            case 2:
                this.threadCounter = new AtomicInteger(0);
                break;
            default:
                this.threadCounter = new AtomicInteger(1);
                break;
        }
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        switch (mode) {
            case 0:
                return new Thread(runnable, "VerificationRunner #" + threadCounter.getAndIncrement());
            case 1:
                return new Thread(runnable, "AsyncTask #" + threadCounter.getAndIncrement());
            default:
                Thread thread = new Thread(runnable);
                thread.setName("arch_disk_io_" + threadCounter.getAndIncrement());
                return thread;
        }
    }
}
