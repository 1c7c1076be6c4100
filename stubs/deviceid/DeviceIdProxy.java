// Stand-in for the vendor device-id service's AIDL proxy (see DeviceIdStub): holds the remote
// binder that the caller transacts on.
package deviceid;

import android.os.IBinder;

public class DeviceIdProxy implements DeviceIdStub {
    public IBinder remote;

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
