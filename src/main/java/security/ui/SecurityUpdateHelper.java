/*
 * Runs a security engine update for the About screen through a content provider. startUpdate asks
 * the provider to begin a foreground update. On success it registers one SecurityUpdateObserver on
 * the progress URI, and that observer later calls stopUpdate and the static helpers here for
 * context, dialogs and messages. stopUpdate unregisters the observer, asks the provider to cancel
 * and tells the presenter the update finished. A failed start shows a network error dialog and
 * also reports the update as finished.
 */
package security.ui;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.samsung.android.sm.devicesecurity.R;
import com.samsung.android.sm.devicesecurity.ui.AboutActivity;
import com.samsung.android.util.SemLog;

import androidx.appcompat.app.AlertDialog;

import devicesecurity.ProviderUris;

public final class SecurityUpdateHelper {
    public final AboutActivity activity;
    public final AboutPresenter aboutPresenter;
    /**
     * Null whenever no progress observer is registered. startUpdate sets it and stopUpdate clears
     * it, so a repeated start does not register a second observer.
     */
    public SecurityUpdateObserver observer;

    public SecurityUpdateHelper(AboutActivity aboutActivity, AboutPresenter aboutPresenter) {
        this.activity = aboutActivity;
        this.aboutPresenter = aboutPresenter;
    }

    public static Context getContext(SecurityUpdateHelper securityUpdateHelper) {
        return securityUpdateHelper.activity;
    }

    public static void showServerErrorDialog(SecurityUpdateHelper securityUpdateHelper) {
        AlertDialog.Builder builder = new AlertDialog.Builder(securityUpdateHelper.activity);
        builder.setTitle(R.string.update_fail_dialog_server);
        builder.setMessage(R.string.try_again_later);
        builder.setNegativeButton(R.string.ok, new DismissOnClickListener());
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    public static String getUpdateCompleteMessage(SecurityUpdateHelper securityUpdateHelper) {
        return securityUpdateHelper.activity.getString(R.string.update_complete, securityUpdateHelper.activity.getString(R.string.security_engine));
    }

    public final void startUpdate() {
        int update = activity.getContentResolver().update(Uri.withAppendedPath(ProviderUris.serviceUri, "foreground_update"), new ContentValues(), null, null);
        // update returns the provider's affected count; zero or below is treated as a failed
        // start.
        if (update > 0) {
            SemLog.d("DS.SecurityUpdateHelper", "ScanServiceUpdate->startUpdate() is succeeded");
            if (observer == null) {
                observer = new SecurityUpdateObserver(this, new Handler());
                // notifyForDescendants is true, so changes posted to child URIs under the progress
                // URI also reach the observer, including those whose path carries a status code.
                activity.getContentResolver().registerContentObserver(ProviderUris.updateProgressUri, true, observer);
            }
        } else {
            SemLog.d("DS.SecurityUpdateHelper", "ScanServiceUpdate->startUpdate() is failed");
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(R.string.fail_connect_network);
            builder.setNegativeButton(R.string.ok, new DismissOnClickListener());
            Dialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
            // Hides the progress view and refreshes version info even though no update ran.
            aboutPresenter.onSecurityUpdateFinished();
        }
    }

    public final void stopUpdate() {
        SemLog.d("DS.SecurityUpdateHelper", " unregisterObserverUpdateSecurity");
        if (observer != null) {
            activity.getContentResolver().unregisterContentObserver(observer);
            observer = null;
        }
        SemLog.d("DS.SecurityUpdateHelper", "ScanServiceUpdate->cancelService()");
        // The delete on the same foreground_update path acts as the cancel request. It runs even
        // when no observer was registered.
        activity.getContentResolver().delete(Uri.withAppendedPath(ProviderUris.serviceUri, "foreground_update"), null, null);
        aboutPresenter.onSecurityUpdateFinished();
    }
}
