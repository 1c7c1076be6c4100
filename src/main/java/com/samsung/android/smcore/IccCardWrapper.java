/*
 * Reports whether SIM lock is enabled on the device's phones, using the internal telephony
 * PhoneFactory and the multi-SIM manager. The three lock checks reach phones in different ways: by
 * fixed index, by slot through findRecordBySlotId, or by trying the default phone and then every
 * phone. All methods are static and keep no state.
 */
package com.samsung.android.smcore;

import android.content.Context;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.secutil.Log;

import com.android.internal.telephony.IccCard;
import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneFactory;
import com.samsung.android.telephony.MultiSimManager;

import java.util.List;

public class IccCardWrapper {

    /**
     * More than one SIM slot counts as multi-SIM, whether or not cards are inserted.
     */
    public static boolean isMultiSimModel() {
        return MultiSimManager.getSimSlotCount() > 1;
    }

    public static boolean getMultiSimLockStateLegacy(Context context) {
        Phone mPhone = PhoneFactory.getDefaultPhone();
        boolean sim = mPhone.getIccCard().getIccLockEnabled() || TelephonyManager.getDefault().getSimState() == 2;
        int result = sim ? 1 : 0;
        // Phone 1 is checked only when more than one SIM is inserted; a lock there sets result to
        // 2, but any nonzero result gives true, so the caller cannot tell which slot is locked.
        if (MultiSimManager.getInsertedSimCount() > 1) {
            Phone mPhone2 = PhoneFactory.getPhone(1);
            if (mPhone2 != null && (mPhone2.getIccCard().getIccLockEnabled() || TelephonyManager.getDefault().getSimState(1) == 2)) {
                result = 2;
            }
        }
        if (result != 0) {
            return true;
        }
        return false;
    }

    public static boolean getMultiSimLockState(Context context) {
        boolean result = false;
        TelephonyManager tm = (TelephonyManager) context.getSystemService("phone");
        int numSlots = tm.getSimCount();
        PhoneFactory.getDefaultPhone();
        // Each slot index is mapped to its active subscription and then to a phone id; slots with
        // no active subscription are skipped and the loop stops at the first locked card.
        for (int i = 0; i < numSlots; i++) {
            SubscriptionInfo subInfo = findRecordBySlotId(context, i);
            if (subInfo != null && PhoneFactory.getPhone(SubscriptionManager.getPhoneId(subInfo.getSubscriptionId())).getIccCard().getIccLockEnabled()) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Returns the first active subscription whose SIM slot index equals slotId, or null when the
     * list is null or no entry matches.
     */
    public static SubscriptionInfo findRecordBySlotId(Context context, int slotId) {
        List<SubscriptionInfo> subInfoList = SubscriptionManager.from(context).getActiveSubscriptionInfoList();
        if (subInfoList != null) {
            int subInfoLength = subInfoList.size();
            for (int i = 0; i < subInfoLength; i++) {
                SubscriptionInfo sir = subInfoList.get(i);
                if (sir.getSimSlotIndex() == slotId) {
                    return sir;
                }
            }
        }
        return null;
    }

    public static boolean getIccLockEnabled() {
        try {
            Phone phone = PhoneFactory.getDefaultPhone();
            IccCard ic = phone.getIccCard();
            if (ic.getIccLockEnabled()) {
                Log.secI("ContextAgent", "getDefaultPhone, Sim locked : " + phone.getMsisdn());
                return true;
            }
        } catch (Exception e) {
            Log.secW("ContextAgent", "getDefaultPhone, exception", e);
        }
        // Reached when the default phone is not locked or its check threw; an exception from any
        // phone here ends the whole scan with false.
        try {
            Phone[] phones = PhoneFactory.getPhones();
            for (Phone p : phones) {
                if (p.getIccCard().getIccLockEnabled()) {
                    Log.secI("ContextAgent", "getPhones, Sim locked : " + p.getMsisdn());
                    return true;
                }
            }
        } catch (Exception e2) {
            Log.secW("ContextAgent", "getPhones, exception", e2);
        }
        return false;
    }
}
