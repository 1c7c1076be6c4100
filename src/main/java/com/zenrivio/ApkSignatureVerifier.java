/*
 * Checks one entry of an APK's signing block and reports the outcome as a VerificationResult code.
 * verifySigningBlock finds the end-of-central-directory record, then uses the central directory's
 * start to find the signing block. It reads that block's entries into a map keyed by ID. When the
 * entry with ID 558253134 exists, it parses that entry and checks the file's digest against it.
 * Each failing stage throws a VerifyException carrying its own result, and verify turns that into
 * a return value.
 */
package com.zenrivio;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.GeneralSecurityException;
import java.util.HashMap;

import com.zenrivio.DecodedBlock;
import com.zenrivio.EocdInfo;
import com.zenrivio.SignatureBlock;

public class ApkSignatureVerifier {
    public enum VerificationResult {
        VERIFIED(1),                             // APK is verified.
        NOT_FOUND_FROSTING_BLOCK(0),             // The frosting block was not found.
        FAILED_TO_READ_EOCD(-1),                 // Could not parse End of Central Directory (EOCD).
        FAILED_TO_READ_SIGNING_BLOCK(-2),        // Failed to locate or read the signing block.
        FAILED_TO_READ_SIGNED_BLOCK(-3),         // Failed to locate or read the signed block.
        FAILED_TO_VERIFY_FROSTING_BLOCK(-4),
        FAILED_TO_VERIFY_APK(-5),                // APK signature verification failed.
        SYSTEM_VERIFICATION_ERROR(-100),         // An error occurred during verification.
        SYSTEM_INTERNAL_ERROR(-101);             // An unexpected error occurred.

        public final int code;
        VerificationResult(int code) { this.code = code; }
    }

    /**
     * Never throws. A VerifyException yields the result it carries, and any other exception yields
     * SYSTEM_INTERNAL_ERROR.
     */
    public VerificationResult verify(RandomAccessFile access) {
        try {
            return verifySigningBlock(access);
        } catch (VerifyException e) {
            return e.errorCode;
        } catch (Exception e) {
            return VerificationResult.SYSTEM_INTERNAL_ERROR;
        }
    }

    /**
     * Unlike the overload above, an error opening or closing the file still propagates as an
     * exception. try-with-resources closes the file after verification.
     */
    public VerificationResult verify(String filePath) throws FileNotFoundException, IOException {
        try (RandomAccessFile access = new RandomAccessFile(filePath, "r")) {
            return verify(access);
        }
    }

    public static VerificationResult verifySigningBlock(RandomAccessFile access) throws VerifyException {
        SigningBlockReader signingBlockReader = new SigningBlockReader(access);
        ZipEndLocator zipEndLocator = new ZipEndLocator(access);

        EocdInfo eocdInfo;
        try {
            eocdInfo = zipEndLocator.findCentralDirectory();
        } catch (IOException e) {
            throw new VerifyException(VerificationResult.FAILED_TO_READ_EOCD, e.getMessage(), e);
        }

        int cdStart = (int) eocdInfo.centralDirectoryOffset;
        androidx.recyclerview.widget.c signingBlock;
        try {
            signingBlock = signingBlockReader.findSigningBlock(cdStart);
        } catch (IOException e) {
            throw new VerifyException(VerificationResult.FAILED_TO_READ_SIGNING_BLOCK, e.getMessage(), e);
        }

        HashMap<Long, SignatureBlock> signingBlockEntries;
        try {
            signingBlockEntries = signingBlockReader.readBlockEntries(signingBlock);
        } catch (IOException e) {
            throw new VerifyException(VerificationResult.FAILED_TO_READ_SIGNED_BLOCK, e.getMessage(), e);
        }

        // If this entry is absent, no digest check runs and the result is NOT_FOUND_FROSTING_BLOCK
        // (code 0) rather than a failure code.
        SignatureBlock signatureBlockId = signingBlockEntries.get(558253134L);
        if (signatureBlockId != null) {
            DecodedBlock signatureBlockBytes;
            try {
                // IO, arithmetic and security errors while parsing all map to the same result,
                // FAILED_TO_READ_SIGNED_BLOCK.
                signatureBlockBytes = SignatureVerifier.parseVerifiedBlock(signatureBlockId.data);
            } catch (IOException e) {
                throw new VerifyException(VerificationResult.FAILED_TO_READ_SIGNED_BLOCK, e.getMessage(), e);
            } catch (ArithmeticException e) {
                throw new VerifyException(VerificationResult.FAILED_TO_READ_SIGNED_BLOCK, e.getMessage(), e);
            } catch (GeneralSecurityException e) {
                throw new VerifyException(VerificationResult.FAILED_TO_READ_SIGNED_BLOCK, e.getMessage(), e);
            }

            SignatureBlock signatureBlockId2 = signingBlockEntries.get(1896449818L);
            long signingBlockSize = signingBlock.b;
            // The entry with ID 1896449818 is optional; null is passed when the map has no such
            // entry.
            byte[] trustChainBlock = (signatureBlockId2 != null) ? signatureBlockId2.data : null;
            byte[] fromByteArray = (byte[]) signatureBlockBytes.second;

            boolean passed;
            try {
                // An exception here gives SYSTEM_VERIFICATION_ERROR, while a false result gives
                // FAILED_TO_VERIFY_APK.
                passed = SignatureVerifier.verifyDigest(access, signingBlockSize, trustChainBlock, eocdInfo, fromByteArray);
            } catch (Exception e) {
                throw new VerifyException(VerificationResult.SYSTEM_VERIFICATION_ERROR, e.getMessage(), e);
            }
            return passed ? VerificationResult.VERIFIED : VerificationResult.FAILED_TO_VERIFY_APK;
        }

        return VerificationResult.NOT_FOUND_FROSTING_BLOCK;
    }
}
