/*
 * Binder proxy that sends scan progress and scan completion callbacks to a remote callback
 * interface as one-way transactions. Each call obtains a Parcel, writes the interface token and
 * then its arguments in a fixed order, transacts on the held binder, and recycles the parcel in a
 * finally block. writeParcelable lets nullable Uri and ScanResult values share the same layout.
 */
package scan.callback;

import android.net.Uri;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.samsung.android.sm.devicesecurity.sdk.ScanResult;

public final class ScanCallbackProxy implements IInterface {
    /**
     * Must be set before either callback is sent; both transact on it directly.
     */
    public IBinder binder;

    /**
     * Sent with code FIRST_CALL_TRANSACTION + 1 and FLAG_ONEWAY, so the call does not wait for the
     * receiver and no reply parcel is passed.
     */
    public final void onScanResult(int scanMode, Uri uri, int scanType, int status, ScanResult result) throws RemoteException {
        Parcel parcel = Parcel.obtain();

        try {
            parcel.writeInterfaceToken("com.samsung.android.sm.devicesecurity.sdk.IScanCallback");
            parcel.writeInt(scanMode);
            writeParcelable(parcel, uri);
            parcel.writeInt(scanType);
            parcel.writeInt(status);
            writeParcelable(parcel, result);
            binder.transact(IBinder.FIRST_CALL_TRANSACTION + 1, parcel, null, IBinder.FLAG_ONEWAY);
        } finally {
            parcel.recycle();
        }

    }

    @Override
    public final IBinder asBinder() {
        return binder;
    }

    /**
     * Uses code FIRST_CALL_TRANSACTION + 2 and leaves out scanType and status, so the receiver
     * must read this shorter layout.
     */
    public final void onScanFinished(int scanMode, Uri uri, ScanResult result) throws RemoteException {
        Parcel parcel = Parcel.obtain();

        try {
            parcel.writeInterfaceToken("com.samsung.android.sm.devicesecurity.sdk.IScanCallback");
            parcel.writeInt(scanMode);
            writeParcelable(parcel, uri);
            writeParcelable(parcel, result);
            binder.transact(IBinder.FIRST_CALL_TRANSACTION + 2, parcel, null, IBinder.FLAG_ONEWAY);
        } finally {
            parcel.recycle();
        }

    }

    /**
     * The receiver reads the leading int first: 1 means an object follows, written with flags 0,
     * and 0 means null with nothing after it.
     */
    public static void writeParcelable(Parcel parcel, Parcelable parcelable) {
        if (parcelable != null) {
            parcel.writeInt(1);
            parcelable.writeToParcel(parcel, 0);
        } else {
            parcel.writeInt(0);
        }
    }
}
