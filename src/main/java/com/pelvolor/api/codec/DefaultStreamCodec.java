/*
 * Decodes base-64 text from a stream one character at a time, writing each group of four
 * characters as up to three bytes. '=' counts as a zero digit and marks padding; once one is seen,
 * any later alphabet character is refused for the rest of the stream.
 */
package com.pelvolor.api.codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Decoder of the text that Encryptor writes; line breaks and other white space are skipped.
 */
public final class DefaultStreamCodec implements StreamCodec {

    @Override
    public void transfer(InputStream in, OutputStream out) throws IOException {
        int bits = 0;
        int count = 0;
        int padding = 0;
        int c;
        while ((c = in.read()) != -1) {
            if (Character.isWhitespace(c)) {
                continue;
            }
            int value;
            if (c == '=') {
                padding++;
                value = 0;
            } else if (padding > 0 || (value = indexOf(c)) < 0) {
                throw new CodecException("Bad character " + (char) c);
            }
            bits = (bits << 6) | value;
            // A full group holds 24 bits, and padding drops low bytes: "TWE=" gives digits 19, 22,
            // 4, 0, bits 5071104, and only the bytes 77 and 97.
            if (++count == 4) {
                out.write(bits >> 16);
                if (padding < 2) {
                    out.write(bits >> 8);
                }
                if (padding < 1) {
                    out.write(bits);
                }
                bits = 0;
                count = 0;
            }
        }
        // Leftover characters mean the text ended inside a group.
        if (count != 0) {
            throw new StreamException();
        }
    }

    private static int indexOf(int c) {
        for (int i = 0; i < Encryptor.ALPHABET.length; i++) {
            if (Encryptor.ALPHABET[i] == c) {
                return i;
            }
        }
        return -1;
    }
}
