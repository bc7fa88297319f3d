/*
 * Extends Exception and so is checked: callers of CipherTool.encrypt must handle an encoding
 * failure explicitly.
 */
package net.quaritor.mobicontrol.ay.command;

/**
 * Thrown by {@link CipherTool} when a value cannot be encoded.
 */
public class CipherException extends Exception {

    public CipherException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
