/*
 * Checks a SHA256withECDSA signature against an EC public key given as X.509-encoded bytes. It
 * also reports the SHA-256 of those key bytes as lowercase hex, so the caller can tell which key
 * was used. verify hashes the key bytes first, then decodes them through KeyFactory and runs
 * Signature over the signed bytes.
 */
package com.zenrivio.mcs.android.gpfrosting;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

//SHA256-ECDSA署名の検証を行う
//EC公開鍵の生成を行う
class SHA256WithECDSAVerifier
{
  public static final class Result
  {
    final boolean verified;
    final String usedKeySha256;
    public Result(boolean verified, String usedKeySha256)
    {
      this.verified = verified;
      this.usedKeySha256 = usedKeySha256;
    }
  }

  public SHA256WithECDSAVerifier()
  {
  }

  //ECDSA署名を検証する
  private boolean ecdsaVerify(
    PublicKey publicKey,
    byte[] signed,
    byte[] signature
  )
    throws NoSuchAlgorithmException,
    InvalidKeyException,
    SignatureException
  {
    Signature ecdsaSignature = Signature.getInstance("SHA256withECDSA");
    ecdsaSignature.initVerify(publicKey);
    // The data is passed whole, because Signature does its own SHA-256 hashing before the ECDSA
    // check.
    ecdsaSignature.update(signed);

    return ecdsaSignature.verify(signature);
  }

  //バイト配列のSHA-256ハッシュを計算する
  private byte[] hashSHA256(byte[] src)
    throws NoSuchAlgorithmException
  {
    MessageDigest md = MessageDigest.getInstance("SHA-256");
    return md.digest(src);
  }

  //X.509形式のバイト配列からEC公開鍵を生成する
  private PublicKey x509PublicKey(byte[] publicKeyData)
    throws NoSuchAlgorithmException, InvalidKeySpecException
  {
    X509EncodedKeySpec spec = new X509EncodedKeySpec(publicKeyData);
    KeyFactory keyFactory = KeyFactory.getInstance("EC");
    return keyFactory.generatePublic(spec);
  }

  //署名の検証
  public Result verify(
    byte[] signed,
    byte[] signature,
    byte[] encryptedPublicKey
  )
    throws
    NoSuchAlgorithmException,
    InvalidKeySpecException,
    SignatureException,
    InvalidKeyException
  {
    //使用した公開鍵のSHA-256をHex文字列にする
    String usedKeySha256 = ByteUtil.toHex(hashSHA256(encryptedPublicKey));

    // The key hash is taken from the raw encoded bytes and is always 64 hex characters. Decoding
    // here throws InvalidKeySpecException if the bytes are not a valid X.509 EC key.
    PublicKey publicKey = x509PublicKey(encryptedPublicKey);
    // A signature that does not match returns false. A signature that cannot be decoded may throw
    // SignatureException instead, which Frosting maps to a read failure rather than a verification
    // failure.
    boolean verified = ecdsaVerify(publicKey, signed, signature);

    return new Result(verified, usedKeySha256);
  }
}
