/*
 * Flyweight results: the static block makes one instance per status, and the factory methods hand
 * out those shared instances, so results can be compared by identity.
 */
package net.quaritor.mobicontrol.script;

import java.util.EnumMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * The result of a script command: its {@link CommandStatus}. There is one instance per status.
 */
public final class CommandResult {

    /**
     * Filled during class initialization, before any factory method can run, so withStatus finds
     * an entry for every status.
     */
    private static final Map<CommandStatus, CommandResult> RESULTS = new EnumMap<CommandStatus, CommandResult>(CommandStatus.class);

    static {
        for (CommandStatus status : CommandStatus.values()) {
            RESULTS.put(status, new CommandResult(status));
        }
    }

    private final CommandStatus status;

    private CommandResult(CommandStatus status) {
        this.status = status;
    }

    public static CommandResult ok() {
        return withStatus(CommandStatus.OK);
    }

    public static CommandResult failed() {
        return withStatus(CommandStatus.FAILED);
    }

    public static CommandResult withStatus(@NotNull CommandStatus status) {
        return RESULTS.get(status);
    }

    @NotNull
    public CommandStatus getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "CommandResult{" + status + '}';
    }
}
