/*
 * Pairs a finished background task with its result, which is null after a failure.
 */
package devicesecurity;

public final class TaskResult {
    public final BackgroundTask task;
    public final Object result;

    public TaskResult(BackgroundTask task, Object result) {
        this.task = task;
        this.result = result;
    }
}
