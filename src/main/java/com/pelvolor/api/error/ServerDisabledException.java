/*
 * Checked exception with a fixed message, signalling a disabled server.
 */
package com.pelvolor.api.error;

public final class ServerDisabledException extends Exception {
    public ServerDisabledException() {
        super("Server is disabled!");
    }
}
