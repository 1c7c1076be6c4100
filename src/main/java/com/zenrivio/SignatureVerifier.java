/*
 * Verifies a signed block and the file content it covers. parseVerifiedBlock walks a structure of
 * varint-length-prefixed parts and finds the first type-0 entry, which must carry a 32-byte
 * digest. It checks a SHA256withECDSA signature over the bytes up to that entry with the embedded
 * EC key, and returns the digest in a DecodedBlock. verifyDigest recomputes SHA-256 over several
 * file regions plus a patched copy of the end-of-central-directory record and compares the result
 * with an expected digest, such as the one parseVerifiedBlock returned.
 */
package com.zenrivio;

import com.zenrivio.DecodedBlock;
import com.zenrivio.EocdInfo;
import common.ZipUtils;
import util.MessageBuilder;
import com.zenrivio.VerificationResult;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

public abstract class SignatureVerifier {
    // X.509-encoded EC public key used to verify the block signature (placeholder)
    public static final byte[] publicKey = {0};

    /**
     * Reads in order: total length, header length and header, entries length and entries, and
     * then, right after the totalLength bytes, a signature list holding one length-prefixed
     * signature per entry index. Malformed lengths raise IOException; a signature that does not
     * verify raises VerifyException.
     */
    public static DecodedBlock parseVerifiedBlock(byte[] data) throws VerifyException, IOException, InvalidKeyException, NoSuchAlgorithmException, SignatureException, InvalidKeySpecException {
        ByteBuffer wrap = ByteBuffer.wrap(data);
        int totalLength = ZipUtils.readVarint(wrap);
        // totalLength counts the bytes after its own varint, so start + totalLength is where the
        // signature list begins.
        if (totalLength <= 0 || totalLength > wrap.remaining()) {
            throw new IOException(MessageBuilder.build(totalLength, "1, "));
        }
        int start = wrap.position();
        int headerLength = ZipUtils.readVarint(wrap);
        int headerStart = wrap.position();
        // The header must fit both in the buffer and in what remains of totalLength after the
        // header-length varint itself.
        if (headerLength <= 0 || headerLength > wrap.remaining() || headerLength > totalLength - (headerStart - start)) {
            throw new IOException(MessageBuilder.build(headerLength, "1, "));
        }
        ((Buffer) wrap).position(wrap.position() + headerLength);
        int entriesLength = ZipUtils.readVarint(wrap);
        if (entriesLength <= 0 || entriesLength > totalLength - headerLength) {
            throw new IOException(MessageBuilder.build(entriesLength, "1, "));
        }
        long entriesEnd = ((long) wrap.position()) + ((long) entriesLength);
        // At most 32767 entries are scanned. i counts the entries seen so that the signature at
        // the same index can be picked later.
        for (int i = 0; i < 32767 && wrap.position() < entriesEnd; i++) {
            // entryEnd is absolute. For example, a length of 36 read at position 40 with a 1-byte
            // varint leaves the position at 41, so entryEnd is 77.
            long entryEnd = ((long) ZipUtils.readVarint(wrap)) + ((long) wrap.position());
            if (entryEnd > entriesEnd || entryEnd <= 0) {
                throw new IOException("3, " + entryEnd);
            }
            // Entries of any type other than 0 are skipped whole by jumping to entryEnd.
            int entryType = ZipUtils.readVarint(wrap);
            int typeEnd = wrap.position();
            if (((long) typeEnd) > entryEnd) {
                throw new IOException("3, " + typeEnd + ", " + entryEnd);
            } else if (entryType != 0) {
                ((Buffer) wrap).position((int) entryEnd);
            } else {
                int entryFlag = ZipUtils.readVarint(wrap);
                // Only a flag of 0 or less is accepted. After the flag exactly 32 bytes must
                // remain in the entry, and they are taken as the digest.
                if (entryFlag < 1) {
                    long digestLength = entryEnd - ((long) wrap.position());
                    if (digestLength == 32) {
                        byte[] digestBytes = new byte[32];
                        wrap.get(digestBytes);
                        ((Buffer) wrap).position(totalLength + start);
                        int signaturesLength = ZipUtils.readVarint(wrap);
                        if (signaturesLength <= 0 || signaturesLength > wrap.remaining()) {
                            throw new IOException("1");
                        }
                        int signaturesStart = wrap.position();
                        // skip the signatures of the preceding entries
                        for (int skipped = 0; skipped < i; skipped++) {
                            int skipLength = ZipUtils.readVarint(wrap);
                            int skipStart = wrap.position();
                            // A skipped signature must end strictly before the list end, because
                            // the signature for entry i still has to follow it.
                            if (skipLength < 0 || ((long) skipStart) + ((long) skipLength) >= ((long) signaturesStart) + ((long) signaturesLength)) {
                                throw new IOException("2");
                            }
                            ((Buffer) wrap).position(wrap.position() + skipLength);
                        }
                        int signatureLength = ZipUtils.readVarint(wrap);
                        int signatureStart = wrap.position();
                        if (signatureLength < 0 || ((long) signatureStart) + ((long) signatureLength) > ((long) signaturesStart) + ((long) signaturesLength)) {
                            throw new IOException("1");
                        }
                        byte[] signature = new byte[signatureLength];
                        wrap.get(signature);
                        ((Buffer) wrap).position(start);
                        // The signed bytes run from start through entryEnd. They cover the header,
                        // the entries-length varint and every entry up to and including the digest
                        // entry; later entries are not signed.
                        byte[] signedData = new byte[(((int) entryEnd) - start)];
                        wrap.get(signedData);
                        byte[] keyBytes = publicKey;
                        MessageDigest instance = MessageDigest.getInstance("SHA-256");
                        byte[] digest = instance.digest(keyBytes);
                        new StringBuilder(digest.length * 2);
                        for (byte b : digest) {
                            String.format("%02x", Integer.valueOf(b & 255));
                        }
                        // The key bytes are parsed as an X.509 SubjectPublicKeyInfo for an EC key.
                        X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(keyBytes);
                        PublicKey generatePublic = KeyFactory.getInstance("EC").generatePublic(x509EncodedKeySpec);
                        Signature verifier = Signature.getInstance("SHA256withECDSA");
                        verifier.initVerify(generatePublic);
                        verifier.update(signedData);
                        // A successful check returns the 32-byte digest with the fixed kind 12.
                        if (verifier.verify(signature)) {
                            ((Buffer) wrap).position(headerStart);
                            wrap.get(new byte[headerLength]);
                            return new DecodedBlock(12, digestBytes);
                        } else {
                            throw new VerifyException(VerificationResult.FAILED_TO_VERIFY_FROSTING_BLOCK, "", null);
                        }
                    } else {
                        throw new IOException("3, " + entryEnd);
                    }
                } else {
                    throw new IOException(MessageBuilder.build(entryFlag, "3, "));
                }
            }
        }
        // Reached when the entries run out, or the 32767 cap is hit, without a type-0 entry.
        throw new IOException("4");
    }

    /**
     * Hashes bytes 0 to contentEnd. If blockData is non-empty, it then hashes a 4-byte ID and
     * blockData. It then hashes eocdInfo.size bytes from eocdInfo.offset, and finally the record
     * with its offset field rewritten. contentEnd and the size are cast to int, so both must fit
     * in that range.
     */
    public static boolean verifyDigest(RandomAccessFile randomAccessFile, long contentEnd, byte[] blockData, EocdInfo eocdInfo, byte[] expectedDigest) throws IOException, NoSuchAlgorithmException {
        MessageDigest instance = MessageDigest.getInstance("SHA256");
        randomAccessFile.seek(0);
        int i = (int) contentEnd;
        ZipUtils.updateDigest(instance, randomAccessFile, 0, i);
        if (!(blockData == null || blockData.length == 0)) {
            ByteOrder byteOrder = ByteOrder.LITTLE_ENDIAN;
            byte[] idBytes = new byte[4];
            ByteBuffer wrap = ByteBuffer.wrap(idBytes);
            wrap.order(byteOrder);
            // This is the same ID that readBlockEntries keeps as a map key, written little-endian
            // ahead of the block bytes.
            wrap.putInt((int) 1896449818);
            instance.update(idBytes);
            instance.update(blockData);
        }
        ZipUtils.updateDigest(instance, randomAccessFile, eocdInfo.offset, (int) eocdInfo.size);
        // The record is cloned so that the caller's EocdInfo keeps its bytes. Offset 16 holds the
        // central directory start in the ZIP format; it is set to contentEnd, so 4096 writes 00 10
        // 00 00.
        byte[] clone = eocdInfo.record.clone();
        ByteBuffer wrap2 = ByteBuffer.wrap(clone);
        wrap2.order(ByteOrder.LITTLE_ENDIAN);
        ((Buffer) wrap2).position(16);
        wrap2.putInt(i);
        instance.update(clone);
        // Arrays.equals returns false, rather than throwing, when expectedDigest is null or has a
        // different length.
        return Arrays.equals(instance.digest(), expectedDigest);
    }
}
