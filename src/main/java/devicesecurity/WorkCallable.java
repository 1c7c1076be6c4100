package devicesecurity;

import android.os.Message;

import androidx.work.impl.WorkDatabase;

import java.util.concurrent.Callable;

/**
 * For kind 0 the payload is a BackgroundTask that is run and its result posted to the task's
 * handler.
 */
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
            case 0:
                BackgroundTask task = (BackgroundTask) this.payload;
                task.getClass();
                ResultHandler handler = task.handler;
                Integer firstTime;
                try {
                    // If doInBackground throws, a TaskResult with a null result is still posted
                    // before the error propagates.
                    firstTime = task.doInBackground(task.params);
                } catch (Throwable e) {
                    // Still post an empty result so the handler is notified before rethrowing.
                    Message failureMessage = new Message();
                    failureMessage.setTarget(handler);
                    failureMessage.obj = new TaskResult(task, null);
                    failureMessage.sendToTarget();
                    throw e;
                }
                Message completionMessage = new Message();
                completionMessage.setTarget(handler);
                completionMessage.obj = new TaskResult(task, firstTime);
                completionMessage.sendToTarget();
                return firstTime;
            default:
                WorkDatabase db = ((u2.f_2) this.payload).a;
                Long lastId = db.l().b("next_alarm_manager_id");
                int currentId = 0;
                if (lastId != null) {
                    currentId = (int) lastId.longValue();
                }
                // Wraps to 0 after Integer.MAX_VALUE. The caller gets the value read before
                // incrementing, which is 0 when nothing was stored.
                int newId = currentId == Integer.MAX_VALUE ? 0 : currentId + 1;
                db.l().e(new t2.d_2("next_alarm_manager_id", (long) newId));
                return currentId;
        }
        
    }
}
