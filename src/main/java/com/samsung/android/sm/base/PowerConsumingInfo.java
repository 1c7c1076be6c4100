/*
 * Value holder for one package's power reading: package name, power, time, notification time and
 * two int fields. It is not changed after construction, and Android can pass it between components
 * as a Parcelable. writeToParcel and the Parcel constructor must handle the six fields in the same
 * order (string, double, long, long, int, int), because a Parcel carries no field names.
 */
package com.samsung.android.sm.base;

import android.os.Parcel;
import android.os.Parcelable;

public class PowerConsumingInfo implements Parcelable {

    private String mPackageName = null;
    private double mPower = 0.0;
    private long mTime = 0;
    private long mNotiTime = 0;
    private int mRead = 0;
    private int mStopped = 0;

    public PowerConsumingInfo(String pn, double power, long time, long notiTime, int read, int stopped) {
        mPackageName = pn;
        mPower = power;
        mTime = time;
        mNotiTime = notiTime;
        mRead = read;
        mStopped = stopped;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public double getPower() {
        return mPower;
    }

    public long getTime() {
        return mTime;
    }

    public long getNotiTime() {
        return mNotiTime;
    }

    public int getRead() {
        return mRead;
    }

    public int getStop() {
        return mStopped;
    }

    /**
     * Used by the framework to rebuild single instances and arrays when unparcelling; it delegates
     * to the Parcel constructor.
     */
    public static final Creator<PowerConsumingInfo> CREATOR =
            new Creator<PowerConsumingInfo>() {
                @Override
                public PowerConsumingInfo createFromParcel(Parcel source) {
                    return new PowerConsumingInfo(source);
                }

                @Override
                public PowerConsumingInfo[] newArray(int size) {
                    return new PowerConsumingInfo[size];
                }
            };

    public PowerConsumingInfo(Parcel in) {
        mPackageName = in.readString();
        mPower = in.readDouble();
        mTime = in.readLong();
        mNotiTime = in.readLong();
        mRead = in.readInt();
        mStopped = in.readInt();
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPackageName);
        dest.writeDouble(mPower);
        dest.writeLong(mTime);
        dest.writeLong(mNotiTime);
        dest.writeInt(mRead);
        dest.writeInt(mStopped);
    }
}
