package callback;

import com.samsung.android.lib.seatbelt.am.AmEngineInfo;
import com.samsung.android.lib.seatbelt.am.AmEngineUpdateCallback;

import java.util.concurrent.CountDownLatch;

import app.seatbelt.SeatbeltDsLog;

/**
 * Lets a caller wait for an engine update: every end (completed, error, canceled) counts the latch
 * down; only onCompleted sets result, to the new engine info.
 */
public final class SyncCallback implements AmEngineUpdateCallback {
    public final CountDownLatch latch;
    public volatile AmEngineInfo result;

    public SyncCallback(int count) {
        this.latch = new CountDownLatch(count);
    }

    @Override
    public final void onProgress(int progress, int total) {
    }

    @Override
    public final void onCompleted(AmEngineInfo oldInfo, AmEngineInfo newInfo) {
        this.result = newInfo;
        this.latch.countDown();
    }

    @Override
    public final void onError(int amErrorCode) {
        SeatbeltDsLog.warn("SyncCallback::onError: " + amErrorCode);
        this.latch.countDown();
    }

    @Override
    public final void onCanceled() {
        this.latch.countDown();
    }
}
