/*
 * Plain data holder for a scan request (mode, scope, flags, optional target URIs and a system
 * flag) that crosses process boundaries as a Parcel. writeToParcel and CREATOR must agree on field
 * order: mode, scope, flags, a URI count, the URIs themselves, then includeSystem.
 */
package com.samsung.android.sm.devicesecurity.sdk;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public final class ScanParams implements Parcelable {
    public static final Creator<ScanParams> CREATOR = new Creator<ScanParams>() {
        @Override
        public ScanParams createFromParcel(Parcel in) {
            // Reads the fields back in the order writeToParcel wrote them.
            ScanParams params = new ScanParams();
            params.scanMode = in.readInt();
            params.scanScope = in.readInt();
            params.scanFlags = in.readInt();
            // A positive count means writeToParcel followed it with a typed URI array; a count of
            // 0 (what a null array produces) leaves targetUris null.
            if (in.readInt() > 0) {
                params.targetUris = in.createTypedArray(Uri.CREATOR);
            }
            // Written as 1 or 0, but any non-zero int reads back as true.
            params.includeSystem = in.readInt() != 0;
            return params;
        }

        @Override
        public ScanParams[] newArray(int size) {
            return new ScanParams[size];
        }
    };
    public int scanFlags;
    public int scanMode;
    public int scanScope;
    public boolean includeSystem = false;
    public Uri[] targetUris = null;

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.scanMode);
        dest.writeInt(this.scanScope);
        dest.writeInt(this.scanFlags);
        // Null is sent as a bare 0 with no array after it, so the reader can skip the array step.
        if (this.targetUris == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(this.targetUris.length);
            dest.writeTypedArray(this.targetUris, 0);
        }
        dest.writeInt(this.includeSystem ? 1 : 0);
    }
}
