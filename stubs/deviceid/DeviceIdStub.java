// Stand-in for the vendor device-id service's AIDL interface (com.samsung.android.deviceidservice,
// not available off-device; asked only for MCC 460/461).
package deviceid;

import android.os.IInterface;

public interface DeviceIdStub extends IInterface {
}
