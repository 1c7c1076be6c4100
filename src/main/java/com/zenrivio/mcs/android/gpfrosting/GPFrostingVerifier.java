/*
 * Runs the whole frosting check on an APK and reports the outcome as a StatusCode instead of an
 * exception. It reads the signing block, parses and verifies the frosting pair, then recomputes
 * the APK digest and compares it with the stored one.
 */
package com.zenrivio.mcs.android.gpfrosting;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

//GPのFrosting署名を検証する
public class GPFrostingVerifier
{
  //ステータス
  public enum StatusCode
  {
    VERIFIED(1),
    NOT_FOUND_FROSTING_BLOCK(0),
    FAILED_TO_READ_EOCD(-1),
    FAILED_TO_READ_SIGNING_BLOCK(-2),
    FAILED_TO_READ_SIGNED_BLOCK(-3),
    FAILED_TO_VERIFY_FROSTING_BLOCK(-4),
    FAILED_TO_VERIFY_APK(-5),

    SYSTEM_VERIFICATION_ERROR(-100),
    SYSTEM_INTERNAL_ERROR(-101),
    ;

    /**
     * Numeric form of each status: 1 for success, 0 when no frosting pair exists, and negative
     * values for failures.
     */
    public final int value;
    private StatusCode(int value)
    {
      this.value = value;
    }
  }

  /**
   * A FrostingException carries the status of the stage that failed. Any other Exception, such as
   * a BufferUnderflowException from a truncated varint, becomes SYSTEM_INTERNAL_ERROR.
   */
  public StatusCode verify(RandomAccessFile file)
  {
    try
    {
      return verifyImpl(file);
    }
    catch (FrostingException e)
    {
      return e.status;
    }
    catch (Exception e)
    {
      return StatusCode.SYSTEM_INTERNAL_ERROR;
    }
  }

  public StatusCode verify(String filePath)
    throws
    FileNotFoundException,
    IOException
  {
    // Opens the file read-only and closes it when verification returns; errors from opening or
    // closing the file are thrown instead of being returned as a status.
    try (RandomAccessFile file = new RandomAccessFile(filePath, "r");)
    {
      return verify(file);
    }
  }

  //GPのFrosting署名の検証を実行する
  private StatusCode verifyImpl(RandomAccessFile file)
    throws FrostingException
  {
    ApkSigningBlockReader.Result result = new ApkSigningBlockReader(file).parse();

    SignedBlock frostingSig = result.blockMap.get(ApkSigningBlockReader.BlockId.APK_SIGNING_FROSTING.id);
    if (frostingSig != null)
    {
      Frosting frosting = new Frosting();
      Frosting.Result frostingResult = frosting.parseFrostingBlock(frostingSig.block);

      //Apkの中身とFrostingの署名ブロック等との整合性を確認する
      SignedBlock v2SignedBlock = result.blockMap.get(ApkSigningBlockReader.BlockId.APK_SIGNING_SCHEME_V2.id);
      boolean verified = frosting.verifyApk(
        file,
        result.signingBlock.offset,
        v2SignedBlock != null ? v2SignedBlock.block : null,
        result.zipInfo,
        frostingResult.fileSha256
                                           );
      if (verified == false)
      {
        return StatusCode.FAILED_TO_VERIFY_APK;
      }

      return StatusCode.VERIFIED;
    }

    //APKにFrostingの署名ブロックがない
    return StatusCode.NOT_FOUND_FROSTING_BLOCK;
  }
}
