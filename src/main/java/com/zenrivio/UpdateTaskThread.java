/*
 * Runs queued update tasks one at a time on a dedicated thread, calling startUpdate, runUpdate and
 * then finishUpdate for each task. Callers add LifecycleCallback objects to the concurrent tasks
 * queue. The loop ends by clearing running, so a task queued after that is not run by this thread.
 */
package com.zenrivio;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public final class UpdateTaskThread extends Thread
{
    public final ConcurrentLinkedQueue<LifecycleCallback> tasks = new ConcurrentLinkedQueue<>();
    public final AtomicBoolean running = new AtomicBoolean(true);
    public final ScanEngineManager.ScanHandle logContext;

    public UpdateTaskThread(ScanEngineManager.ScanHandle logContext)
    {
        super("AvsUpdateTaskHandler");
        this.logContext = logContext;
    }

    @Override
    public final void run()
    {
        EngineLog.logDebug(logContext, this.getName() + " thread started: tasks = " + this.tasks.size());

        // Runs queued tasks until the queue is empty.
        while (this.running.get()) {
            final LifecycleCallback lc = this.tasks.poll();
            if (lc != null) {
                EngineLog.logDebug(logContext, this.getName() + " starting update");
                lc.startUpdate();
                EngineLog.logDebug(logContext, this.getName() + " updating");
                lc.runUpdate();
                EngineLog.logDebug(logContext, this.getName() + " finishing update");
                lc.finishUpdate();
            } else {
                // poll found nothing, so a nonzero size here means a task arrived between the two
                // calls. The loop retries instead of stopping.
                if (this.tasks.size() > 0) {
                    continue;
                } else {
                    this.running.set(false);
                }
            }
        }

        EngineLog.logDebug(logContext, this.getName() + " thread terminated");
    }

}
