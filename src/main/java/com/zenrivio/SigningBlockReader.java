/*
 * Finds the signing block that ends at a given file offset and splits its body into ID and value
 * entries. findSigningBlock reads the 24-byte footer ending at endOffset and checks its magic and
 * size. It then reads the whole block, including the leading 8-byte size, and passes the block's
 * offset and bytes to c. readBlockEntries takes that c and keeps only two recognised entry IDs, as
 * SignatureBlock values in a map.
 */
package com.zenrivio;

import androidx.recyclerview.widget.c;

import com.zenrivio.SignatureBlock;
import util.MessageBuilder;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;

public final class SigningBlockReader {
    public final RandomAccessFile file;

    public SigningBlockReader(RandomAccessFile randomAccessFile) {
        this.file = randomAccessFile;
    }

    public final c findSigningBlock(int endOffset) throws IOException {
        // 32 bytes is the smallest possible block: the 8-byte leading size plus the 24-byte
        // footer.
        if (endOffset < 32) {
            throw new IOException("1");
        }
        byte[] footer = new byte[24];
        RandomAccessFile randomAccessFile = this.file;
        randomAccessFile.seek(endOffset - 24);
        randomAccessFile.read(footer);
        ByteBuffer footerBuffer = ByteBuffer.wrap(footer);
        ByteOrder byteOrder = ByteOrder.LITTLE_ENDIAN;
        footerBuffer.order(byteOrder);
        // APK Signing Block footer magic
        if (footerBuffer.getLong(8) == 2334950737559900225L && footerBuffer.getLong(16) == 3617552046287187010L) {
            // The size in the footer excludes the leading 8-byte size field, so blockSize + 8 is
            // the full block length.
            long blockSize = footerBuffer.getLong(0);
            long minSize = 24 + Long.MIN_VALUE;
            long unsignedSize = blockSize + Long.MIN_VALUE;
            // sizes are compared as unsigned values
            if (Long.compare(unsignedSize, minSize) < 0 || Long.compare(unsignedSize, -9223372034707292169L) > 0) {
                throw new IOException("3");
            } else if (Long.compare(blockSize + -9223372036854775800L, -9223372036854775776L) < 0) {
                throw new IOException("4");
            } else {
                // For example, endOffset 5000 and blockSize 1000 give blockOffset 3992.
                long blockOffset = endOffset - (blockSize + 8);
                if (blockOffset >= 0) {
                    byte[] block = new byte[((int) (blockSize + 8))];
                    randomAccessFile.seek(blockOffset);
                    randomAccessFile.read(block);
                    ByteBuffer blockBuffer = ByteBuffer.wrap(block);
                    blockBuffer.order(byteOrder);
                    // The leading size must equal the footer size, or the block is rejected.
                    if (Long.compare(blockBuffer.getLong(0) + Long.MIN_VALUE, unsignedSize) == 0) {
                        return new c(blockOffset, block);
                    }
                    throw new IOException("6");
                }
                throw new IOException("5");
            }
        } else {
            throw new IOException("2");
        }
    }

    /**
     * The view skips the leading 8-byte size and stops before the 24-byte footer. Each entry in it
     * is an 8-byte length, a 4-byte ID and length − 4 value bytes.
     */
    public final HashMap readBlockEntries(c block) throws IOException {
        HashMap hashMap = new HashMap();
        byte[] data = (byte[]) block.c;
        ByteBuffer wrap = ByteBuffer.wrap(data, 8, data.length - 32);
        wrap.order(ByteOrder.LITTLE_ENDIAN);
        int index = 0;
        while (wrap.hasRemaining()) {
            index++;
            if (wrap.remaining() >= 8) {
                long entryLength = wrap.getLong();
                // A length below 4 cannot hold the ID.
                if (entryLength < 4 || entryLength > 2147483647L) {
                    throw new IOException("8, " + index + ", " + entryLength);
                }
                long nextEntry = (((long) wrap.capacity()) - ((long) wrap.remaining())) + entryLength;
                if (Long.compare(entryLength, (long) wrap.remaining()) <= 0) {
                    // Masking reads the ID as an unsigned 32-bit value, so it compares correctly
                    // with the long constants.
                    long entryId = ((long) wrap.getInt()) & 4294967295L;
                    byte[] value = new byte[((int) (entryLength - 4))];
                    wrap.get(value);
                    // Entries with other IDs are read past and dropped. A repeated ID replaces the
                    // earlier value in the map.
                    if (entryId == 1896449818 || entryId == 558253134) {
                        hashMap.put(Long.valueOf(entryId), new SignatureBlock(value));
                    }
                    this.file.seek(nextEntry);
                } else {
                    throw new IOException("9, " + index + ", " + entryLength + ", " + wrap.remaining());
                }
            } else {
                throw new IOException(MessageBuilder.build(index, "7, "));
            }
        }
        return hashMap;
    }
}
