/*
 * Helpers that feed a MessageDigest either from a file range, read in chunks, or from a 4-byte
 * integer in a chosen byte order.
 */
package com.zenrivio.mcs.android.gpfrosting;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;

//MessageDigestユーティリティクラス
class MessageDigestUtil
{
  private MessageDigestUtil()
  {
  }

  //ファイルの領域をハッシュする
  public static void hashFileSection(MessageDigest md, RandomAccessFile file, long offset, int length)
    throws IOException
  {
    //指定領域からバイトデータを取り出し、MessageDigestで受けるテンポラリ
    byte[] srcBuffer = new byte[8 * 1024];
    int len = 0;
    //対象のサイズ分読み込む
    while (length > 0)
    {
      //一度に読み込むのは最大8KB
      int unitSizeMax = srcBuffer.length;

      // Each chunk is at most 8 KiB and is read after a fresh seek, so the result does not depend
      // on where the file pointer was. Example: a length of 20000 is read as 8192, 8192 and 3616
      // bytes.
      int currentUnitSize = length > unitSizeMax ? unitSizeMax : length;

      //ファイルポインターを移動して、指定したサイズ分読み込む
      file.seek(len + offset);
      //ファイルの終端に達していたら終了する
      int readSize = file.read(srcBuffer, 0, currentUnitSize);
      // If the file ends first, the loop stops without an error and fewer bytes than requested are
      // hashed.
      if (readSize == -1)
      {
        break;
      }
      md.update(srcBuffer, 0, readSize);

      //読み取り済み長さを増やす
      len += readSize;
      //未読み取りのサイズを更新する
      length -= readSize;
    }
  }

  //int値を指定したバイトオーダーの4バイトとしてハッシュする
  public static void update(MessageDigest md, int value, ByteOrder byteOrder)
  {
    byte[] valueBytes = new byte[4];
    ByteBuffer valueBuf = ByteBuffer.wrap(valueBytes);
    valueBuf.order(byteOrder);
    // Example: 0x7109871a in LITTLE_ENDIAN order is hashed as the bytes 1a 87 09 71.
    valueBuf.putInt(value);
    md.update(valueBytes);
  }
}
