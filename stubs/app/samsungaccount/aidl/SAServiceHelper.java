// Stand-in for the account sign-in service's AIDL helper (see ISAService): wraps the bound binder.
package app.samsungaccount.aidl;

import android.os.IBinder;

public final class SAServiceHelper {
    private SAServiceHelper() {
    }

    public static ISAService asInterface(IBinder binder) {
        return binder == null ? null : new SAServiceProxy(binder);
    }
}
