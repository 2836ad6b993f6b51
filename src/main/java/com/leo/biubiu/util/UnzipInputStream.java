/*
 * A ZipInputStream whose skip reads and discards decompressed bytes in chunks of at most 2048,
 * returning fewer than requested only when the current entry ends.
 */
package com.leo.biubiu.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipInputStream;

final class UnzipInputStream extends ZipInputStream {
    public UnzipInputStream(Unzipper unzipper, InputStream stream) {
        super(stream);
    }

    @Override
    public final long skip(long byteCount) throws IOException {
        if (byteCount < 0) {
            throw new IllegalArgumentException();
        }

        byte[] buf = new byte[(int) Math.min(byteCount, 2048)];

        long skipped = 0;
        while (skipped != byteCount) {
            long desired = byteCount - skipped;
            // skip(5000) reads 2048, 2048, then 904 bytes, stopping early when read returns 0 or
            // -1.
            int count = read(buf, 0, buf.length < desired ? buf.length : (int) desired);
            if (count <= 0) {
                return skipped;
            }
            skipped += count;
        }

        return skipped;
    }
}
