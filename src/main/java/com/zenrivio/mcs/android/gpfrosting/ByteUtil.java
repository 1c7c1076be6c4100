/*
 * Turns a byte array into lowercase hex with two digits per byte, so {0x0f, (byte) 0xff} becomes
 * "0fff".
 */
package com.zenrivio.mcs.android.gpfrosting;

//バイトユーティリティクラス
class ByteUtil
{
  private ByteUtil()
  {
  }

  //バイト配列をHex形式の文字列に変換する
  public static String toHex(byte[] in)
  {
    StringBuilder builder = new StringBuilder(in.length * 2);
    //Javaのbyteは符号つきだが、符号を無視して16進数文字列にしたい
    //例えば、0xFF -> byteには -0x01としてしか格納できないが、0xffの文字列にしたい
    for (byte b : in)
    {
      builder.append(String.format("%02x", b & 0xFF));
    }
    return builder.toString();
  }
}
