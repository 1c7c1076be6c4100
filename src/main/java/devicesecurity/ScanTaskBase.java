/*
 * Base for scan tasks, holding the context and the task type that listeners receive.
 */
package devicesecurity;

import android.content.Context;

public abstract class ScanTaskBase extends BackgroundTask {
    public final int type;
    public final Context context;

    public ScanTaskBase(Context context, int taskType) {
        this.context = context;
        type = taskType;
    }
}
