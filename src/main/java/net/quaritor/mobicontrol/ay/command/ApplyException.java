/*
 * Checked exception that wraps the cause of a failed apply handler.
 */
package net.quaritor.mobicontrol.ay.command;

public class ApplyException extends Exception {
    public ApplyException(final Throwable e) {
        super(e);
    }
}
