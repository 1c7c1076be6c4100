/*
 * Parses the frosting pair from the APK Signing Block and checks it in two stages.
 * parseFrostingBlock walks a nested layout whose sizes are varints and finds the first item of
 * kind 0. It checks an ECDSA signature over the bytes from the start of the header to that item's
 * end, using a fixed public key, and returns the item's 32-byte SHA-256 along with an opaque value
 * blob and the key's hash. verifyApk then recomputes a SHA-256 over the APK with the signing block
 * left out and compares it with that stored digest. Each stage wraps its failures into
 * FrostingException with its own status.
 */
package com.zenrivio.mcs.android.gpfrosting;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

//GPのFrosting署名の確認処理を行う
class Frosting
{
  private static final String ERROR_INVALID_SIZE = "1";
  private static final String ERROR_INVALID_NEXT_VALUE = "2";
  //署名情報の解析エラー
  private static final String ERROR_IN_SIGNATURE = "3";
  private static final String ERROR_SIGNATURE_NOT_FOUND = "4";

  //Frostingの署名検証に使う公開鍵（X.509形式のEC公開鍵）
  private static final byte[] frostingPublicKey = new byte[] {
    0x30, 0x59, 0x30, 0x13, 0x06, 0x07, 0x2a, (byte) 0x86,
    0x48, (byte) 0xce, 0x3d, 0x02, 0x01, 0x06, 0x08, 0x2a,
    (byte) 0x86, 0x48, (byte) 0xce, 0x3d, 0x03, 0x01, 0x07, 0x03,
    0x42, 0x00, 0x04, 0x64, 0x7d, (byte) 0xbe, (byte) 0xd7, (byte) 0xe1,
    0x34, (byte) 0xed, (byte) 0xd9, (byte) 0xc4, (byte) 0xac, 0x00, (byte) 0xf7, 0x2f,
    (byte) 0xa0, 0x5b, 0x4e, 0x76, (byte) 0xa8, (byte) 0x85, 0x4d, 0x1b,
    0x6d, 0x7a, (byte) 0xe2, 0x36, 0x52, 0x48, (byte) 0xed, 0x5c,
    0x49, 0x53, (byte) 0xe2, (byte) 0xe3, 0x75, 0x2c, 0x0f, (byte) 0xc9,
    0x74, 0x79, (byte) 0xa6, (byte) 0x89, (byte) 0x80, 0x44, 0x03, 0x28,
    (byte) 0xc8, (byte) 0xf9, 0x0c, (byte) 0x92, (byte) 0xc2, (byte) 0xf3,
    (byte) 0xfe, 0x08, (byte) 0xad, 0x50, (byte) 0xfb, 0x45, (byte) 0xb8, (byte) 0x9a,
    0x0f, 0x2f, 0x6c, (byte) 0xe2, 0x13
  };

  private static final int sha256Size = 32;
  private static final int publicKeyLen = 1;

  public Frosting()
  {
  }

  //Apkのハッシュ値（SHA256）を生成する
  //署名ブロックより前の領域、V2署名ブロック、セントラルディレクトリ、EOCDの順にハッシュする
  private byte[] generateHashOfApk(
    RandomAccessFile file,
    long signingBlockOffset,
    byte[] v2SignedBlock,
    ZipEOCDReader.Result zipInfo
             ) throws NoSuchAlgorithmException, IOException
  {
    MessageDigest md = MessageDigest.getInstance("SHA256");
    //先頭から署名ブロックの直前までをハッシュする
    file.seek(0);
    int offset = 0;
    // Covers bytes from 0 up to, but not including, the start of the signing block.
    MessageDigestUtil.hashFileSection(
      md,
      file,
      offset,
      (int)signingBlockOffset
                          );

    //V2署名ブロックがある場合は、IDと中身をハッシュする
    if (v2SignedBlock != null && v2SignedBlock.length != 0)
    {
      // Only the 4-byte little-endian ID and the value are hashed, not the pair's 8-byte size
      // field.
      MessageDigestUtil.update(md, (int)ApkSigningBlockReader.BlockId.APK_SIGNING_SCHEME_V2.id, ByteOrder.LITTLE_ENDIAN);
      md.update(v2SignedBlock);
    }
    MessageDigestUtil.hashFileSection(
      md,
      file,
      zipInfo.centralDirectoryStartPos,
      (int) zipInfo.centralDirectorySize
                           );
    //EOCDのコピーを作成する
    byte[] eocd = zipInfo.eocd.clone();

    // Works on a clone so that the shared zipInfo.eocd keeps its real value. Offset 16 of the EOCD
    // holds the central directory start. Since the block spans exactly from signingBlockOffset to
    // the central directory, writing signingBlockOffset there gives the value the record would
    // hold if the block were not in the file.
    ByteBuffer buffer = ByteBuffer.wrap(eocd);
    buffer.order(ByteOrder.LITTLE_ENDIAN);
    ((Buffer) buffer).position(16);
    //EOCDのセントラルディレクトリ開始位置を署名ブロックの位置に書き換えてハッシュを算出する
    buffer.putInt((int)signingBlockOffset);

    md.update(eocd);

    return md.digest();
  }

  //Frostingブロックのバイナリを読み込み、署名を検証する
  //サイズ等はProtocol Buffersの可変長整数で格納されている
  private Result parseFrostingBlockImpl(byte[] value)
    throws
    IOException,
    ArithmeticException,
    GeneralSecurityException,
    FrostingException
  {
    // The layout read here is a varint header size, then inside the header a varint-sized value
    // and a varint-sized signature section of items; a list of signatures follows the header.
    ByteBuffer buffer = ByteBuffer.wrap(value);

    //先頭部分の本体のサイズを取得する
    int optionSize = ByteBufferUtil.getProtoInt(buffer);
    //残り読み取り量からサイズ指定値が設定値を超えていないか確認
    if (optionSize <= 0 || optionSize > buffer.remaining())
    {
      throw new IOException(ERROR_INVALID_SIZE + ", " + optionSize);
    }
    //アドレスを記録
    int optionStart = buffer.position();

    int frostingValueSize = ByteBufferUtil.getProtoInt(buffer);
    int frostingValueStart = buffer.position();
    // The value must fit in the buffer and in what is left of the header after the value's own
    // size varint.
    if (
      frostingValueSize <= 0 ||
        frostingValueSize > buffer.remaining() ||
        frostingValueSize > optionSize - (frostingValueStart - optionStart))
    {
      throw new IOException(ERROR_INVALID_SIZE + ", " + frostingValueSize);
    }
    //値は最後に取り出すので、ここでは読み飛ばす
    ((Buffer) buffer).position(buffer.position() + frostingValueSize);

    //署名情報の本体のサイズを取得する
    int signatureSize = ByteBufferUtil.getProtoInt(buffer);
    if (signatureSize <= 0 || signatureSize > optionSize - frostingValueSize)
    {
      throw new IOException(ERROR_INVALID_SIZE + ", " + signatureSize);
    }
    //署名情報の終端位置
    long signatureEnd = (long) buffer.position() + signatureSize;

    // i counts the items skipped because their kind is not 0, so a kind-0 item that follows two
    // other items uses signature index 2. The Short.MAX_VALUE cap limits how many items are
    // examined.
    int i = 0;
    //署名情報の各項目を順に読み込む
    while (i < Short.MAX_VALUE &&
      buffer.position() < signatureEnd)
    {
      //項目のサイズを読み取る
      int item013Size = ByteBufferUtil.getProtoInt(buffer);
      //項目の終端位置
      long item013End = (long) item013Size + buffer.position();
      //項目が署名情報の範囲に収まっているかチェック
      if (item013End > signatureEnd || item013End <= 0)
      {
        throw new IOException(ERROR_IN_SIGNATURE + ", " + item013End);
      }
      //項目の種別を読み取る
      int k = ByteBufferUtil.getProtoInt(buffer);
      //kの読み取り後の位置
      int kEnd = buffer.position();
      //項目の範囲内に収まっているかチェック
      if (kEnd > item013End)
      {
        throw new IOException(
          ERROR_IN_SIGNATURE + ", " + kEnd + ", " + item013End
                             );
      }
      //種別が0以外の場合は次の項目へ飛ぶ
      if (k != 0)
      {
        //スキップ
        ((Buffer) buffer).position((int) item013End);

        ++i;
        continue;
      }
      //kの後に存在する値
      int v = ByteBufferUtil.getProtoInt(buffer);

      //1以上の場合はエラー
      if (v >= 1)
      {
        throw new IOException(ERROR_IN_SIGNATURE + ", " + v);
      }
      //残りはSHA-256の値なので項目の終端まで32byteのはず
      if (item013End - buffer.position() != sha256Size)
      {
        throw new IOException(ERROR_IN_SIGNATURE + ", " + item013End);
      }
      byte[] sha256 = new byte[sha256Size];
      buffer.get(sha256);

      //先頭部分の後ろにある署名の配列から、項目と同じ番号の署名を取り出す
      ((Buffer) buffer).position(optionStart + optionSize);
      // The signature list starts right after the header, at optionStart + optionSize.
      byte[] arraySignature = readArrayItem(buffer, i);

      //先頭部分の開始位置から項目の終端までが署名対象
      ((Buffer) buffer).position(optionStart);
      // The signed data runs from the first byte of the header contents through the end of this
      // item, so it covers the value blob, the signature section size and every earlier item.
      // Example: a header starting at 2 and an item ending at 120 sign 118 bytes.
      byte[] oid013 = new byte[(int) item013End - optionStart];
      buffer.get(oid013);

      //変数arraySignatureに含まれている署名の処理
      Result decryptedResult;
      {
        SHA256WithECDSAVerifier verifier = new SHA256WithECDSAVerifier();
        SHA256WithECDSAVerifier.Result result = verifier.verify(oid013, arraySignature, frostingPublicKey);
        // A false result throws FrostingException directly. parseFrostingBlock does not catch it,
        // so the FAILED_TO_VERIFY_FROSTING_BLOCK status reaches the caller unchanged.
        if (result.verified == false)
        {
          throw new FrostingException(
            GPFrostingVerifier.StatusCode.FAILED_TO_VERIFY_FROSTING_BLOCK
                                     );
        }

        //読み飛ばした値を取り出す
        ((Buffer) buffer).position(frostingValueStart);
        byte[] frostingValue = new byte[frostingValueSize];
        buffer.get(frostingValue);
        decryptedResult = new Result(
          result.usedKeySha256,
          sha256,
          frostingValue
        );
      }

      // Only the first item of kind 0 is used: the method returns or throws on reaching it, so
      // later items are never examined.
      return decryptedResult;
    }

    //該当する項目が見つからない場合は例外をスローする
    throw new IOException(ERROR_SIGNATURE_NOT_FOUND);
  }

  //サイズ付きの配列から指定番号の要素を取り出す
  private byte[] readArrayItem(ByteBuffer src, int index)
    throws IOException, ArithmeticException
  {
    //配列全体のサイズを取得する
    int firstValueSize = ByteBufferUtil.getProtoInt(src);
    //サイズが不正な場合は例外をスローする
    if (firstValueSize <= 0 || firstValueSize > src.remaining())
    {
      throw new IOException(ERROR_INVALID_SIZE);
    }
    //配列の開始位置
    int firstValueOffset = src.position();

    //指定番号より前の要素を読み飛ばす
    for (int i = 0; i < index; ++i)
    {
      // Each skipped entry is a varint length followed by that many bytes. The >= test stops a
      // skipped entry from reaching the end of the list, since the wanted entry must still follow
      // it. Example: with a 10-byte list starting at 100 and index 1, a 3-byte entry at 101 is
      // skipped to 104.
      int size = ByteBufferUtil.getProtoInt(src);
      int srcOffset = src.position();
      //配列の範囲を超える場合は例外をスローする
      if (size < 0 || (long)srcOffset + size >= (long) firstValueOffset + firstValueSize)
      {
        throw new IOException(ERROR_INVALID_NEXT_VALUE);
      }
      ((Buffer) src).position(src.position() + size);
    }
    //ループ後で取り出す
    int valueSize = ByteBufferUtil.getProtoInt(src);

    int srcOffset = src.position();
    //配列の範囲を超える場合は例外をスローする
    if (valueSize < 0 || (long)srcOffset + valueSize > (long) firstValueOffset + firstValueSize)
    {
      // Here the entry may end exactly at the end of the list: in the example, a 5-byte entry
      // whose data starts at 105 ends at 110, which equals 100 + 10 and passes.
      throw new IOException(ERROR_INVALID_SIZE);
    }
    byte value[] = new byte[valueSize];
    src.get(value);

    return value;
  }

  private boolean verifyApkImpl(
    RandomAccessFile file,
    long signingBlockOffset,
    byte[] v2SignedBlock,
    ZipEOCDReader.Result zipInfo,
    byte[] fileSha256
  ) throws NoSuchAlgorithmException, IOException
  {
    byte[] hashOfApk = generateHashOfApk(file, signingBlockOffset, v2SignedBlock, zipInfo);

    // Returns false when the digests differ, including when the stored digest is not 32 bytes
    // long.
    return Arrays.equals(hashOfApk, fileSha256);
  }

  public Result parseFrostingBlock(byte[] value)
    throws FrostingException
  {
    // IOException, ArithmeticException from an overlong varint and GeneralSecurityException from
    // key or signature handling all map to FAILED_TO_READ_SIGNED_BLOCK; a FrostingException thrown
    // inside passes through with its own status.
    try
    {
      return parseFrostingBlockImpl(value);
    }
    catch (IOException e)
    {
      throw new FrostingException(
        GPFrostingVerifier.StatusCode.FAILED_TO_READ_SIGNED_BLOCK,
        e.getMessage(),
        e
      );
    }
    catch (ArithmeticException e)
    {
      throw new FrostingException(
        GPFrostingVerifier.StatusCode.FAILED_TO_READ_SIGNED_BLOCK,
        e.getMessage(),
        e
      );
    }
    catch (GeneralSecurityException e)
    {
      throw new FrostingException(
        GPFrostingVerifier.StatusCode.FAILED_TO_READ_SIGNED_BLOCK,
        e.getMessage(),
        e
      );
    }
  }

  //Apkの中身とFrostingの署名ブロック等との整合性を確認する
  public boolean verifyApk(
    RandomAccessFile file,
    long signingBlockOffset,
    byte[] v2SignedBlock,
    ZipEOCDReader.Result zipInfo,
    byte[] fileSha256
                          )
    throws FrostingException
  {
    // Every exception from hashing, checked or unchecked, becomes SYSTEM_VERIFICATION_ERROR; a
    // digest mismatch is not an exception and comes back as false.
    try
    {
      return verifyApkImpl(file, signingBlockOffset, v2SignedBlock, zipInfo, fileSha256);
    }
    catch (Exception e)
    {
      throw new FrostingException(
        GPFrostingVerifier.StatusCode.SYSTEM_VERIFICATION_ERROR,
        e.getMessage(),
        e
      );
    }
  }

  public static final class Result
  {
    //署名の検証に使った公開鍵のSHA-256（Hex文字列）
    final String usedKeySha256;
    /**
     * The 32-byte digest taken from the signed item and compared against the recomputed APK hash.
     */
    final byte[] fileSha256;
    /**
     * The value blob that parsing skipped and read back after the signature check; nothing here
     * interprets it.
     */
    final byte[] protobufInfo;

    public Result(
      String usedKeySha256,
      byte[] fileSha256,
      byte[] protobufInfo
    )
    {
      this.usedKeySha256 = usedKeySha256;
      this.fileSha256 = fileSha256;
      this.protobufInfo = protobufInfo;
    }
  }
}
