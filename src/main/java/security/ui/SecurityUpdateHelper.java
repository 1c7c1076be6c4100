package security.ui;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.samsung.android.sm.devicesecurity.R;
import com.samsung.android.sm.devicesecurity.ui.AboutActivity;
import com.samsung.android.util.SemLog;

import provider.SecurityProvider;

public final class SecurityUpdateHelper {
    public final AboutActivity activity;
    public final AboutPresenter aboutPresenter;
    /**
     * Non-null only while an update is being watched. startUpdate registers it once, and
     * stopUpdate unregisters and clears it.
     */
    public SecurityUpdateObserver observer;

    public SecurityUpdateHelper(AboutActivity aboutActivity, AboutPresenter aboutPresenter) {
        this.activity = aboutActivity;
        this.aboutPresenter = aboutPresenter;
    }

    public static Context getContext(SecurityUpdateHelper securityUpdateHelper) {
        return securityUpdateHelper.activity;
    }

    /**
     * Needs a valid activity window, because show() throws BadTokenException otherwise. The
     * observer catches that exception.
     */
    public static void showServerErrorDialog(SecurityUpdateHelper securityUpdateHelper) {
        androidx.appcompat.app.j_2 builder = new androidx.appcompat.app.j_2(securityUpdateHelper.activity);
        androidx.appcompat.app.g mAlertController$AlertParams = (androidx.appcompat.app.g) builder.b;
        mAlertController$AlertParams.d = mAlertController$AlertParams.a.getText(R.string.update_fail_dialog_server);
        builder.c(R.string.try_again_later);
        builder.d(R.string.ok, new DismissOnClickListener());
        Dialog dialog = builder.b();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    public static String getUpdateCompleteMessage(SecurityUpdateHelper securityUpdateHelper) {
        return securityUpdateHelper.activity.getString(R.string.update_complete, securityUpdateHelper.activity.getString(R.string.security_engine));
    }

    public final void startUpdate() {
        // A positive row count means the provider accepted the request. Zero or less is reported
        // as a network failure.
        int update = activity.getContentResolver().update(Uri.withAppendedPath(SecurityProvider.BASE_URI, "foreground_update"), new ContentValues(), null, null);
        if (update > 0) {
            SemLog.d("DS.SecurityUpdateHelper", "ScanServiceUpdate->startUpdate() is succeeded");
            // Registered only once, so repeated starts do not stack observers. Descendant URIs are
            // included so status codes carried in child paths reach onChange.
            if (observer == null) {
                observer = new SecurityUpdateObserver(this, new Handler());
                activity.getContentResolver().registerContentObserver(SecurityProvider.UPDATE_STATUS_URI, true, observer);
            }
        } else {
            SemLog.d("DS.SecurityUpdateHelper", "ScanServiceUpdate->startUpdate() is failed");
            androidx.appcompat.app.j_2 builder = new androidx.appcompat.app.j_2(activity);
            builder.c(R.string.fail_connect_network);
            builder.d(R.string.ok, new DismissOnClickListener());
            Dialog dialog = builder.b();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
            // The failure path also calls onSecurityUpdateFinished, so the progress view is
            // hidden.
            aboutPresenter.onSecurityUpdateFinished();
        }
    }

    /**
     * Can be called when no observer is registered. The delete request and the finish callback
     * still run every time.
     */
    public final void stopUpdate() {
        SemLog.d("DS.SecurityUpdateHelper", " unregisterObserverUpdateSecurity");
        if (observer != null) {
            activity.getContentResolver().unregisterContentObserver(observer);
            observer = null;
        }
        SemLog.d("DS.SecurityUpdateHelper", "ScanServiceUpdate->cancelService()");
        // Deleting the foreground_update path asks the provider to cancel the running update.
        activity.getContentResolver().delete(Uri.withAppendedPath(SecurityProvider.BASE_URI, "foreground_update"), null, null);
        aboutPresenter.onSecurityUpdateFinished();
    }
}
