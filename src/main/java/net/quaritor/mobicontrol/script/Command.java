/*
 * Implementations get their arguments already macro-expanded and report the outcome through the
 * returned CommandResult.
 */
package net.quaritor.mobicontrol.script;

/**
 * A script command, bound by name through the script-command binder of the modules and run by
 * the {@link CommandExecutor}. The arguments are the words of the script line after the name,
 * with their quotes kept.
 */
public interface Command {

    CommandResult execute(String[] args) throws CommandException;
}
