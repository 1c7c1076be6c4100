/*
 * Reaches Samsung-specific and hidden platform APIs by resolving classes, methods and fields by
 * name at call time through CompatUtils. It covers audio activity, multi-SIM lock state, battery
 * charge and usage time, and calls into an "lpnet" binder service. Most methods catch reflective
 * failures and return a marker value instead: null, false, -1, -2 or a caller-supplied default.
 * Battery durations pass through formatShortElapsedTime, which turns milliseconds into rounded
 * whole minutes. No state is kept between calls apart from the log TAG, so the methods can be
 * called in any order.
 */
package com.samsung.android.sm.base.compat;

import android.content.Context;
import android.media.AudioManager;
import android.media.SamsungAudioManager;
import android.os.IBinder;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.util.secutil.Log;

import com.samsung.android.sm.base.BaseUtils;
import com.samsung.android.sm.base.SmApplication;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * It provides various compatible apis way to support Samsung specific api.
 */
public class SamsungCompat {
    static final String TAG = SamsungCompat.class.getSimpleName();

    /**
     * @return requested package is in use audio or not
     */
    public static boolean isUsingAudio(Context context, String pkgName) {
        // Stays null if any reflective step throws, and the return maps null to false, so a
        // failure reads as "not using audio".
        Boolean result = null;
        try {
            Class<?> audioManager = CompatUtils.getClass("android.media.SamsungAudioManager");
            // A new SamsungAudioManager is built through its Context constructor on every call;
            // nothing is cached.
            Constructor<?> audioManagerConstructor = audioManager.getConstructor(Context.class);
            Object instance = CompatUtils.newInstance(audioManagerConstructor, context);
            Method isUsingAudioMethod = CompatUtils.getMethod(audioManager, "isUsingAudio", String.class);
            result = CompatUtils.invoke(instance, null, isUsingAudioMethod, pkgName);
        } catch (Exception | Error e) {
            // The getMethod might be failed
            Log.secE(TAG, "SamsungAudioManager api error", e);
        }
        return (result != null ? result.booleanValue() : false);
    }

    /**
     * @see AudioManager#isVoiceCallActive
     */
    public static Boolean isVoiceCallActive(Context context) {
        // Catching Error as well as Exception means a platform lacking this method yields null
        // instead of crashing, so callers get true, false or null for unknown.
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        Boolean b = null;
        try {
            b = am.isVoiceCallActive();
        } catch (Exception | Error e) {
            b = null;
        }
        return b;
    }

    /**
     * @see AudioManager#isFMActive
     */
    public static Boolean isFMActive(Context context) {
        // Same tri-state pattern as isVoiceCallActive: null means the query could not be made.
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        Boolean b = null;
        try {
            b = am.isFMActive();
        } catch (Exception | Error e) {
            b = null;
        }
        return b;
    }

    /**
     * @see AudioManager#isRecordActive
     */
    public static Boolean isRecordActive(Context context) {
        // Same tri-state pattern: null means the query failed, not that recording is inactive.
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        Boolean b = null;
        try {
            b = am.isRecordActive();
        } catch (Exception | Error e) {
            b = null;
        }
        return b;
    }

    /**
     * Reads the static field ACTION_BATTERY_ABUSE, passing the class itself as the target;
     * defaultValue goes to getFieldValue for when the field cannot be read.
     */
    public static String getAbusiveIntentAction(String defaultValue) {
        Class<?> clz = CompatUtils.getClass("com.android.internal.os.BatteryStatsDBHelper");
        Field field = CompatUtils.getField(clz, "ACTION_BATTERY_ABUSE");
        return CompatUtils.getFieldValue(clz, defaultValue, field);
    }

    /**
     * Returns true as soon as any slot with an active subscription has its ICC lock enabled, false
     * if none does, and null if any reflective step throws.
     */
    public static Boolean getMultiSimLockState(Context context) {
        Boolean b = null;
        try {
            final TelephonyManager tm = (TelephonyManager) context.
                    getSystemService(Context.TELEPHONY_SERVICE);
            final Method getSimCountMethod = CompatUtils.getMethod(TelephonyManager.class, "getSimCount");
            // Unboxing a null result here throws NullPointerException, which the catch below turns
            // into a null return.
            final int numSims = (Integer) CompatUtils.invoke(tm, null, getSimCountMethod);

            // All classes and methods are resolved once, before the slot loop, so the lookup is
            // not repeated for each SIM.
            final Class<?> phoneFactoryClass = CompatUtils.getClass("com.android.internal.telephony.PhoneFactory");
            final Method getPhoneMethod = CompatUtils.getMethod(phoneFactoryClass, "getPhone", int.class);
            final Class<?> phoneClass = CompatUtils.getClass("com.android.internal.telephony.Phone");
            final Method getIccCardMethod = CompatUtils.getMethod(phoneClass, "getIccCard");
            final Class<?> iccCardClass = CompatUtils.getClass("com.android.internal.telephony.IccCard");
            final Method getIccLockEnabledMethod = CompatUtils.getMethod(iccCardClass, "getIccLockEnabled");
            final Method getPhoneIdMethod = CompatUtils.getMethod(SubscriptionManager.class, "getPhoneId", int.class);
            for (int i = 0; i < numSims; i++) {
                // Slots with no active subscription are skipped and cannot make the result true.
                SubscriptionInfo subInfo = findRecordBySlotId(context, i);
                if (subInfo != null) {
                    // getPhoneId is static, so it is invoked on the class. It maps the
                    // subscription id to the phone index that PhoneFactory.getPhone expects.
                    int idx = (Integer) CompatUtils.invoke(SubscriptionManager.class, null, getPhoneIdMethod,
                            subInfo.getSubscriptionId());
                    final Object phone = CompatUtils.invoke(phoneFactoryClass, null, getPhoneMethod, idx);
                    final Object iccCardObj = CompatUtils.invoke(phone, null, getIccCardMethod);
                    Boolean getIccLockEnabled = CompatUtils.invoke(iccCardObj, null, getIccLockEnabledMethod);
                    // A null lock state throws on unboxing, and the catch then makes the whole
                    // call return null, even if other slots were readable.
                    if (getIccLockEnabled) {
                        return true;
                    }
                }
            }
            b = false;
        } catch (Exception | Error e) {
            // The getMethod might be failed
            Log.secE(TAG, "getSimLock api error", e);
            b = null;
        }
        return b;
    }

    /**
     * Linear scan of the active subscriptions that returns the first one whose slot index matches;
     * a null list or no match gives null.
     */
    private static SubscriptionInfo findRecordBySlotId(Context context, final int slotId) {
        final List<SubscriptionInfo> subInfoList = SubscriptionManager.from(context).getActiveSubscriptionInfoList();
        if (subInfoList != null) {
            final int subInfoLength = subInfoList.size();

            for (int i = 0; i < subInfoLength; ++i) {
                final SubscriptionInfo sir = subInfoList.get(i);
                if (sir.getSimSlotIndex() == slotId) {
                    return sir;
                }
            }
        }
        return null;
    }

    public static Long getBatteryChargeTimeRemaining() {
        // -2 marks "unavailable". Any successful result is a non-negative minute count, because
        // formatShortElapsedTime maps non-positive input to 0.
        Long result = Long.valueOf(-2);
        IBinder service = CompatUtils.ServiceManagerCompat.getService("batterystats");
        if (null == service) {
            Log.secW(TAG, "batterystats service doesn't exist.");
        } else {
            try {
                // The AIDL interface class is found from the binder's descriptor, and its Stub
                // from the nested "$Stub" name; asInterface turns the raw binder into a callable
                // proxy.
                Class<?> clazz = CompatUtils.getClass(service.getInterfaceDescriptor());
                Class<?> clazzStub = CompatUtils.getClass(service.getInterfaceDescriptor() + "$Stub");
                Method asInterface = CompatUtils.getMethod(clazzStub, "asInterface", android.os.IBinder.class);
                Object batterystats = null;
                if (asInterface != null) {
                    // If asInterface is missing, batterystats stays null. Invoking the instance
                    // method on null then throws NullPointerException, which the catch logs,
                    // leaving -2.
                    batterystats = asInterface.invoke(clazzStub, service);
                }
                Method computeChargeTimeRemaining = CompatUtils.getMethod(clazz, "computeChargeTimeRemaining");
                if (computeChargeTimeRemaining != null) {
                    computeChargeTimeRemaining.setAccessible(true);
                    result = (Long) computeChargeTimeRemaining.invoke(batterystats);
                    if (result == null) {
                        Log.secW(TAG, "computeChargeTimeRemaining error");
                        result = Long.valueOf(-2);
                    } else {
                        // Milliseconds become minutes without hour rounding. For example, 150,000
                        // ms is 2 min 30 s, which rounds up to 3; 5,430,000 ms (1 h 30 min 30 s)
                        // gives 90, with the seconds dropped.
                        result = Long.valueOf(formatShortElapsedTime(result.longValue(), false));
                        Log.secD(TAG, "computeChargeTimeRemaining : " + result);
                    }
                } else {
                    Log.secW(TAG, "computeChargeTimeRemaining fail");
                }

            } catch (Exception e) {
                Log.secW(TAG, "computeChargeTimeRemaining fail", e);
            }
        }
        return result;
    }

    /**
     * The service reports minutes for the given mode. A null invoke result gives -1 and 0 stays 0;
     * anything else goes to milliseconds and back through formatShortElapsedTime, so formatTime
     * selects hour-based rounding.
     */
    public static long getBatteryRemainingTime(final Context ctx, final int mode, boolean formatTime) {
        Class<?> CFM = CompatUtils.getClass("android.os.CustomFrequencyManager");
        Object CFMObj = ctx.getSystemService("CustomFrequencyManagerService");
        Method getBatteryRemainingUsageTime = CompatUtils.getMethod(CFM, "getBatteryRemainingUsageTime", int.class);
        Object obj = CompatUtils.invoke(CFMObj, null, getBatteryRemainingUsageTime, mode);
        int result = (obj != null ? (int) obj : -1); // This result is in minute unit.
        long finalResult = -1L;
        if (obj == null) {
            Log.secW(TAG, "getBatteryRemainingUsageTime" + " fail");
        } else {
            // Example: 150 minutes is 9,000,000 ms, which splits into 2 h 30 min. With formatTime
            // the hour rounds up to 3, giving 180; without it the result stays 150.
            finalResult = (result == 0 ? 0 : formatShortElapsedTime(result * 1000 * 60L, formatTime));
        }
        return finalResult;
    }

    /**
     * Returns the elapsed time for the given millis as a number of minutes,
     * rounded according to the size of the elapsed time.
     *
     * @param millis              the elapsed time in milli seconds
     * @param shoudFormatBasedHour if shoudFormatBasedHour == true, should format the elapsed time with hour basis
     */
    private static long formatShortElapsedTime(long millis, boolean shoudFormatBasedHour) {
        long mStartTime = millis;
        if (mStartTime <= 0) {
            return 0L;
        }
        // Splits the duration into days, hours, minutes and seconds by successive division, each
        // stage working on the remainder left by the one before.
        long secondsRefined = (mStartTime / 1000);
        int day = 0, hour = 0, minute = 0, second = 0;
        if (secondsRefined >= DateUtils.DAY_IN_MILLIS / 1000) {
            day = (int) (secondsRefined / (DateUtils.DAY_IN_MILLIS / 1000));
            secondsRefined -= day * (DateUtils.DAY_IN_MILLIS / 1000);
        }
        if (secondsRefined >= DateUtils.HOUR_IN_MILLIS / 1000) {
            hour = (int) (secondsRefined / (DateUtils.HOUR_IN_MILLIS / 1000));
            secondsRefined -= hour * (DateUtils.HOUR_IN_MILLIS / 1000);
        }
        if (secondsRefined >= DateUtils.MINUTE_IN_MILLIS / 1000) {
            minute = (int) (secondsRefined / (DateUtils.MINUTE_IN_MILLIS / 1000));
            secondsRefined -= minute * (DateUtils.MINUTE_IN_MILLIS / 1000);
        }
        second = (int) (secondsRefined);
        // Hour basis: at 2 days or more, hours round to the nearest day; at 1 day, minutes are
        // dropped; at 2 hours or more, minutes round to the nearest hour. At exactly 1 hour,
        // minutes are kept and seconds dropped.
        if (shoudFormatBasedHour) {
            if (day >= 2) {
                // Example: 2 days 13 h gives (13+12)/24 = 1, so the result is 3 days, or 4320
                // minutes.
                day += ((hour + 12) / 24); // add half
                hour = 0;
                minute = 0;
            } else if (day > 0) {
                minute = 0;
            } else if (hour >= 2) {
                hour += ((minute + 30) / 60); // add half
                minute = 0;
            } else if (hour <= 0 && minute >= 2) {
                // Under an hour and at least 2 minutes, 30 s or more rounds up a minute; below 2
                // minutes, seconds are simply truncated.
                minute += ((second + 30) / 60); // add half
            }
        } else {
            // Without hour basis, only durations under an hour with at least 2 minutes are
            // rounded; every other case truncates seconds.
            if ((day == 0) && (hour == 0) && (minute >= 2)) {
                minute += ((second + 30) / 60); // add half
            }
        }
        // Everything is folded back into a single minute count.
        return (long) ((day * 24 * 60) + (hour * 60) + minute);
    }

    public static boolean updateLruInDBCompat() {
        boolean result = false;
        // When the LPC system is running the LRU database is not updated, and the call reports
        // false.
        if (BaseUtils.isLPCSystemRunning()) {
            Log.secI(TAG, "we use inactive engine. Hence we no need to update LruDB");
            return result;
        }
        try {
            IBinder service = CompatUtils.ServiceManagerCompat.getService("lpnet");
            if (null != service) {
                Class<?> clazz = CompatUtils.getClass(service.getInterfaceDescriptor());
                Class<?> clazzStub = CompatUtils.getClass(service.getInterfaceDescriptor() + "$Stub");
                Method asInterface = CompatUtils.getMethod(clazzStub, "asInterface", android.os.IBinder.class);
                Object lpnetManagerService = CompatUtils.invoke(clazzStub, null, asInterface, service);
                Method updateLruInDB = CompatUtils.getMethod(clazz, "updateLruInDB", int.class);
                // The same -1 handed to CompatUtils.invoke is the value that counts as failure in
                // the check below; 0 is the argument sent to updateLruInDB.
                int fakeUid = -1;
                int forceRestrict = 0;
                // Unboxing a null result throws, and the catch turns that into a false return.
                int ret = (Integer) CompatUtils.invoke(lpnetManagerService, fakeUid, updateLruInDB, forceRestrict);
                if (ret != fakeUid) {
                    Log.secD(TAG, "Success!!! updateLruInDB " + forceRestrict);
                    result = true;
                }
            }
        } catch (Exception | Error e) {
            Log.secW(TAG, "UpdateLruInDB fail", e);
        }
        return result;
    }

    public static boolean lpnetForceStopPackage(String packagename) {
        boolean result = false;
        // Only acts when the "chn.autorun" feature is enabled; otherwise it reports false without
        // contacting lpnet.
        if (!SmApplication.is("chn.autorun")) {
            return result;
        }
        try {
            IBinder service = CompatUtils.ServiceManagerCompat.getService("lpnet");
            if (null != service) {
                Class<?> clazz = CompatUtils.getClass(service.getInterfaceDescriptor());
                Class<?> clazzStub = CompatUtils.getClass(service.getInterfaceDescriptor() + "$Stub");
                Method asInterface = CompatUtils.getMethod(clazzStub, "asInterface", android.os.IBinder.class);
                Object lpnetManagerService = CompatUtils.invoke(clazzStub, null, asInterface, service);
                Method forceStopPackage = CompatUtils.getMethod(clazz, "forceStopPackage", String.class);
                int mResultNothingHappened = 0;
                // A result of 0 from forceStopPackage means nothing happened; any other value
                // counts as success.
                if (CompatUtils.invoke(lpnetManagerService, mResultNothingHappened, forceStopPackage, packagename)
                        != mResultNothingHappened) {
                    Log.secD(TAG, "Success!!! lpnet forceStopPackage");
                    result = true;
                }
            }
        } catch (Exception | Error e) {
            Log.secW(TAG, "lpnet forceStopPackage fail", e);
        }
        return result;
    }

    public static boolean runFreezeBasedOnLRU() {
        boolean result = false;
        // Gated by the same "chn.autorun" feature as lpnetForceStopPackage.
        if (!SmApplication.is("chn.autorun")) {
            return result;
        }
        try {
            IBinder service = CompatUtils.ServiceManagerCompat.getService("lpnet");
            if (null != service) {
                Class<?> clazz = CompatUtils.getClass(service.getInterfaceDescriptor());
                Class<?> clazzStub = CompatUtils.getClass(service.getInterfaceDescriptor() + "$Stub");
                Method asInterface = CompatUtils.getMethod(clazzStub, "asInterface", android.os.IBinder.class);
                Object lpnetManagerService = CompatUtils.invoke(clazzStub, null, asInterface, service);
                Method runFreezeBasedOnLRU = CompatUtils.getMethod(clazz, "runFreezeBasedOnLRU");
                int mResultNothingHappened = 0;
                // Same success rule as forceStopPackage: any result other than 0 counts as
                // success.
                if (CompatUtils.invoke(lpnetManagerService, mResultNothingHappened, runFreezeBasedOnLRU)
                        != mResultNothingHappened) {
                    Log.secD(TAG, "Success!!! runFreezeBasedOnLRU");
                    result = true;
                }
            }
        } catch (Exception | Error e) {
            Log.secW(TAG, "runFreezeBasedOnLRU fail", e);
        }
        return result;
    }

    public static int getSkipRingerModeFlag() {
        // Reads SamsungAudioManager.FLAG_SKIP_RINGER_MODES, falling back to 0 when it cannot be
        // read, so OR-ing the result into flags then adds nothing.
        Field skipRingerModeFlag = CompatUtils.getField(SamsungAudioManager.class, "FLAG_SKIP_RINGER_MODES");
        final int mSkipRingerModeFlag = CompatUtils.getFieldValue(SamsungAudioManager.class, 0, skipRingerModeFlag);
        return mSkipRingerModeFlag;
    }
}
