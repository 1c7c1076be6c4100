/*
 * Deletes a package by calling PackageManager's deletePackage reflectively with an observer, and
 * forwards the result code to a listener the caller registers. The boolean return covers only
 * whether the call could be made; the outcome arrives later through onPackageDeleted.
 */
package com.samsung.android.smcore;

import android.content.Context;
import android.content.pm.IPackageDeleteObserver;
import android.content.pm.PackageManager;
import android.os.RemoteException;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class IPackageDeleteObserverWrapper {

    private IPackageDeleteObserverWrapperListener mListener;

    public void setIPackageDeleteObserverWrapperListener(
            IPackageDeleteObserverWrapperListener listener) {
        mListener = listener ;
    }

	/**
	 * An empty name returns false, and so does a reflective call that fails; those exceptions are
	 * printed. Any other name returns true, and the real outcome then arrives only through the
	 * listener.
	 */
	public boolean deletePackage(final Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }

        final PackageManager mPm = context.getPackageManager();
        try {
            // getMethod finds only public methods, so this needs the runtime PackageManager class
            // to expose this three-argument signature; otherwise NoSuchMethodException leads to
            // false.
            Method method = mPm.getClass().getMethod("deletePackage", new Class[]{String.class, IPackageDeleteObserver.class, int.class});
            method.invoke(mPm, packageName, new IPackageDeleteObserver.Stub() {
                @Override
                public void packageDeleted(String packageName, int result)
                        throws RemoteException {
                    // mListener is not checked for null here, so the listener must be set before
                    // the deletion completes.
                    mListener.onPackageDeleted(result);
                }
            }, 2);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return false;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return false;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    public interface IPackageDeleteObserverWrapperListener {
        public void onPackageDeleted(int result);
    };

}
