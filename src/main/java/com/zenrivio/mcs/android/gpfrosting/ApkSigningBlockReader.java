/*
 * Locates and splits the APK Signing Block that sits between the ZIP entries and the central
 * directory. parse reads the ZIP end-of-central-directory record through ZipEOCDReader and treats
 * its central directory start as the end of the block. It then checks the block's footer, size
 * fields and magic, and walks the length-prefixed ID/value pairs inside the block, keeping only
 * the scheme v2 and frosting pairs. All reads and seeks go through the RandomAccessFile passed in,
 * so they move that file's pointer for the caller too. Low-level failures are raised as
 * IOExceptions with short numeric codes and wrapped into FrostingException with a status for each
 * stage.
 */
package com.zenrivio.mcs.android.gpfrosting;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

//APK Signing Blockを読み込み、ZipEOCDとともにMapにまとめる
class ApkSigningBlockReader
{
  //Apkの署名ブロックID
  public enum BlockId
  {
    APK_SIGNING_SCHEME_V2(0x7109871aL),
    APK_SIGNING_FROSTING(0x2146444eL),
    ;

    public final long id;

    private BlockId(long id)
    {
      this.id = id;
    }
  }

  //APK署名ブロックの読み込み結果格納クラス
  public static final class SigningBlock
  {
    /**
     * File offset of the block's first byte, its leading size field; the APK hash uses this as the
     * end of the ZIP entry region.
     */
    final long offset;
    /**
     * The whole block as read from disk: the 8-byte leading size, the ID/value pairs, then the
     * 24-byte footer.
     */
    final byte[] block;

    public SigningBlock(long offset, byte[] block)
    {
      this.offset = offset;
      this.block = block;
    }
  }

  //読み込み結果格納クラス
  public static final class Result
  {
    /**
     * Kept pairs, keyed by their unsigned 32-bit ID.
     */
    final Map<Long, SignedBlock> blockMap;

    //Zip EOCDの情報
    final ZipEOCDReader.Result zipInfo;

    //Apk署名ブロックの情報
    final SigningBlock signingBlock;

    public Result(Map<Long, SignedBlock> blockMap,
                  ZipEOCDReader.Result zipInfo,
                  SigningBlock signingBlock)
    {
      this.blockMap = blockMap;
      this.zipInfo = zipInfo;
      this.signingBlock = signingBlock;
    }
  }

  /**
   * Each code starts an IOException message and is followed by context such as the 1-based pair
   * number and the sizes involved.
   */
  private static final String ERROR_FILE_TOO_SHORT = "1";
  private static final String ERROR_INVALID_MAGIC = "2";
  private static final String ERROR_SIGNING_BLOCK_OUT_OF_RANGE = "3";
  private static final String ERROR_SIGNING_BLOCK_TOO_SMALL = "4";
  private static final String ERROR_SIGNING_BLOCK_OFFSET_OUT_OF_RANGE = "5";
  private static final String ERROR_HEADER_FOOTER_NOT_MATCH = "6";
  private static final String ERROR_INSUFFICIENT_DATA = "7";
  private static final String ERROR_ENTRY_SIZE_OUT_OF_RANGE = "8";
  private static final String ERROR_BUFFER_TOO_SHORT = "9";

  //APK署名ブロック末尾（サイズ8バイト + マジックナンバー16バイト）の長さ
  static final int APK_SIGNING_BLOCK_FOOTER_SIZE = 24;
  //APK署名ブロックのサイズ指定部分の長さ
  static final int APK_SIGNING_BLOCK_HEADER_LENGTH_SIZE = 8;
  //APK署名ブロックの最小の長さ
  static final int APK_SIGNING_BLOCK_MINSIZE = 32;
  //APK署名ブロックのマジックナンバー（"APK Sig Block 42"）
  static final long APK_SIGNING_BLOCK_MAGIC_LO = 0x20676953204b5041L;
  static final long APK_SIGNING_BLOCK_MAGIC_HI = 0x3234206b636f6c42L;

  private final RandomAccessFile file;

  public ApkSigningBlockReader(RandomAccessFile file)
  {
    this.file = file;
  }

  //２つのLong値を符号なしとして比較する
  private int compareUnsignedLong(long lhs, long rhs)
  {
    // Adding Long.MIN_VALUE flips the sign bit, which maps unsigned order onto signed order. For
    // example, 0xFFFFFFFFFFFFFFFF (-1) becomes Long.MAX_VALUE and so sorts above 0, which becomes
    // Long.MIN_VALUE.
    return Long.compare(
      lhs + Long.MIN_VALUE,
      rhs + Long.MIN_VALUE
    );
  }

  //ZipEOCDの読み込み
  private ZipEOCDReader.Result getZipInfo()
    throws FrostingException
  {
    return new ZipEOCDReader(file).read();
  }

  //APK署名ブロックの読み込み（例外ラップ）
  private Map<Long, SignedBlock> parseBlock(ZipEOCDReader.Result zipInfo, SigningBlock signingBlock)
    throws FrostingException
  {
    try
    {
      return parseBlockImpl(zipInfo, signingBlock);
    }
    catch (IOException e)
    {
      throw new FrostingException(
        GPFrostingVerifier.StatusCode.FAILED_TO_READ_SIGNED_BLOCK,
        e.getMessage(),
        e
              );
    }
  }

  //APK署名ブロックの読み込み実装
  private Map<Long, SignedBlock> parseBlockImpl(ZipEOCDReader.Result zipInfo, SigningBlock signingBlock)
    throws IOException
  {
    Map<Long, SignedBlock> blockMap = new HashMap<>();
    //APK署名ブロックのヘッダ/フッタを除いたバイト配列をバイトバッファに読み込む
    ByteBuffer buffer = ByteBuffer.wrap(signingBlock.block, APK_SIGNING_BLOCK_HEADER_LENGTH_SIZE, signingBlock.block.length - APK_SIGNING_BLOCK_MINSIZE);
    // The view just wrapped starts after the 8-byte leading size and its limit stops before the
    // 24-byte footer. A 100-byte block therefore exposes bytes 8 to 75 (68 bytes), while capacity
    // is still the whole array.
    buffer.order(ByteOrder.LITTLE_ENDIAN);

    //連番
    int i = 0;
    //ストリームを読み込んでいく
    while (buffer.hasRemaining())
    {
      //連番更新
      ++i;

      //各ペアの構造
      //Size | Type    | Description
      //----------------------------------------------------------------------------------------------
      //8    | uint64  | size in bytes
      //4    | uint32  | ID
      //?    | ubyte[] | value
      //----------------------------------------------------------------------------------------------

      //サイズ指定部分を読めるだけのバイト数が残っていなければエラー
      if (buffer.remaining() < APK_SIGNING_BLOCK_HEADER_LENGTH_SIZE)
      {
        throw new IOException(ERROR_INSUFFICIENT_DATA + ", " + i);
      }

      //サイズを取り出す
      long size = buffer.getLong();
      //サイズの最小と最大を見て、範囲外だったらエラー
      if (size < Integer.BYTES || size > Integer.MAX_VALUE)
      {
        // Reached when size is below 4 (no room for the ID) or above Integer.MAX_VALUE; getLong
        // reads it signed, so a value of 2^63 or more turns negative and fails the lower bound.
        throw new IOException(ERROR_ENTRY_SIZE_OUT_OF_RANGE + ", " + i + ", " + size);
      }
      //次のペアの読み込み位置を算出
      long nextPos = buffer.capacity() - buffer.remaining()+ size;

      //サイズが残りのバイト数を超えていたらエラー
      if (Long.compare(size, buffer.remaining()) > 0)
      {
        throw new IOException(ERROR_BUFFER_TOO_SHORT + ", " + i + ", " + size + ", " + buffer.remaining());
      }

      //IDを取り出す
      long type = ByteBufferUtil.getUInt(buffer);
      //バリューのバイト配列を読み込む
      byte[] value = new byte[(int) (size - 4)];
      // The value length is size minus 4, because size counts the 4-byte ID plus the value but not
      // its own 8-byte field; the bound checked earlier keeps the int cast exact.
      buffer.get(value);

      //保存目的のIDの場合は保存する
      if (type == BlockId.APK_SIGNING_SCHEME_V2.id ||
          type == BlockId.APK_SIGNING_FROSTING.id)
      {
        // If an ID appears twice, the later pair replaces the earlier one. The ID was masked to
        // unsigned, so it matches the long constants in BlockId.
        blockMap.put(
          type,
          new SignedBlock(
            type,
            value
                         )
                    );
      }

      //次の読み込み位置にファイルポインターを移動する
      file.seek(nextPos);
    }

    return blockMap;
  }

  //指定された位置から指定された長さのバイト数を読み込む
  private byte[] readBytes(int length, long startOffset)
    throws IOException
  {
    byte[] dst = new byte[length];

    file.seek(startOffset);
    file.read(dst);

    return dst;
  }

  //セントラルディレクトリの直前に存在する署名ブロックを読み込む
  private SigningBlock readSigningBlockImpl(int centralDirectoryOffset)
    throws IOException
  {
    //セントラルディレクトリの開始アドレスが署名ブロックの最小サイズより小さかったらエラー
    if (centralDirectoryOffset < APK_SIGNING_BLOCK_MINSIZE)
    {
      throw new IOException(ERROR_FILE_TOO_SHORT);
    }

    //入力ファイルは「{Zipアーカイブ} + APK Signing Block + {セントラルディレクトリ} + {Zip EOCD}」のはずなので、
    //セントラルディレクトリの直前24バイトがAPK Signing Blockの末尾となる
    byte[] footer = readBytes(APK_SIGNING_BLOCK_FOOTER_SIZE, centralDirectoryOffset - APK_SIGNING_BLOCK_FOOTER_SIZE);
    ByteBuffer footerBuf = ByteBuffer.wrap(footer);
    //APK SIgning Blockはリトルエンディアンで書かれている
    footerBuf.order(ByteOrder.LITTLE_ENDIAN);
    //末尾の先頭8バイトはサイズで、その後の16バイトがマジックナンバー
    long magicLo = footerBuf.getLong(8);
    long magicHi = footerBuf.getLong(16);
    //APK Signing Blockのマジックナンバーと一致しているかチェック
    if (magicLo != APK_SIGNING_BLOCK_MAGIC_LO ||
        magicHi != APK_SIGNING_BLOCK_MAGIC_HI)
    {
      throw new IOException(ERROR_INVALID_MAGIC);
    }
    //サイズ指定部分を除いたAPK Signing Blockのサイズ
    long apkSigningBlockSize = ByteBufferUtil.getULong(footerBuf, 0);

    // The footer size counts everything after the leading size field, the footer included. It must
    // cover at least the 24-byte footer and, with the 8-byte leading field added, still fit in an
    // int so the whole block can be read into one array.
    if (compareUnsignedLong(apkSigningBlockSize, footer.length) < 0 ||
        compareUnsignedLong(apkSigningBlockSize, Integer.MAX_VALUE - APK_SIGNING_BLOCK_HEADER_LENGTH_SIZE) > 0)
    {
      throw new IOException(ERROR_SIGNING_BLOCK_OUT_OF_RANGE);
    }
    //サイズ指定部分を含めたAPK Signing Block全体の長さ
    long apkSigningBlockStartLength = APK_SIGNING_BLOCK_HEADER_LENGTH_SIZE + apkSigningBlockSize;
    if (compareUnsignedLong(apkSigningBlockStartLength, APK_SIGNING_BLOCK_MINSIZE) < 0)
    {
      //32bytesに満たないのでエラー
      throw new IOException(ERROR_SIGNING_BLOCK_TOO_SMALL);
    }
    //APK Signing Blockの先頭位置を求める
    //長さがセントラルディレクトリの開始アドレスを超えていれば0未満となる
    long apkSigningBlockOffsetLong = centralDirectoryOffset - apkSigningBlockStartLength;
    // Example: a central directory at 4096 and a footer size of 1000 give a total of 1008 bytes,
    // so the block starts at 3088.
    if (apkSigningBlockOffsetLong < 0)
    {
      throw new IOException(ERROR_SIGNING_BLOCK_OFFSET_OUT_OF_RANGE);
    }
    // The cast to int is exact because of the upper bound checked earlier.
    byte[] block = readBytes((int)apkSigningBlockStartLength, apkSigningBlockOffsetLong);

    ByteBuffer blockBuf = ByteBuffer.wrap(block);
    //APK SIgning Blockはリトルエンディアン
    blockBuf.order(ByteOrder.LITTLE_ENDIAN);
    //先頭のサイズ指定部分を取り出して
    long validationSize = ByteBufferUtil.getULong(blockBuf, 0);
    //末尾のサイズと一致していなければエラー
    if (compareUnsignedLong(validationSize, apkSigningBlockSize) != 0)
    {
      // Reached when the leading and trailing size fields disagree; their agreement confirms the
      // start position derived from the footer.
      throw new IOException(ERROR_HEADER_FOOTER_NOT_MATCH);
    }

    return new SigningBlock(apkSigningBlockOffsetLong, block);
  }

  //セントラルディレクトリの位置を取得して署名ブロックを読み込む
  public SigningBlock readSigningBlock()
    throws FrostingException
  {
    // Reads the EOCD again on every call and narrows the central directory offset to int.
    return readSigningBlock(
      (int) getZipInfo().centralDirectoryStartPos
                           );
  }

  //署名ブロックの読み込み（例外ラップ）
  public SigningBlock readSigningBlock(int centralDirectoryOffset)
    throws FrostingException
  {
    try
    {
      return readSigningBlockImpl(centralDirectoryOffset);
    }
    catch (IOException e)
    {
      throw new FrostingException(
        GPFrostingVerifier.StatusCode.FAILED_TO_READ_SIGNING_BLOCK,
        e.getMessage(),
        e
      );
    }
  }

  //Zipの読み込み/署名ブロックの読み込みをまとめて行う
  public Result parse()
    throws FrostingException
  {
    // The order matters: the central directory position from the EOCD is what locates the signing
    // block, and the pairs can only be split once the block is in memory.
    ZipEOCDReader.Result zipInfo = getZipInfo();
    SigningBlock signingBlock = readSigningBlock(
      (int) zipInfo.centralDirectoryStartPos
                                               );
    Map<Long, SignedBlock> blockMap = parseBlock(zipInfo, signingBlock);

    return new Result(
      blockMap,
      zipInfo,
      signingBlock
    );
  }
}
