/*
 * IOException subtype carrying a caller-supplied message for codec failures.
 */
package com.pelvolor.api.codec;

import java.io.IOException;

public final class CodecException extends IOException {
    public CodecException(String message) {
        super(message);
    }
}
