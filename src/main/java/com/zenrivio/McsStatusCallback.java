/*
 * Logs each update status change and queues a progress report on the task's executor. It returns
 * false once UpdateManager.cancelled is set and true otherwise. The report is queued before the
 * cancel check, so even the final status is forwarded.
 */
package com.zenrivio;

import com.zenrivio.mcs.McsUpdate;

public final class McsStatusCallback implements McsUpdate.Callback
{
    public final UpdateTask handler;

    public McsStatusCallback(UpdateTask handler)
    {
        this.handler = handler;
    }

    @Override
    public final boolean updateStatus(McsUpdate.Status sts)
    {
        final UpdateTask callback = this.handler;
        EngineLog.logDebug(callback.config, "update status change : " + sts.describe());
        callback.executor.submit(() -> callback.callback.onProgress(sts.getScannerId(), sts.getProgress(), sts.getMax(), sts.getOperation()));
        if (UpdateManager.cancelled.get()) {
            EngineLog.logDebug(callback.config, "update cancelled");
            return false;
        } else {
            return true;
        }
    }
}
