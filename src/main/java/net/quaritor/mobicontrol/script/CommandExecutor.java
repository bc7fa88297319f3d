/*
 * Runs a parsed script line by line: the public execute loops over the lines and merges their
 * results, while the private execute resolves one line's command through find, expands its
 * arguments and runs it. Command and macro errors turn into a FAILED result instead of an
 * exception, so one bad line does not end the loop.
 */
package net.quaritor.mobicontrol.script;

import com.google.inject.Inject;
import com.google.inject.Provider;

import java.util.List;
import java.util.Map;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.macro.ApplicationRegistry;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Runs parsed scripts: each line's command is looked up by name, ignoring case, among the commands
 * bound through the modules' script-command binder, and run with the line's arguments, their
 * macros (%model%, %sdcard% ...) expanded.
 * <p>
 * A line that fails, names no known command or could not be read is reported and the script goes
 * on; the script's result is then that of the first such line. A command that ends ABORTED or
 * TERMINATED stops the script with that result.
 */
public class CommandExecutor {

    private final Map<String, Provider<Command>> commands;
    private final ApplicationRegistry macros;
    private final LogDispatcher logger;

    @Inject
    public CommandExecutor(@NotNull Map<String, Provider<Command>> commands, @NotNull ApplicationRegistry macros, @NotNull LogDispatcher logger) {
        this.commands = commands;
        this.macros = macros;
        this.logger = logger;
    }

    /**
     * @param progress where a script file keeps its progress: lines up to its version are
     *                 skipped, each line run is recorded, and it is reset when the script ends.
     *                 Null for a script that runs from its start.
     */
    @NotNull
    public CommandResult execute(@NotNull List<ScriptCommandDescriptor> script, @Nullable VersionStore progress) {
        // An empty script, or one whose lines the progress has all skipped, results in OK.
        CommandResult result = CommandResult.ok();
        for (int line = progress == null ? 0 : progress.getVersion() + 1; line < script.size(); line++) {
            final CommandResult lineResult = execute(script.get(line));
            if (progress != null) {
                // Recorded after every line, whatever its status, so a resumed run skips that
                // line.
                progress.setVersion(line);
            }
            final CommandStatus status = lineResult.getStatus();
            if (status == CommandStatus.ABORTED || status == CommandStatus.TERMINATED) {
                result = lineResult;
                break;
            }
            // Only the first non-OK status is kept: lines ending OK, FAILED and NOT_EXECUTABLE
            // give FAILED.
            if (status != CommandStatus.OK && result.getStatus() == CommandStatus.OK) {
                result = lineResult;
            }
        }
        if (progress != null) {
            // Also reset after a stop, so the next run starts at the first line.
            progress.reset();
        }
        return result;
    }

    @NotNull
    private CommandResult execute(ScriptCommandDescriptor descriptor) {
        final String name = descriptor.getName();
        if (name == null) {
            logger.errorf("[CommandExecutor][execute] unclosed quote in script line [%s]", descriptor.getLine());
            return CommandResult.failed();
        }
        final Provider<Command> command = find(name);
        if (command == null) {
            logger.errorf("[CommandExecutor][execute] unknown script command [%s]", name);
            return CommandResult.failed();
        }
        logger.debugf("[CommandExecutor][execute] running script command [%s]", name);
        // getArgs returns a copy, so expanding the arguments in place leaves the descriptor
        // unchanged.
        final String[] args = descriptor.getArgs();
        try {
            for (int i = 0; i < args.length; i++) {
                args[i] = macros.expand(args[i]);
            }
            return command.get().execute(args);
        } catch (CommandException | RuntimeException e) {
            logger.errorWithCausef(e, "[CommandExecutor][execute] script command [%s] failed", name);
            return CommandResult.failed();
        }
    }

    @Nullable
    private Provider<Command> find(String name) {
        // Exact match first; the case-insensitive scan then returns the first matching key in map
        // iteration order, so keys that differ only in case are ambiguous.
        final Provider<Command> command = commands.get(name);
        if (command != null) {
            return command;
        }
        for (Map.Entry<String, Provider<Command>> entry : commands.entrySet()) {
            if (entry.getKey().equalsIgnoreCase(name)) {
                return entry.getValue();
            }
        }
        return null;
    }
}
