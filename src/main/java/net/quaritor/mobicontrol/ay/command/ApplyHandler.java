package net.quaritor.mobicontrol.ay.command;

import net.quaritor.mobicontrol.script.CommandResult;

/**
 * An "interface" for working with {@code apply} command.
 *
 * @see ApplyCommand
 */
public interface ApplyHandler {
    /**
     * Throw ApplyException to have ApplyCommand log the error and report failure.
     */
    CommandResult apply(final String[] args) throws ApplyException;
}
