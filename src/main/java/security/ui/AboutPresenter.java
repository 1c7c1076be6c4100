package security.ui;

import android.view.View;

import com.samsung.android.sm.devicesecurity.ui.AboutActivity;
import com.samsung.android.util.SemLog;

public final class AboutPresenter {
    public final AboutActivity activity;

    public AboutPresenter(AboutActivity aboutActivity) {
        this.activity = aboutActivity;
    }

    /**
     * Runs whether the update succeeded or failed. It hides the progress view, then refreshes the
     * version and engine info.
     */
    public final void onSecurityUpdateFinished() {
        SemLog.d("DS.AboutActivity", "Security updateFinished");
        AboutActivity.getSecurityProgress(activity).setVisibility(View.GONE);
        AboutActivity.refreshVersionInfo(activity);
        AboutActivity.refreshSecurityEngine(activity);
    }
}
