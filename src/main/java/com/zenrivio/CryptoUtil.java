package com.zenrivio;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil
{
    public static int defaultIterations = 1000;

	/**
	 * Uses PBKDF2 + HMAC-SHA256 to create a 256-bit AES key
	 * from a password and salt.
	 */
	public static synchronized SecretKey deriveAesKey(byte[] salt, String password, int iterations)
			throws InvalidKeySpecException, NoSuchAlgorithmException
	{
		PBEKeySpec spec;
		SecretKeySpec key = null;
		SecretKeyFactory factory;
		byte[] encodedKey;

		factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
		spec = new PBEKeySpec(password.toCharArray(), salt, iterations, 256);
		SecretKey tmp = factory.generateSecret(spec);
		encodedKey = tmp.getEncoded();
		key = new SecretKeySpec(encodedKey, "Rijndael");

		return key;
	}

	/**
	 * Uses PBKDF2 + HMAC-SHA256 to create 128 bits of key material
	 * from a password and salt.
	 */
	public static synchronized byte[] deriveKey128(byte[] salt, String password, int iterations)
			throws InvalidKeySpecException, NoSuchAlgorithmException
	{
		PBEKeySpec spec;
		SecretKeyFactory factory;
		byte[] encodedKey;

		factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
		spec = new PBEKeySpec(password.toCharArray(), salt, iterations, 128);
		SecretKey key = factory.generateSecret(spec);
		encodedKey = key.getEncoded();

		return encodedKey;
	}

	/**
	 * Runs the final operation of the cipher on the data.
	 */
	public static byte[] doFinal(Cipher cipher, byte[] data) throws IllegalBlockSizeException, BadPaddingException
	{
		return cipher.doFinal(data);
	}

	/**
	 * Generates a SHA256 hash of <code> input </code> in Hex format
	 */
	public static String sha256(String input)
	{
		return digest("SHA-256", input, false);
	}

	/**
	 * Generates a digest of <code> input </code> using the <code> digestType </code>
	 * algorithm, in Hex format. Returns an empty string on failure.
	 */
	public static String digest(String digestType, String input, boolean lowercase)
	{
		String toRet = "";

		try {
			MessageDigest md = MessageDigest.getInstance(digestType);
			md.update(input.getBytes("UTF-8"));
			if (lowercase)
				toRet = (new String(toHex(md.digest()))).toLowerCase();
			else
				toRet = (new String(toHex(md.digest())));
		} catch (Exception e) {

		}
		return toRet;
	}

	//---------------------------------------------------------------------------
	// Encryption:
	//---------------------------
	//
	//

	/**
	 * Converts a string to bytes using UTF8, encrypts using CBC/PKCS5Padding
	 * and then returns a base64 encoding of the encrypted data.
	 */
	public static String encryptAes(String data, SecretKey key, byte[] iv) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, UnsupportedEncodingException, IllegalBlockSizeException, BadPaddingException
	{
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
		return encryptBase64(cipher, data);
	}

	/**
	 * Base64 encodes the result of encrypting string bytes with the supplied cipher.
	 */
	public static String encryptBase64(Cipher cipher, String data) throws UnsupportedEncodingException, IllegalBlockSizeException, BadPaddingException
	{
		byte[] dataBytes = data.getBytes("UTF-8");
		byte[] encrypted = doFinal(cipher, dataBytes);
		return new String(Base64.encodeToString(encrypted, Base64.NO_WRAP));
	}

	//---------------------------------------------------------------------------
	// Utility:
	//---------------------------
	//
	//

	/**
	 * Creates a string from the bytes in a byte array
	 * using BigInteger and left padded with 0's to the length of the array * 2.
	 */
	public static String toHex(byte[] bytes)
	{
		BigInteger bi = new BigInteger(1, bytes);
		return String.format("%0" + (bytes.length << 1) + "X", bi);
	}

	/**
	 * Creates a random UUID string; if <code> bigRandom </code> is set, the dashes are
	 * removed and the result is cut to at most <code> size </code> characters.
	 */
	public static String randomId(boolean bigRandom, int size)
	{
		String rnd = "";

		rnd = UUID.randomUUID().toString();

		if (bigRandom) {
			rnd = rnd.replace("-", "");

			if (size < rnd.length())
				rnd = rnd.substring(0, size);
		}

		return rnd;
	}

	/**
	 * Reformats a UTC timestamp, by default to "yyyySSS$MM#,dd.HHmm-ss"
	 */
	public static String reformatDate(String in, String format) throws Exception
	{
		SimpleDateFormat fmtIn, fmtOut;
		String defaultFormat = "yyyySSS$MM#,dd.HHmm-ss";

		// No format specified, use default:
		//-----------------------------------
		//
		if (format == null || format.isEmpty()) {
			format = defaultFormat;
		}

		try {
			String ts = in.replace("T", " ");

			String tsFormat = "yyyy/MM/dd HH:mm:ss.SSS";

			if (ts.indexOf("/") == ts.lastIndexOf("/")) // at most one slash: dash-separated date
			{
				tsFormat = "yyyy-MM-dd HH:mm:ss.SSS";
			}

			fmtIn = new SimpleDateFormat(tsFormat);
			fmtOut = new SimpleDateFormat(format);

			fmtOut.setTimeZone(TimeZone.getTimeZone("UTC"));
			fmtIn.setTimeZone(TimeZone.getTimeZone("UTC"));

			Date d = fmtIn.parse(ts);
			return fmtOut.format(d);
		}

		catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Generates a SHA256 hash of <code> input </code> in Hex format
	 */
	public static String hashSha256(String input)
	{
		return sha256(input);
	}
}
