/*
 * Checked failure of a script command; CommandExecutor catches it, logs it and counts the line as
 * FAILED.
 */
package net.quaritor.mobicontrol.script;

/**
 * Thrown by a script command that could not run; the {@link CommandExecutor} reports the line as
 * failed.
 */
public class CommandException extends Exception {

    public CommandException(String message) {
        super(message);
    }

    public CommandException(Throwable cause) {
        super(cause);
    }
}
