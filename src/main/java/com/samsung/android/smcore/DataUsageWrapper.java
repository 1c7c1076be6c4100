package com.samsung.android.smcore;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.INetworkStatsService;
import android.net.INetworkStatsSession;
import android.net.NetworkPolicy;
import android.net.NetworkPolicyManager;
import android.net.NetworkStats;
import android.net.NetworkStatsHistory;
import android.net.NetworkTemplate;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.telephony.TelephonyManager;
import android.text.format.Time;
import android.util.secutil.Log;

import java.util.ArrayList;
import java.util.Iterator;

/**
 *DataUsageWrapper class for tracking the data usage for the application installed
 */
public class DataUsageWrapper {
    /**
     * Process-wide singleton: the context and listener from the first getInstance call are kept
     * for its whole lifetime.
     */
    private static String TAG = DataUsageWrapper.class.getCanonicalName();
    private static DataUsageWrapper sDataUsageWrapper = null;
    private static Context sContext = null;
    private TelephonyManager mTelManager = null;
    private NetworkTemplate mNetWorkTemplate = null;
    private NetworkStatsHistory mNetWorkHistory = null;
    private INetworkStatsSession mStatsSession = null;
    private INetworkStatsService mStatsService = null;
    private NetworkPolicyManager mPolicyManager = null;
    private ArrayList<NetworkPolicy> mPolicies = new ArrayList<NetworkPolicy>();
    private int mSimState = TelephonyManager.SIM_STATE_ABSENT;
    private NetworkPolicy mNetworkPolicy = null;
    private boolean mIsLimitSet = false;
    /**
     * Static and set only once, on first creation; it is shared by every caller.
     */
    private static OnFormatterListener mListener;
    private String mActiveSubscriberId = null;

    /**
     * Slot indices passed to getSimState.
     */
    private static final int SOLT_1 = 0;
    private static final int SOLT_2 = 1;

    /**
     * sContext must already be set, which getInstance does just before calling this.
     */
    private DataUsageWrapper() {
        mTelManager = (TelephonyManager) sContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        mStatsService = INetworkStatsService.Stub.asInterface(ServiceManager
                .getService(Context.NETWORK_STATS_SERVICE));
        mPolicyManager = NetworkPolicyManager.from(sContext);
    }

    /**
     * This method returns the singleton instance of this wrapper Class
     */
    public static DataUsageWrapper getInstance(Context context) {
        return getInstance(context, null);
    }

    /**
     * This method returns the singleton instance of this wrapper Class
     */
    public static DataUsageWrapper getInstance(Context context,
            OnFormatterListener listener) {
        // A null context gives null, even when an instance already exists. Later calls ignore
        // their context and listener.
        if (context == null) {
            return null;
        }

        if (sDataUsageWrapper == null) {
            sContext = context;
            mListener = listener;
            sDataUsageWrapper = new DataUsageWrapper();
        }

        return sDataUsageWrapper;
    }

    /**
     * This method is called to update the DataUsage Wrapper for App installed
     */
    public void updateDataUsage(String subscriberId) {
        // Sets the template used by getTotalUsedBytes, getAppUsageData and getStartTime, then
        // picks the stored policy for it. If none matches, a default policy with no warning or
        // limit is used.
        mNetWorkTemplate = NetworkTemplate
                .buildTemplateMobileAll(subscriberId);
        readPolicy();
        Log.secD(TAG, "updateDataUsage called");
        mNetworkPolicy = getPolicy(mNetWorkTemplate);
        if (mNetworkPolicy == null) {
            mNetworkPolicy = buildDefaultPolicy(mNetWorkTemplate);
        }
    }

    /**
     * indicate whether sim is ready.
     *
     * @return true if sim is absent, false if sim is not absent
     */
    public boolean isSimAbsent() {
        // Returns true only when every checked slot is absent. With several SIMs, slot 1 is read
        // only if slot 0 is absent. An absent SIM also clears mIsLimitSet.
        if (!isSupportMultiSIM()) {
            mSimState = mTelManager.getSimState();
        } else {
            mSimState = mTelManager.getSimState(SOLT_1);
            if (mSimState == TelephonyManager.SIM_STATE_ABSENT) {
                mSimState = mTelManager.getSimState(SOLT_2);
            }
        }
        if (mSimState == TelephonyManager.SIM_STATE_ABSENT) {
            mIsLimitSet = false;
            return true;
        } else {
            return false;
        }
    }

    private void readPolicy() {
        final NetworkPolicy[] policies = mPolicyManager.getNetworkPolicies();
        mPolicies.clear();
        if (policies != null) {
            for (NetworkPolicy policy : policies) {
                // Values below the disabled markers are raised to them, so isLimitSet only has to
                // compare against LIMIT_DISABLED. The policy objects returned by the manager are
                // changed in place.
                if (policy.limitBytes < NetworkPolicy.LIMIT_DISABLED) {
                    policy.limitBytes = NetworkPolicy.LIMIT_DISABLED;
                }
                if (policy.warningBytes < NetworkPolicy.WARNING_DISABLED) {
                    policy.warningBytes = NetworkPolicy.WARNING_DISABLED;
                }
                mPolicies.add(policy);
            }
        }
    }

    private NetworkPolicy getPolicy(NetworkTemplate target) {
        NetworkPolicy policy = null;
        for (Iterator<NetworkPolicy> i = mPolicies.iterator(); i.hasNext();) {
            policy = i.next();
            // The first policy whose template equals target wins.
            if (policy.template.equals(target)) {
                return policy;
            }
        }
        return null;
    }

    /**
     * Indicate whether the device supports more than one SIM.
     *
     * @return true if the device has more than one phone.
     */
    public boolean isSupportMultiSIM() {
        if (mTelManager == null) {
            mTelManager = TelephonyManager.from(sContext);
        }
        return (mTelManager.getPhoneCount() > 1) ? true : false;
    }

    private NetworkPolicy buildDefaultPolicy(NetworkTemplate template) {
        Log.secD(TAG, "policy is null, go to build a default policy");
        final Time time = new Time();
        // The default cycle starts on today's day of the month in the local time zone and is never
        // snoozed.
        time.setToNow();
        final int cycleDay = time.monthDay;
        final String cycleTimeZone = time.timezone;
        final long warningBytes = NetworkPolicy.WARNING_DISABLED;
        final long limitBytes = NetworkPolicy.LIMIT_DISABLED;

        return new NetworkPolicy(template, cycleDay, cycleTimeZone,
                warningBytes, limitBytes, NetworkPolicy.SNOOZE_NEVER,
                NetworkPolicy.SNOOZE_NEVER, true, true);
    }

    /**
     * Data Warning.
     *
     * @return value warning bytes.
     */
    public long getWarningBytes() {
        return mNetworkPolicy == null ? 0 : mNetworkPolicy.warningBytes;
    }

    /**
     * Is Data Limit Set.
     *
     * @return whether Limit is Set or not.
     */
    public boolean isLimitSet() {
        mIsLimitSet = true;
        // With no policy, getLimitBytes gives -1.
        if (getLimitBytes() == NetworkPolicy.LIMIT_DISABLED) {
            mIsLimitSet = false;
        }
        return mIsLimitSet;
    }

    /**
     * Gets the total used bytes of the mobile network in the current cycle.
     *
     * @return used bytes, -1 if no history is available.
     */

    public long getTotalUsedBytes() {
        // Also returns 0, not -1, when the remote call throws.
        long usedBytes = 0;
        try {
            mStatsSession = mStatsService.openSession();
            mNetWorkHistory = mStatsSession.getHistoryForNetwork(
                    mNetWorkTemplate, NetworkStatsHistory.FIELD_RX_BYTES | NetworkStatsHistory.FIELD_TX_BYTES);

            if (mNetWorkHistory == null) {
                Log.secD(TAG, "fail to get data used bytes");
                usedBytes = -1;
            } else {
                long start = mNetWorkHistory.getStart();
                long end = mNetWorkHistory.getEnd();
                final long now = System.currentTimeMillis();
                final long historyStart = mNetWorkHistory.getStart();
                final long historyEnd = mNetWorkHistory.getEnd();
                // The MAX_VALUE start and MIN_VALUE end sentinels are replaced by now and now + 1,
                // so the cycle computation gets a real, non-empty span.
                final long systemStart = (historyStart == Long.MAX_VALUE) ? now
                        : historyStart;
                final long systemEnd = (historyEnd == Long.MIN_VALUE) ? now + 1
                        : historyEnd;

                if (mNetworkPolicy != null) {
                    // Narrows the range to the cycle that holds the end of the history. If that
                    // cycle ends before the history starts, the whole history span is kept.
                    long cycleEnd = NetworkPolicyManager.computeNextCycleBoundary(systemEnd, mNetworkPolicy);
                    if (cycleEnd > systemStart) {
                        final long cycleStart = NetworkPolicyManager
                                .computeLastCycleBoundary(cycleEnd,
                                        mNetworkPolicy);
                        start = cycleStart;
                        end = cycleEnd;
                    }
                }
                if (mListener != null) {
                    // The listener gets the exact range that is summed below.
                    mListener.onFormat(start, end);
                }
                NetworkStatsHistory.Entry entry = mNetWorkHistory.getValues(
                        start, end, now, null);
                usedBytes = entry.rxBytes + entry.txBytes;
            }
        } catch (RemoteException e) {
            Log.secD(TAG, "fail to get data used bytes");
            e.printStackTrace();
            usedBytes = 0;
        } finally {
            closeStatsSession();
        }
        return usedBytes;
    }

    /**
     * Gets the total used Bytes for the particular uid.
     *
     * @return used bytes, -1 if no history is available.
     */

    public long getAppUsageData(final int uid, Context context) {

        // Sums default and foreground traffic for the uid. Returns -1 if either history is missing
        // and 0 if the remote call throws.
        long defaultUsedBytes = 0;
        long foregroundUsedBytes = 0;

        NetworkStatsHistory defaultHistory = null;
        NetworkStatsHistory foregroundHistory = null;

        try {
            mStatsSession = mStatsService.openSession();
            defaultHistory = mStatsSession.getHistoryForUid(mNetWorkTemplate,
                    uid, NetworkStats.SET_DEFAULT, NetworkStats.TAG_NONE,
                    NetworkStatsHistory.FIELD_RX_BYTES | NetworkStatsHistory.FIELD_TX_BYTES);
            foregroundHistory = mStatsSession.getHistoryForUid(
                    mNetWorkTemplate, uid, NetworkStats.SET_FOREGROUND,
                    NetworkStats.TAG_NONE, NetworkStatsHistory.FIELD_RX_BYTES | NetworkStatsHistory.FIELD_TX_BYTES);

            if (defaultHistory == null || foregroundHistory == null) {
                Log.secD(TAG, "fail to get data used bytes");
                defaultUsedBytes = -1;
            } else {
                NetworkStatsHistory.Entry entryDefault = null;
                NetworkStatsHistory.Entry entryForeground = null;
                if (defaultHistory != null) {
                    final long start = defaultHistory.getStart();
                    final long end = defaultHistory.getEnd();
                    final long now = System.currentTimeMillis();
                    entryDefault = defaultHistory.getValues(start, end, now,
                            null);
                    defaultUsedBytes = entryDefault.rxBytes + entryDefault.txBytes;
                    // Foreground values use the foreground history's own start and end.
                    entryForeground = foregroundHistory.getValues(foregroundHistory.getStart(),
                            foregroundHistory.getEnd(), now, null);
                    foregroundUsedBytes = entryForeground.rxBytes + entryForeground.txBytes;
                    defaultUsedBytes = defaultUsedBytes + foregroundUsedBytes;
                }
            }
        } catch (RemoteException e) {
            Log.secD(TAG, "fail to get data used bytes");
            e.printStackTrace();
            defaultUsedBytes = 0;
        } finally {
            closeStatsSession();
        }
        return defaultUsedBytes;
    }

    /**
     * This method is used to set the app data background restriction.
     *
     * @param context of app needs to restrict data background restrict.
     * @param isBackground flag to be set or resetted.
     * @param packageName for which data background needs restriction.
     */
    public void setDataBackgroundPolicy(final Context context,
            final boolean isBackground, String packageName) {
        try {
            final PackageManager mPm = context.getPackageManager();
            // An unknown package throws, which is caught and logged, and no policy is changed.
            // Passing false writes POLICY_NONE for the uid.
            final ApplicationInfo info = mPm.getApplicationInfo(packageName, 0);
            if (mPolicyManager == null) {
                mPolicyManager = NetworkPolicyManager.from(context);
            }
            mPolicyManager.setUidPolicy(info.uid,
                    isBackground ? NetworkPolicyManager.POLICY_REJECT_METERED_BACKGROUND
                            : NetworkPolicyManager.POLICY_NONE);
        } catch (Exception e) {
            Log.secD(TAG, "fail to set Data Background Policy");
            e.printStackTrace();
        }
    }

    /**
     * This method is used to reject data background restriction.
     *
     * @param context of app needs to restrict data background restrict.
     * @param isBackground flag to be set or resetted.
     */
    public void setDataBackgroundPolicyAll(final Context context,
            final boolean isBackground) {
        try {
            if (mPolicyManager == null) {
                mPolicyManager = NetworkPolicyManager.from(context);
            }

            // Only uids that currently have POLICY_REJECT_METERED_BACKGROUND are visited; false
            // sets each of them to POLICY_NONE.
            int[] uids = mPolicyManager.getUidsWithPolicy(NetworkPolicyManager.POLICY_REJECT_METERED_BACKGROUND);
            for (int i = 0; i < uids.length; i++) {
                mPolicyManager.setUidPolicy(uids[i],
                        isBackground ? NetworkPolicyManager.POLICY_REJECT_METERED_BACKGROUND
                                : NetworkPolicyManager.POLICY_NONE);
            }
        } catch (Exception e) {
            Log.secD(TAG, "fail to set Data Background Policy");
            e.printStackTrace();
        }
    }

    /**
     * This method will be used to get the day of reference
     *
     * @return startTimeinMillis
     */
    public long getStartTime() {
        // Returns -1 when there is no history and 0 when the query throws. An empty history can
        // return the raw Long.MAX_VALUE start.
        long startTimeinMillis = 0;
        try {
            mStatsSession = mStatsService.openSession();
            mNetWorkHistory = mStatsSession.getHistoryForNetwork(
                    mNetWorkTemplate, NetworkStatsHistory.FIELD_RX_BYTES | NetworkStatsHistory.FIELD_TX_BYTES);
            if (mNetWorkHistory == null) {
                Log.secD(TAG, "fail to get data used bytes");
                return -1;
            } else {
                startTimeinMillis = mNetWorkHistory.getStart();
            }
        } catch (Exception e) {
            Log.secD(TAG, "fail to get Start Time");
            e.printStackTrace();
        } finally {
            closeStatsSession();
        }
        Log.secD(TAG, "getStartTime: " + startTimeinMillis);
        return startTimeinMillis;
    }

    private void closeStatsSession() {
        if (mStatsSession != null) {
            try {
                mStatsSession.close();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            mStatsSession = null;
        }
    }

    /**
     * This method will be used to get the cycle day to have a data limit.
     *
     * @return value of cycleDay or -1
     */
    public int getCycleDay() {
        // Stays -1 until updateDataUsage has set a policy.
        int cycleDay = -1;
        if (mNetworkPolicy != null) {
            cycleDay = mNetworkPolicy.cycleDay;
        }
        return cycleDay;
    }

    /**
     * This method will be used to get the userset Data Limit in Bytes.
     *
     * @return value of userSetLimit or -1.
     */
    public long getLimitBytes() {
        // Stays -1 until updateDataUsage has set a policy.
        long userSetLimit = -1;
        if (mNetworkPolicy != null) {
            userSetLimit = mNetworkPolicy.limitBytes;
        }
        return userSetLimit;
    }

    /**
     * Gets Active Subscriber ID.
     *
     * @return user subscriber ID.
     */
    public String getActiveSubscriberId() {
        return mActiveSubscriberId;
    }

    /**
     * Sets Active Subscriber ID.
     */
    public void setActiveSubscriberId(String activeSubscriberId) {
        mActiveSubscriberId = activeSubscriberId;
    }

    /**
     * interface class implemented for call back from static class.
     */
    public interface OnFormatterListener {
        public void onFormat(long start, long end);
    }
}
