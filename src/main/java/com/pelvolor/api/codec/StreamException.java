/*
 * IOException subtype with no message of its own.
 */
package com.pelvolor.api.codec;

import java.io.IOException;

public final class StreamException extends IOException {
}
