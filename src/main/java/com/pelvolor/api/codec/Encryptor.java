package com.pelvolor.api.codec;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Text form of binary data: each 3 bytes become 4 characters of the base-64 alphabet, a short last
 * group is padded with '='. BaseEncoder breaks the text into lines of 76 characters.
 */
public final class Encryptor extends BaseEncoder {
    static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    @Override
    protected void encodeAtom(OutputStream outputStream, byte[] data, int offset, int length) throws IOException {
        int bits = (data[offset] & 0xff) << 16;
        if (length > 1) {
            bits |= (data[offset + 1] & 0xff) << 8;
        }
        if (length > 2) {
            bits |= data[offset + 2] & 0xff;
        }
        for (int i = 0; i < 4; i++) {
            outputStream.write(i <= length ? ALPHABET[(bits >> (18 - 6 * i)) & 0x3f] : '=');
        }
    }
}
