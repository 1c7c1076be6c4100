/*
 * Runs a BackgroundTask's doInBackground as a Callable and posts a TaskResult with the outcome to
 * the task's handler. Every kind value takes the same branch.
 */
package devicesecurity;

import android.os.Message;

import java.util.concurrent.Callable;

public final class WorkCallable implements Callable {
    public final int kind;
    public final Object payload;

    public WorkCallable(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final Object call() {
        switch (this.kind) {
            default:
                BackgroundTask task = (BackgroundTask) this.payload;
                // Throws NullPointerException at once if the payload is null.
                task.getClass();
                ResultHandler handler = task.handler;
                Integer result;
                try {
                    result = task.doInBackground(task.params);
                } catch (Throwable e) {
                    // Still post an empty result so the handler is notified before rethrowing.
                    Message failureMessage = new Message();
                    failureMessage.setTarget(handler);
                    failureMessage.obj = new TaskResult(task, null);
                    failureMessage.sendToTarget();
                    throw e;
                }
                // A normal finish posts the task's result to the handler and also returns it to
                // the executor.
                Message completionMessage = new Message();
                completionMessage.setTarget(handler);
                completionMessage.obj = new TaskResult(task, result);
                completionMessage.sendToTarget();
                return result;
        }
        
    }
}
