/*
 * ThreadPoolExecutor subclass that passes all six constructor arguments straight to the base
 * class. Its beforeExecute and afterExecute overrides only call the base hooks, which do nothing
 * by default, so tasks run as in a plain ThreadPoolExecutor.
 */
package devicesecurity;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class LoggingThreadPoolExecutor extends ThreadPoolExecutor {
    public LoggingThreadPoolExecutor(int corePoolSize, int patternMaximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue patternWorkQueue, ThreadFactory patternThreadFactory) {
        super(corePoolSize, patternMaximumPoolSize, keepAliveTime, unit, patternWorkQueue, patternThreadFactory);

    }

    @Override
    public final void beforeExecute(Thread t, Runnable r) {
        super.beforeExecute(t, r);
    }

    @Override
    public final void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
    }
}
