/*
 * Base for one-shot background jobs: executeOnExecutor checks `status`, stores `params` and hands
 * the single `worker` FutureTask to an executor. `ResultHandler` later delivers the outcome on the
 * main looper. `status` is read across threads, so it is volatile and is changed under the task's
 * lock.
 */
package devicesecurity;

import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import util.TaskStateUtils;

public abstract class BackgroundTask {
    /**
     * Runs submitted workers one at a time, in submission order; `execute` uses it.
     */
    public static final ExecutorService SERIAL_EXECUTOR = Executors.newSingleThreadExecutor();
    public static final ThreadPoolExecutor THREAD_POOL_EXECUTOR;
    public Object[] params;
    public volatile int status = 1;
    public final ResultHandler handler = new ResultHandler(Looper.getMainLooper());
    public final FutureTask worker = new FutureTask<>(new WorkCallable(0, this));

    public abstract Integer doInBackground(Object... params);

    public abstract void onPostExecute(Object result);

    public final synchronized void cancel() {
        this.worker.cancel(false);
    }

    public void onCancelled(Object result) {
    }

    public final synchronized void execute(Object... params) {
        executeOnExecutor(SERIAL_EXECUTOR, params);
    }

    /**
     * `getState` results 1 and 2 both throw, so one instance can be submitted at most once; any
     * other state sets status 2 before the worker is handed over.
     */
    public final synchronized void executeOnExecutor(ExecutorService executorService, Object... params) {
        int state = TaskStateUtils.getState(this.status);
        if (state == 1) {
            throw new IllegalStateException("The task is already running.");
        } else if (state != 2) {
            this.status = 2;
            this.params = params;
            executorService.execute(this.worker);
        } else {
            throw new IllegalStateException("The task has already been executed (a task can be executed only once).");
        }
    }

    static {
        NamedThreadFactory namedThreadFactory = new NamedThreadFactory(1);
        // A SynchronousQueue holds no entries, so once 20 threads are busy a new submission is
        // rejected instead of queued; threads above the single core thread end after 3 ms idle.
        THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(1, 20, 3L, TimeUnit.MILLISECONDS, new SynchronousQueue(), namedThreadFactory);
    }
}
