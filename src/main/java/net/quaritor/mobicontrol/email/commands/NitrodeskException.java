/*
 * Checked exception for agent failures. Because it extends IOException, any handler for
 * IOException also catches it.
 */
package net.quaritor.mobicontrol.email.commands;

import java.io.IOException;

public class NitrodeskException extends IOException {

    private static final long serialVersionUID = 1L;

    public NitrodeskException(final String message) {
        super(message);
    }
}
