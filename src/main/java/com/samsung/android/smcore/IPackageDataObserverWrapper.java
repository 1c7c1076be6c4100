/*
 * Asks PackageManager to delete a package's cache files and reports only whether the request was
 * made.
 */
package com.samsung.android.smcore;

import android.content.Context;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageManager;
import android.os.RemoteException;
import android.text.TextUtils;

public class IPackageDataObserverWrapper {

    public boolean deleteApplicationCacheFiles(final Context context,
            String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }

        final PackageManager mPm = context.getPackageManager();
        // The observer ignores the completion callback, so true means the request was sent, not
        // that the files were removed.
        mPm.deleteApplicationCacheFiles(packageName,
                new IPackageDataObserver.Stub() {
                    @Override
                    public void onRemoveCompleted(String packageName,
                            boolean succeeded) throws RemoteException {
                    }
                });

        return true;
    }

}
