package com.pelvolor.api.codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns the bytes read from one stream into the bytes written to another.
 */
public interface StreamCodec {
    void transfer(InputStream in, OutputStream out) throws IOException;
}
