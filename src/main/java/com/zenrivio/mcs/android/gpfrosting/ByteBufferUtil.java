/*
 * Static readers that pull fixed-width integers and protocol-buffer style varints from a
 * ByteBuffer, either advancing its position or reading at a given offset; the byte order comes
 * from the buffer.
 */
package com.zenrivio.mcs.android.gpfrosting;

import java.nio.ByteBuffer;

//ByteBuffer関係ユーティリティクラス
class ByteBufferUtil
{
  private final static String ERROR_OVERFLOW = "1";

  private ByteBufferUtil()
  {
  }

  public static int getInt8(ByteBuffer buf)
  {
    return buf.get();
  }

  public static int getUShort(ByteBuffer buf)
  {
    return buf.getShort() & 0xFFFF;
  }

  public static long getUInt(ByteBuffer buf)
  {
    return buf.getInt() & 0xFFFFFFFFL;
  }

  /**
   * Returns the raw 64 bits, so values of 2^63 and up come back negative and callers compare them
   * as unsigned.
   */
  public static long getULong(ByteBuffer buf)
  {
    return buf.getLong();
  }

  public static int getUShort(ByteBuffer buf, int offset)
  {
    return buf.getShort(offset) & 0xFFFF;
  }

  public static long getUInt(ByteBuffer buf, int offset)
  {
    return buf.getInt(offset) & 0xFFFFFFFFL;
  }

  public static long getULong(ByteBuffer buf, int offset)
  {
    return buf.getLong(offset);
  }

  //Protocol Buffersの可変長整数（最大5バイト）を読み込む
  //各バイトの最上位ビットが1の場合は続きがあり、0の場合はそのバイトで終わり
  //下位7ビットずつ、下位の桁から順に連結する
  public static int getProtoInt(ByteBuffer buf)
    throws ArithmeticException
  {
    int value = 0;
    int i = 0;
    int b;
    // Example: the bytes 0xAC 0x02 give 0x2C (44) from the first and 2 << 7 (256) from the second,
    // 300 in all. A fifth byte is shifted by 28, so a fifth byte of 8 or more sets the sign bit
    // and the result is negative.
    while (i <= 4)
    {
      b = getInt8(buf);
      if (b >= 0)
      {
        value |= b << (i * 7);
        break;
      }
      else
      {
       if (i == 4)
       {
         throw new ArithmeticException(ERROR_OVERFLOW);
       }
       value |= (0x7f & b) << (i * 7);
      }
      ++i;
    }

    return value;
  }
}
