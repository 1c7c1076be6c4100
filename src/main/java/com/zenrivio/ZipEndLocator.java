package com.zenrivio;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import com.zenrivio.EocdInfo;

/**
 * Finds the ZIP end-of-central-directory record and checks that the central directory sits
 * directly before it.
 */
public final class ZipEndLocator {

    public final RandomAccessFile file;

    public ZipEndLocator(RandomAccessFile input) {
        this.file = input;
    }

    public final EocdInfo findCentralDirectory() throws IOException {
        long fileLength = this.file.length();
        // 22 bytes is the size of an EOCD record with no comment, so a shorter file cannot hold
        // one.
        if (fileLength < 22) {
            throw new IOException("1");
        }

        // Most zips have a zero-length comment, so we start looking for the
        // "End of Central Directory Record" (EOCD) header at the end of the file with
        // a zero-length comment and work backwards.
        int maxCommentLength = (int) Math.min(65535, fileLength - 22);
        long eocdWithEmptyCommentStartPosition = fileLength - 22;

        // 65557 = max comment length plus the size of eocd record itself. 65535 + 22 = 65557
        byte[] buffer = new byte[maxCommentLength + 22];
        // Example: a 1,000-byte file gives maxCommentLength 978 and is read whole from offset 0. A
        // 1 MB file has only its last 65,557 bytes read.
        this.file.seek(fileLength - buffer.length);
        this.file.read(buffer);

        final ByteBuffer buf = ByteBuffer.wrap(buffer);
        buf.order(ByteOrder.LITTLE_ENDIAN);

        // Look for the end of central directory from the end of file
        for(int i = 0; i <= maxCommentLength; i++) {
            int eocdPosition = maxCommentLength - i;
            // 0x06054b50 read little-endian is the EOCD signature "PK\5\6".
            if (buf.getInt(eocdPosition) != 0x06054b50) {
                continue;
            }
            // A valid EOCD header was found.
            int commentLength = buf.getShort(eocdPosition + 20) & 0xffff;
            // i is the comment length this candidate needs to end exactly at end of file. A
            // mismatch means the signature bytes lay inside a comment or other data, so the search
            // continues.
            if (i != commentLength) {
                continue;
            }
            long eocdOffset = eocdWithEmptyCommentStartPosition - i;
            // Offset and size are unsigned 32-bit fields, masked so they never turn into negative
            // longs.
            long cdStartOffset = buf.getInt(eocdPosition + 16) & 0xffffffffL;
            if (cdStartOffset >= eocdOffset) {
                throw new IOException("2" );
            }
            long cdSize = buf.getInt(eocdPosition + 12) & 0xffffffffL;
            // The central directory must end exactly where the EOCD starts; any gap or overlap is
            // rejected.
            if (cdStartOffset + cdSize != eocdOffset) {
                throw new IOException("3");
            }
            // The returned bytes are the record plus its comment, up to end of file.
            byte[] eocd = new byte[buf.limit() - eocdPosition];
            ((Buffer) buf).position(eocdPosition);
            buf.get(eocd);
            return new EocdInfo(cdStartOffset, cdSize, eocd);
        }

        // No candidate had a matching comment length.
        throw new IOException("4");
    }
}
