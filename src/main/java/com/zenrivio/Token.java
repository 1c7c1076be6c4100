package com.zenrivio;

import android.os.Parcel;
import android.os.Parcelable;

/**
* A POJO describing a key/value pair for
* the On-Device token generation.
*/
public class Token implements Parcelable
{
	public String key;
	public String value;


	/**
	* Gets the token key.
	* @return The token key.
	*/
	public String getKey()
	{
		return key;
	}


	/**
	* Gets the token value.
	* @return The token value.
	*/
	public String getValue()
	{
		return value;
	}


	/**
	* The constructor for a token.
	* @param key The token's key.
	* @param value The token's value.
	*/
	public Token(String key, String value)
	{
		this.key = key;
		this.value = value;
	}


	public void setKey(String key)
	{
		this.key = key;
	}


	public void setValue(String value)
	{
		this.value = value;
	}


	@Override
	public int describeContents()
	{
		return 0;
	}


	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(this.getKey());
		dest.writeString(this.getValue());
	}


	public Token(Parcel src)
	{
		readFromParcel(src);
	}


	public void readFromParcel(Parcel src)
	{
		String key = src.readString();
		String value = src.readString();

		setKey(key);
		setValue(value);
	}


	@Override
	public String toString()
	{
		return "Token information -- Key = \"" + this.getKey() + "\"" + " -- Value = \"" + this.getValue() + "\" --";
	}


	public static final Parcelable.Creator<Token> CREATOR = new Parcelable.Creator<Token>()
	{
		@Override
		public Token createFromParcel(Parcel source)
		{
			return new Token(source);
		}

		@Override
		public Token[] newArray(int size)
		{
			return new Token[size];
		}
	};


	/**
	* The parameter-less constructor for a token.  Initializes the members to empty strings.
	*/
	public Token()
	{
		this.key = "";
		this.value = "";
	}
}
