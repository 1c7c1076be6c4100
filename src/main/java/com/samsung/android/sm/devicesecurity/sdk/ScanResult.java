/*
 * Pairs an int result code with an optional Bundle of extra data so a scan outcome can be sent in
 * a Parcel. The code is written before the bundle, and CREATOR reads them back in that order
 * through the two-argument constructor.
 */
package com.samsung.android.sm.devicesecurity.sdk;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class ScanResult implements Parcelable {
    public static final Creator<ScanResult> CREATOR = new Creator<ScanResult>() {
        @Override
        public ScanResult createFromParcel(Parcel in) {
            // Code first, then the bundle, as writeToParcel wrote them.
            int code = in.readInt();
            return new ScanResult(code, in.readBundle());
        }

        @Override
        public ScanResult[] newArray(int size) {
            return new ScanResult[size];
        }
    };
    public int resultCode;
    public Bundle resultData;

    @Override
    public final int describeContents() {
        return 0;
    }

    public ScanResult(int code, Bundle resultData) {
        this.resultCode = code;
        this.resultData = resultData;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.resultCode);
        dest.writeBundle(this.resultData);
    }

    /**
     * The no-argument constructor leaves resultCode at 0 and resultData null.
     */
    public ScanResult() {}
}
