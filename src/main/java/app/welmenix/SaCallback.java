/*
 * Receives the account service's reply to a country-code request and turns it into one call on the
 * binder's country callback: the country code on success, or "FAIL" on an error, a mismatched
 * request id or an empty code. Every reply, success or not, ends by unbinding from the service.
 */
package app.welmenix;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.samsung.android.util.SemLog;

import app.samsungaccount.aidl.SAServiceStub;
import devicesecurity.util.UiUtils;
import features.FeatureFlags;

public final class SaCallback extends SAServiceStub {
    public final SamsungAccountBinder owner;

    public SaCallback(SamsungAccountBinder samsungAccountBinder) {
        this.owner = samsungAccountBinder;
        // Registers this stub under the callback interface descriptor so the remote side can call
        // onResult.
        attachInterface(this, "com.msc.sa.aidl.ISACallback");
    }

    @Override
    public final void onResult(int requestId, boolean success, Bundle bundle) {
        SamsungAccountBinder samsungAccountBinder = this.owner;
        if (success) {
            String countryCode = bundle.getString("cc");
            StringBuilder sb = new StringBuilder();
            sb.append(requestId);
            sb.append(" ");
            // Unless the user.developer feature flag is set, the code is logged through
            // UiUtils.toCharCodeString instead of as plain text.
            sb.append(FeatureFlags.isEnabled("user.developer") ? countryCode : UiUtils.toCharCodeString(countryCode));
            SemLog.d("DS.about.cc", sb.toString());
            androidx.core.widget.AboutCallbacks countryCallback = samsungAccountBinder.countryCallback;
            // Only the reply to the latest sendCountryRequest counts: an id from an earlier
            // request, made before requestId was regenerated, is reported as "FAIL".
            if (requestId == samsungAccountBinder.requestId && !TextUtils.isEmpty(countryCode)) {
                countryCallback.onCountryCode(countryCode);
            } else {
                countryCallback.onCountryCode("FAIL");
            }
            samsungAccountBinder.unbind();
            return;
        }
        String errorCode = bundle.getString("error_code");
        String errorMessage = bundle.getString("error_message");
        SemLog.d("DS.about.sam", "Get country code fail: " + errorCode + ":" + errorMessage);
        samsungAccountBinder.countryCallback.onCountryCode("FAIL");
        samsungAccountBinder.unbind();
        Log.w("DS.about.cc", "errCode:" + errorCode + ", errMsg:" + errorMessage);
    }
}
