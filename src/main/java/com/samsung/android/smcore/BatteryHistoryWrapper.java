package com.samsung.android.smcore;

import android.content.Context;
import android.os.BatteryStats;
import android.os.CustomFrequencyManager;
import android.os.Parcel;
import android.os.ServiceManager;
import android.util.secutil.Log;

import com.android.internal.app.IBatteryStats;
import com.android.internal.os.UidSipperImpl;

/**
 * Facade class to get the battery details
 */
public class BatteryHistoryWrapper {

    public static final String TAG = BatteryHistoryWrapper.class.getSimpleName();
    IBatteryStats mBatteryStats;

    private double mPowerConsumed;
    private CustomFrequencyManager mCFM;
    private Context mContext;
    private double mTotalPower;
    private static final int HOURS_IN_DAY = 24;
    private static final int MINS_IN_HOUR = 60;

    public double getPowerConsumed() {
        return mPowerConsumed;
    }

    public BatteryHistoryWrapper(Context context) {
        mContext = context;
        mCFM = (CustomFrequencyManager) mContext
                .getSystemService("CustomFrequencyManagerService");
        mBatteryStats = IBatteryStats.Stub.asInterface(ServiceManager
                .getService(BatteryStats.SERVICE_NAME));
    }

    /**
     * Gets the remaining time to get the battery usage in the current mode
     */
    public long getBatteryRemainingTime(int mode) {
        // Shortcut that always asks for the rounded form.
        return getBatteryRemainingTime(mode, true);
    }

    /**
     * To get the remaining time of the battery based on the low power mode and
     * format it according to the needElapsed value
     *
     * @param mode : power save mode
     * @param needElapsed : round the time in minutes based on its size
     */
    public long getBatteryRemainingTime(int mode, boolean needElapsed) {

        // get the battery remaining usage time in min from CFM and format it
        long time = mCFM.getBatteryRemainingUsageTime(mode);

        Log.secD(TAG, "time : " + time
                + ", mode : " + mode + ", needElapsed : " + needElapsed);
        // CFM gives minutes, so the value is scaled to milliseconds (x 60 000) before rounding.
        // Zero is returned unchanged.
        if (needElapsed && time != 0) {
            time = formatShortElapsedTime(time * 1000 * 60, true);
        }
        return time;
    }

    /**
     * To get the remaining charging time in minutes
     *
     * @param shouldFormatBasedHour round the time based on hours
     */
    public long getBatteryChargeTimeRemaining(boolean shouldFormatBasedHour) {
        long time = 0L;
        try {
            // A remote failure leaves time at 0, which skips formatting and is returned as 0.
            time = mBatteryStats.computeChargeTimeRemaining();
        } catch (Exception e) {
            Log.secE(TAG, "error", e);
        }

        Log.secD(TAG, "time : " + time
                + " shouldFormatBasedHour : " + shouldFormatBasedHour);
        // Unlike the remaining-time path, this value goes to the formatter unscaled, so it is
        // treated as milliseconds.
        if (time != 0L) {
            time = formatShortElapsedTime(time, shouldFormatBasedHour);
        }
        return time;
    }

    /**
     * Converts the elapsed time in milliseconds to rounded minutes.
     */
    public static long formatShortElapsedTime(long millis,
            boolean shoudFormatBasedHour) {

        long outTime = 0L;

        if (millis == 0L) {
            outTime = 0L;
        } else {
            long secondsLong = millis / 1000;
            int days = 0;
            int hours = 0;
            int minutes = 0;

            // Splits the seconds into days, hours, minutes and leftover seconds. For example, 93
            // 784 000 ms is 93 784 s, which gives 1 day, 2 h, 3 min and 4 s.
            if (secondsLong >= 86400L) {
                days = (int) (secondsLong / 86400L);
                secondsLong -= 86400 * days;
            }

            if (secondsLong >= 3600L) {
                hours = (int) (secondsLong / 3600L);
                secondsLong -= hours * 3600;
            }
            if (secondsLong >= 60L) {
                minutes = (int) (secondsLong / 60L);
                secondsLong -= minutes * 60;
            }
            int seconds = (int) secondsLong;

            if (shoudFormatBasedHour) {
                // round to whole days
                if (days >= 2) {
                    // Adding 12 hours rounds half a day up. For example, 2 days 13 h becomes 2
                    // days 25 h, so days becomes 3.
                    hours += 12;
                    days += hours / HOURS_IN_DAY;

                    hours = 0;
                    minutes = 0;
                } else if (days > 0) {
                    // From one to two days, hours are kept and only minutes are dropped. For
                    // example, 1 day 5 h 40 min gives 1740.
                    minutes = 0;
                // round to whole hours
                } else if (hours >= 2) {
                    // Adding 30 minutes rounds the hour half up. For example, 2 h 45 min becomes 3
                    // h, which gives 180.
                    minutes += 30;
                    hours += minutes / MINS_IN_HOUR;

                    minutes = 0;
                // round to whole minutes
                } else if (hours <= 0 && minutes >= 2) {
                    minutes += (seconds + 30) / MINS_IN_HOUR;
                }
            } else if (days == 0 && hours == 0 && minutes >= 2) {
                minutes += (seconds + 30) / MINS_IN_HOUR;
            }

            // The result is always in whole minutes.
            outTime = (days * HOURS_IN_DAY * MINS_IN_HOUR) +
                    (hours * MINS_IN_HOUR) + minutes;
        }
        return outTime;
    }

    /**
     * Returns 0 when CFM has no statistics. Otherwise it returns the parsed final power, which is
     * also kept in mTotalPower.
     */
    public double getTotalPower() {
        double totalPower = 0;
        byte[] stats = mCFM.getBatteryStatistics(32);
        Parcel parcel = Parcel.obtain();
        UidSipperImpl uidSipperImpl;
        if (stats == null) {
            Log.secV(TAG, "stats is null");
            parcel.recycle();
            return totalPower;
        } else {
            try {
                parcel.unmarshall(stats, 0, stats.length);
                // After unmarshall the read position is at the end of the data, so it must be reset
                // before parsing.
                parcel.setDataPosition(0);
                uidSipperImpl = (UidSipperImpl) UidSipperImpl.CREATOR.createFromParcel(parcel);
                mTotalPower = uidSipperImpl.getFinalPower();
                return mTotalPower;
            } finally {
                parcel.recycle();
            }
        }
    }

    /**
     * This method returns the battery capacity
     *
     * @return value of battery capacity
     */
    public double getBatteryCapacity() {
        double batteryCapacity = 0.0;
        batteryCapacity = mCFM.getBatteryTotalCapacity();
        Log.secV(TAG, "batteryCapacity "
                + batteryCapacity);
        return batteryCapacity;
    }
}
