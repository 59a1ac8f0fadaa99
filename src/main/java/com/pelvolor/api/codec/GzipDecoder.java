/*
 * Inflates a whole gzip byte array in memory and returns the uncompressed bytes.
 */
package com.pelvolor.api.codec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public final class GzipDecoder {
    public static byte[] decompress(byte[] data) throws IOException {
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
        // The constructor reads the gzip header, so input that is not gzip throws IOException
        // here, before any data is read.
        GZIPInputStream gZIPInputStream = new GZIPInputStream(byteArrayInputStream);
        byte[] buffer = new byte[1024];
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        while (true) {
            // Reads up to 1024 bytes per pass until -1 marks the end of the stream.
            int read = gZIPInputStream.read(buffer, 0, 1024);
            if (read == -1) {
                break;
            }
            byteArrayOutputStream.write(buffer, 0, read);
        }
        // The result is copied out before the streams are closed.
        byte[] result = byteArrayOutputStream.toByteArray();
        byteArrayOutputStream.flush();
        byteArrayOutputStream.close();
        gZIPInputStream.close();
        byteArrayInputStream.close();
        return result;
    }
}
