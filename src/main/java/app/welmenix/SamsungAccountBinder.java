/*
 * Holds the connection state to the account service and sends country-code requests over it.
 * bound, saService and registrationId are set by SaServiceConnection on connect and cleared by
 * resetConnection, while SaCallback compares replies against requestId. unbind tears down in a
 * fixed order: release the Android service connection, then unregister the callback and clear the
 * fields.
 */
package app.welmenix;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.samsung.android.util.SemLog;

import app.samsungaccount.aidl.ISAService;
import app.samsungaccount.aidl.SAServiceProxy;

import java.util.Random;

public final class SamsungAccountBinder {
    public final Context context;
    public final androidx.core.widget.AboutCallbacks countryCallback;
    public ISAService saService;
    public final Random random;
    public final SaServiceConnection connection = new SaServiceConnection(this);
    public boolean bound = false;
    public int requestId = 0;
    public String registrationId = null;

    public SamsungAccountBinder(Context context, androidx.core.widget.AboutCallbacks countryCallback) {
        // Normalised to the application context, so bindService in AboutPageViewModel and
        // unbindService here use the same context.
        this.context = context.getApplicationContext();
        this.countryCallback = countryCallback;
        this.random = new Random();
    }

    /**
     * Unregisters only when both a service and a registration id exist; a RemoteException is
     * printed and ignored, and the fields are cleared either way.
     */
    public final void resetConnection() {
        if (this.saService != null && !TextUtils.isEmpty(this.registrationId)) {
            try {
                ((SAServiceProxy) this.saService).unregister(this.registrationId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        this.saService = null;
        this.registrationId = null;
        this.bound = false;
    }

    public final void unbind() {
        if (this.bound) {
            SemLog.d("DS.about.sam", "unbindService");
            this.bound = false;
        } else {
            SemLog.d("DS.about.sam", "unbindService. already unbinded");
        }
        try {
            // Called even when not bound: Context.unbindService throws IllegalArgumentException
            // for an unregistered connection, which the catch swallows.
            this.context.unbindService(this.connection);
        } catch (Exception ignored) {
            // The service may not be bound.
        }
        resetConnection();
    }

    public final boolean sendCountryRequest() {
        Bundle bundle = new Bundle();
        bundle.putStringArray("additional", new String[]{"cc"});
        // A new id from 0 to 99999998 for each request; overwriting it makes SaCallback reject
        // replies to any earlier request.
        this.requestId = this.random.nextInt(99999999);
        boolean requested = false;
        try {
            ISAService iSAService = this.saService;
            if (iSAService != null) {
                // The result is false when there is no service, when the service declines, or when
                // the call throws RemoteException.
                if (((SAServiceProxy) iSAService).requestCountry(this.requestId, this.registrationId, bundle)) {
                    requested = true;
                }
            }
        } catch (RemoteException e) {
            Log.w("DS.about.sam", "err", e);
        }
        SemLog.d("DS.about.sam", "request to SA " + this.requestId + " : " + requested);
        return requested;
    }
}
