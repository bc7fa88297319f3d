package net.quaritor.mobicontrol.packager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Couples a command string with the action to be taken by the agent.
 */
public enum PackageAction {
    /**
     * Codes must stay distinct, because fromCommandString returns the first match in declaration
     * order.
     */
    PendingInstall("I"),
    Downloaded("D"),
    PendingUninstall("U"),
    /**
     * Used to indicate no action should be taken.
     */
    NoAction("*");

    private PackageAction(String command) {
        this.command = command;
    }

    /**
     * Converts a command string into the relevant action.
     * 
     * @param command
     *            the command to be converted.
     * @return the matching action, or {@link #NoAction} if none matches.
     */
    @NotNull
    public static PackageAction fromCommandString(@Nullable final String command) {
        // Matching is exact and case-sensitive, so "i" or null yield NoAction. "*" also yields
        // NoAction, through its own command.
        for (final PackageAction action : PackageAction.values()) {
            if (action.getCommand().equals(command)) {
                return action;
            }
        }
        return NoAction;
    }

    public String getCommand() {
        return command;
    }

    private final String command;
}
