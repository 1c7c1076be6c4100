/*
 * Runs on the looper it is built with and finishes a task from its TaskResult message:
 * `onCancelled` if the worker future was cancelled, otherwise `onPostExecute`, then status 3. All
 * of this happens under the task's lock, so it cannot overlap `execute` or `cancel`.
 */
package devicesecurity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class ResultHandler extends Handler {
    @Override // android.os.Handler
    public final void handleMessage(Message message) {
        TaskResult taskResult = (TaskResult) message.obj;
        BackgroundTask backgroundTask = taskResult.task;
        Object result = taskResult.result;
        synchronized (backgroundTask) {
            if (backgroundTask.worker.isCancelled()) {
                backgroundTask.onCancelled(result);
            } else {
                backgroundTask.onPostExecute(result);
            }
            backgroundTask.status = 3;
        }
    }

    public ResultHandler(Looper looper) {
        super(looper);
    }
}
