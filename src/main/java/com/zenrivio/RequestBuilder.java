package com.zenrivio;

import android.util.Base64;

import java.util.ArrayList;
import java.util.HashMap;

import javax.crypto.SecretKey;

import com.zenrivio.DerivedKeys;

public class RequestBuilder
{
	public final String appKey;
	public final String clientId;
	public final String salt;
	public final String sdkVersion;
	public final String storeName;
	public static final HashMap KEY_CACHE = new HashMap();
	public final int iterations;
	public final int randomLength;

	public RequestBuilder(String appKey, String salt, String clientId, String sdkVersion, String storeName, int iterations, int randomLength)
	{
		this.appKey = appKey;
		this.salt = salt;
		this.clientId = clientId;
		this.sdkVersion = sdkVersion;
		this.storeName = storeName;
		this.iterations = iterations;
		this.randomLength = randomLength;
	}
	

	/**
	 * Builds the request tokens, using the default timestamp format.
	 */
	public Token[] buildTokens(String httpMethod, String requestBody, String timestamp, String MachineName, String ipAddress, boolean randomizeLength)
	{
		return buildTokens(httpMethod, requestBody, timestamp, MachineName, ipAddress, randomizeLength, "yyyySSS$MM#,dd.HHmm-ss");
	}

	/**
	 * Builds the request tokens, including the encrypted access code.
	 * Returns null on failure.
	 */
	public Token[] buildTokens(String httpMethod, String requestBody, String timestamp, String MachineName, String ipAddress, boolean randomizeLength, String timeFormat)
    {
		String request = "";
		String requestBodyHash = "", requestSignature = "";
		String requestDate, msgUniqueId, msgUid;
		byte[] outerIV;
		byte[] innerKey;
		SecretKey outerKey = null;

		try {
			// Generate SHA-256 Hash of Request Body
			//------------------
			//
			//

			if (requestBody != null && !requestBody.equals(""))
				requestBodyHash = CryptoUtil.hashSha256(requestBody);

			// Build Signature
			//----------------
			// entry to generate request signature
			//
			//
			requestDate = CryptoUtil.reformatDate(timestamp, timeFormat);

			outerIV = appKey.substring(0, 12).getBytes("UTF-8");

			// Generate message id
			//-----------------
			//
			//

			msgUniqueId = CryptoUtil.randomId(false, 0);

			String requestRawSignature = MachineName + requestDate + ipAddress + appKey + salt + httpMethod + msgUniqueId + clientId + requestBodyHash;

			String digest = CryptoUtil.hashSha256(requestRawSignature);

			requestSignature = new String(Base64.encodeToString(digest.getBytes("UTF-8"), Base64.NO_WRAP));

			String jsonString = "{" + "\"MachineName\":\"" + MachineName + "\",\"RequestDate\":" + "\"" + requestDate + "\",\"IPAddress\":\"" + ipAddress + "\",\"MsgUniqueId\":\"" + msgUniqueId + "\",\"HttpMethod\":\"" + httpMethod
					+ "\",\"ClientId\":\"" + clientId + "\",\"SignatureHash\":\"" + requestSignature + "\"" + "}";

			// Derive the key and IV from the app key and salt
			//-------------------------------
			//
			//

			DerivedKeys derivedKeys = deriveKeys(appKey, outerIV, iterations, salt);
			if (derivedKeys == null)
				return null;
			innerKey = derivedKeys.iv;
			outerKey = derivedKeys.key;

			// Encrypt the jsonString with the derived key and IV
			//-------------------------------------------------
			//
			//
			request = CryptoUtil.encryptAes(jsonString, outerKey, innerKey);

			msgUid = CryptoUtil.randomId(true, randomLength);

			request = request + msgUid;
			request = new String(Base64.encodeToString(request.getBytes("UTF8"), Base64.NO_WRAP));

			if (request.length() > 0) {
				ArrayList<Token> tokens = new ArrayList<>();

				tokens.add(new Token("ak", appKey));
				tokens.add(new Token("cd", clientId));
				tokens.add(new Token("ac", request));
				tokens.add(new Token("st", storeName));
				tokens.add(new Token("sv", sdkVersion));

				return tokens.toArray(new Token[tokens.size()]);
			} else {
				return null;
			}
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Derives the secret key and IV from the app key and salt,
	 * caching the result per app key.
	 */
	public final synchronized DerivedKeys deriveKeys(String appKey, byte[] appKeyBytes, int iterations, String salt)
	{
		DerivedKeys keys = null;
		String cacheKey = appKey + "\u0000" + salt + "\u0000" + iterations;

		synchronized (KEY_CACHE) {
			if (KEY_CACHE.containsKey(cacheKey)) {
				keys = (DerivedKeys) KEY_CACHE.get(cacheKey);
			} else {
				try {
					SecretKey k1 = CryptoUtil.deriveAesKey(appKeyBytes, appKey, iterations);
					byte[] k2 = CryptoUtil.deriveKey128(appKeyBytes, salt, iterations);

					keys = new DerivedKeys();
					keys.key = k1;
					keys.iv = k2;
				} catch (Exception e) {
					return null;
				}

				try {
					KEY_CACHE.put(cacheKey, keys);
				} catch (Exception e) {
					// caching is optional
				}
			}
		}
		return keys;
	}
	
}
