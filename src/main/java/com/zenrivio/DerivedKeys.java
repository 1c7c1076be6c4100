package com.zenrivio;

import javax.crypto.SecretKey;

/**
 * The key and IV that RequestBuilder derives from an app key and salt.
 */
public class DerivedKeys
{
	public SecretKey key;
	public byte[] iv;
}
