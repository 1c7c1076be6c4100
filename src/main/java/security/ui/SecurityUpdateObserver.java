/*
 * Watches update progress URIs and turns the status code in the third path segment into UI
 * actions. A code of -1 stops the update and shows a server error dialog. A code of 0 is only
 * logged. A code of 100 stops the update and shows a completion toast, and -100 stops it and shows
 * an already-latest toast. Other codes, null URIs and paths with fewer than three segments are
 * ignored.
 */
package security.ui;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.Toast;

import com.samsung.android.sm.devicesecurity.R;
import com.samsung.android.util.SemLog;

public final class SecurityUpdateObserver extends ContentObserver {
    public final SecurityUpdateHelper helper;

    public SecurityUpdateObserver(SecurityUpdateHelper securityUpdateHelper, Handler handler) {
        super(handler);
        this.helper = securityUpdateHelper;
    }

    @Override
    public final void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);
        if (uri != null && uri.getPathSegments().size() >= 3) {
            // The third path segment carries the update status code.
            int parseInt = Integer.parseInt(uri.getPathSegments().get(2));
            SemLog.d("DS.SecurityUpdateHelper", "value " + parseInt);
            switch (parseInt) {
                case -1:
                    // stopUpdate runs before the dialog, so the observer is unregistered and
                    // progress hidden even if the dialog cannot be shown.
                    helper.stopUpdate();
                    try {
                        SecurityUpdateHelper.showServerErrorDialog(helper);
                        return;
                    } catch (WindowManager.BadTokenException e) {
                        SemLog.d("DS.SecurityUpdateHelper", "Cannot create dialog error.");
                        return;
                    }
                case 0:
                    SemLog.d("DS.SecurityUpdateHelper", "update.. " + parseInt);
                    return;
                case 100:
                    // For example, a uri whose third segment is "100" ends here with a long toast
                    // whose message names the security engine.
                    helper.stopUpdate();
                    Toast.makeText(SecurityUpdateHelper.getContext(helper),
                            SecurityUpdateHelper.getUpdateCompleteMessage(helper), Toast.LENGTH_LONG).show();
                    return;
                case -100:
                    helper.stopUpdate();
                    Toast.makeText(SecurityUpdateHelper.getContext(helper), SecurityUpdateHelper.getContext(helper)
                            .getString(R.string.latest_version_already_installed), Toast.LENGTH_LONG).show();
                    return;
                default:
                    return;
            }
        }
    }
}
