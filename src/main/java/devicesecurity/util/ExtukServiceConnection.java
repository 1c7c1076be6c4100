/*
 * Handles the bind result for the device id service. It makes one binder transaction (code 1) that
 * returns an id string. If the call throws RemoteException or yields an empty string, it falls
 * back to the Android ID. The chosen id is handed to the owner's callback, and the connected flag
 * on the shared ExtukState follows the bind state.
 */
package devicesecurity.util;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import deviceid.DeviceIdProxy;
import deviceid.DeviceIdStub;

public final class ExtukServiceConnection implements ServiceConnection {

    public final ExtukState owner;

    public ExtukServiceConnection(ExtukState owner) {
        this.owner = owner;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        Log.d("DS.ExtukManager", "Service connected");
        ExtukState owner = this.owner;
        owner.connected = true;

        String extuk;
        try {
            // A local stub is used directly when the binder lives in this process; otherwise the
            // binder is wrapped in a proxy that forwards calls to it.
            DeviceIdStub deviceIdStub = null;
            if (iBinder != null) {
                IInterface localInterface = iBinder.queryLocalInterface("com.samsung.android.deviceidservice.IDeviceIdService");
                if (localInterface instanceof DeviceIdStub) {
                    deviceIdStub = (DeviceIdStub) localInterface;
                } else {
                    DeviceIdProxy proxy = new DeviceIdProxy();
                    proxy.remote = iBinder;
                    deviceIdStub = proxy;
                }
            }
            DeviceIdProxy deviceIdProxy = (DeviceIdProxy) deviceIdStub;

            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.samsung.android.deviceidservice.IDeviceIdService");
                deviceIdProxy.remote.transact(1, data, reply, 0);
                // readException rethrows any exception the service wrote before the string, so the
                // string is read only after a clean reply.
                reply.readException();
                extuk = reply.readString();
            } finally {
                // Both parcels are recycled in finally, so they return to the pool even when
                // transact throws.
                reply.recycle();
                data.recycle();
            }
        } catch (RemoteException e) {
            Log.d("DS.ExtukManager", String.valueOf(e.getMessage()));
            extuk = "";
        }

        if (TextUtils.isEmpty(extuk)) {
            Log.d("DS.ExtukManager", "extuk is empty or null");
            extuk = ExtukState.getAndroidId(owner.context);
        }

        owner.callback.onDeviceId(extuk);
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        // Only the flag changes here; an id already delivered through the callback stays where it
        // was stored.
        this.owner.connected = false;
    }
}
