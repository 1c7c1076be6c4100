/*
 * Handles the binding to the account service for SamsungAccountBinder. On connect it marks the
 * binder bound, wraps the binder as ISAService, registers a SaCallback under this app's package
 * name and sends the country request. Any failure along the way is reported to the country
 * callback as "FAIL" and the binding is dropped.
 */
package app.welmenix;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.samsung.android.util.SemLog;

import app.samsungaccount.aidl.ISAService;
import app.samsungaccount.aidl.SAServiceHelper;
import app.samsungaccount.aidl.SAServiceProxy;

public final class SaServiceConnection implements ServiceConnection {
    public final SamsungAccountBinder owner;

    public SaServiceConnection(SamsungAccountBinder samsungAccountBinder) {
        this.owner = samsungAccountBinder;
    }

    @Override // android.content.ServiceConnection
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        SamsungAccountBinder samsungAccountBinder = this.owner;
        samsungAccountBinder.bound = true;
        // State from an earlier connection is cleared first, so any failure below leaves
        // registrationId empty and takes the failure branch.
        samsungAccountBinder.saService = null;
        samsungAccountBinder.registrationId = null;
        if (iBinder != null) {
            ISAService service = SAServiceHelper.asInterface(iBinder);
            samsungAccountBinder.saService = service;
            if (service != null) {
                try {
                    // The returned registration id is needed by requestCountry and later by
                    // unregister in resetConnection.
                    samsungAccountBinder.registrationId = ((SAServiceProxy) service).register(samsungAccountBinder.context.getPackageName(), new SaCallback(samsungAccountBinder));
                    SemLog.d("DS.about.sam", "reg : " + samsungAccountBinder.registrationId);
                } catch (RemoteException e) {
                    Log.w("DS.about.sam", "err", e);
                }
            }
        }
        // The request is sent only after registration succeeded; either an empty id or a rejected
        // request ends in "FAIL" plus unbind, which also unregisters.
        if (TextUtils.isEmpty(samsungAccountBinder.registrationId) || !samsungAccountBinder.sendCountryRequest()) {
            samsungAccountBinder.countryCallback.onCountryCode("FAIL");
            samsungAccountBinder.unbind();
        }
    }

    @Override // android.content.ServiceConnection
    public final void onServiceDisconnected(ComponentName componentName) {
        SamsungAccountBinder samsungAccountBinder = this.owner;
        // A dropped service counts as failure. The binding is released and connection state is
        // cleared.
        samsungAccountBinder.countryCallback.onCountryCode("FAIL");
        samsungAccountBinder.unbind();
    }
}
