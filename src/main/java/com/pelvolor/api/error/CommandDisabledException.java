/*
 * Checked exception with a fixed message, signalling a disabled command.
 */
package com.pelvolor.api.error;

public final class CommandDisabledException extends Exception {
    public CommandDisabledException() {
        super("Commond is disabled!");
    }
}
