/*
 * Turns bytes into text by reading them in 57-byte lines and passing each line to the subclass's
 * encodeAtom three bytes at a time, with a line break after each full line. encode runs this over
 * an in-memory stream and reads the collected output as ISO-8859-1. encodeStream sets out before
 * any atom is encoded, so a subclass can write through it.
 */
package com.pelvolor.api.codec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;

public abstract class BaseEncoder {
    protected PrintStream out;

    /**
     * Length is 3 for every group except possibly the last one of the final line, which can be 1
     * or 2.
     */
    protected abstract void encodeAtom(OutputStream outputStream, byte[] data, int offset, int length) throws IOException;

    // Reads up to 57 bytes (one output line) and returns how many were read.
    private static int readChunk(InputStream inputStream, byte[] buffer) throws IOException {
        int i;
        for (i = 0; i < 57; i++) {
            int read = inputStream.read();
            if (read == -1) {
                return i;
            }
            buffer[i] = (byte) read;
        }
        i = 57;
        return i;
    }

    private void encodeStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        byte[] buffer = new byte[57];
        this.out = new PrintStream(outputStream);
        while (true) {
            int readChunk = readChunk(inputStream, buffer);
            // Empty input ends here at once, so encode returns an empty string.
            if (readChunk == 0) {
                return;
            }
            int i = 0;
            while (i < readChunk) {
                // For 58 input bytes, the first line gives 19 atoms of 3 and a line break, and the
                // second chunk gives one atom of length 1.
                if (i + 3 <= readChunk) {
                    encodeAtom(outputStream, buffer, i, 3);
                } else {
                    encodeAtom(outputStream, buffer, i, readChunk - i);
                }
                i += 3;
            }
            // A short chunk means the input ended, so no break follows it; input of exactly 57
            // bytes gets a break, then the next read returns 0.
            if (readChunk >= 57) {
                this.out.println();
            } else {
                return;
            }
        }
    }

    public final String encode(byte[] data) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        InputStream byteArrayInputStream = new ByteArrayInputStream(data);
        try {
            encodeStream(byteArrayInputStream, byteArrayOutputStream);
            return byteArrayOutputStream.toString("8859_1");
        } catch (Exception e) {
            throw new Error("CharacterEncoder.encode internal error");
        } finally {
            byteArrayOutputStream.close();
            byteArrayInputStream.close();
        }
    }
}
