package devicesecurity;

/**
 * Pairs a task with its result. The result is null when doInBackground threw.
 */
public final class TaskResult {
    public final BackgroundTask task;
    public final Object result;

    public TaskResult(BackgroundTask task2, Object obj) {
        task = task2;
        result = obj;
    }
}
