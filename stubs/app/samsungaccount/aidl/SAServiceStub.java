// Stand-in for the account sign-in service's callback AIDL stub (see ISAService): the service
// answers a request through transaction 1 with (request id, success, result bundle).
package app.samsungaccount.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class SAServiceStub extends Binder implements IInterface {
    public static final String DESCRIPTOR = "com.msc.sa.aidl.ISACallback";
    public static final int ON_RESULT = IBinder.FIRST_CALL_TRANSACTION;

    public abstract void onResult(int requestId, boolean success, Bundle bundle) throws RemoteException;

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != ON_RESULT) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        onResult(data.readInt(), data.readInt() != 0, data.readBundle(getClass().getClassLoader()));
        if (reply != null) {
            reply.writeNoException();
        }
        return true;
    }
}
