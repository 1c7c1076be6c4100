// Stand-in for the account sign-in service's AIDL proxy (see ISAService): each call is one binder
// transaction on the bound service.
package app.samsungaccount.aidl;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public final class SAServiceProxy implements ISAService {
    public static final int REGISTER = IBinder.FIRST_CALL_TRANSACTION;
    public static final int UNREGISTER = IBinder.FIRST_CALL_TRANSACTION + 1;
    public static final int REQUEST_COUNTRY = IBinder.FIRST_CALL_TRANSACTION + 2;
    public final IBinder remote;

    public SAServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    public String register(String packageName, IInterface callback) throws RemoteException {
        Parcel reply = call(REGISTER, data -> {
            data.writeString(packageName);
            data.writeStrongBinder(callback.asBinder());
        });
        try {
            return reply.readString();
        } finally {
            reply.recycle();
        }
    }

    public void unregister(String registrationId) throws RemoteException {
        call(UNREGISTER, data -> data.writeString(registrationId)).recycle();
    }

    public boolean requestCountry(int requestId, String registrationId, Bundle extras) throws RemoteException {
        Parcel reply = call(REQUEST_COUNTRY, data -> {
            data.writeInt(requestId);
            data.writeString(registrationId);
            data.writeBundle(extras);
        });
        try {
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
        }
    }

    private interface Writer {
        void write(Parcel data);
    }

    private Parcel call(int code, Writer writer) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            writer.write(data);
            remote.transact(code, data, reply, 0);
            reply.readException();
            return reply;
        } catch (RemoteException | RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
    }
}
