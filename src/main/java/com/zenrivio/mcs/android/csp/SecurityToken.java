/*
 * Holds a key/value string pair that can cross Android process boundaries as a Parcelable.
 * writeToParcel writes the key and then the value, and the Parcel constructor that CREATOR calls
 * reads them back in that same order through readParcel. Both fields start as empty strings, but
 * the setters and the two-argument constructor store whatever is passed, including null.
 */
package com.zenrivio.mcs.android.csp;

import android.os.Parcel;
import android.os.Parcelable;

public class SecurityToken implements Parcelable {

    public static final String KEY = "key";
    public static final String VALUE = "value";

    private String mKey = "";
    private String mValue = "";

    public SecurityToken() {
    	super();
    }
    
    public SecurityToken(Parcel parcel) {
    	readParcel(parcel);
    }
    
    public SecurityToken(String key, String value) {
        this.mKey = key;
        this.mValue = value;
    }
    
    public static final Parcelable.Creator<SecurityToken> CREATOR = new Parcelable.Creator<SecurityToken>() {
    	
		@Override
		public SecurityToken createFromParcel(Parcel source) {

			return new SecurityToken(source);
		}

		@Override
		public SecurityToken[] newArray(int size) {

			return new SecurityToken[size];
		}    	
    };
    
    @Override
    public int describeContents() {
    	// Do nothing
		return 0;
	}
    
    public String getKey()  {
        return mKey;
    }
 
    public String getValue() {
		
		return mValue;
	}
    
    /**
     * Must read in the same order that writeToParcel writes, key first and then value; if either
     * side changed its order, the two fields would come back swapped.
     */
    public void readParcel(Parcel source) {
		
    	String key   = source.readString();
    	String value = source.readString();
    	
    	setKey(key);
    	setValue(value);
	}
    
    public void setKey(String key) {
        this.mKey = key;
    }
 
    public void setValue(String value) {
        this.mValue = value;
    }
    
    public String toString() {
        return "Token information -- Key = \"" + getKey() + "\" -- Value = \"" + getValue() + "\" --";
    }
    
    @Override
	public void writeToParcel(Parcel dest, int flags) {

    	dest.writeString(getKey());
        dest.writeString(getValue());
	}
}
