/*
 * Reads a whole script file into a string, has ScriptParser split it into line descriptors and
 * passes them to CommandExecutor.
 */
package net.quaritor.mobicontrol.script;

import com.google.inject.Inject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.util.StreamUtils;

import org.jetbrains.annotations.NotNull;

/**
 * Runs a script file: reads it (UTF-8), parses it and runs its lines.
 */
public class ScriptFileExecutor {

    private final ScriptParser parser;
    private final CommandExecutor executor;
    private final LogDispatcher logger;

    @Inject
    public ScriptFileExecutor(@NotNull ScriptParser parser, @NotNull CommandExecutor executor, @NotNull LogDispatcher logger) {
        this.parser = parser;
        this.executor = executor;
        this.logger = logger;
    }

    @NotNull
    public CommandResult execute(@NotNull String path) {
        // Convenience overload that wraps the path in a File.
        return execute(new File(path));
    }

    /**
     * A file that cannot be read gives a failed result.
     */
    @NotNull
    public CommandResult execute(@NotNull File file) {
        final String script;
        try {
            // A missing file makes the FileInputStream constructor throw FileNotFoundException,
            // which is an IOException, so it is also reported as failed here.
            script = StreamUtils.readString(new FileInputStream(file), StreamUtils.utf8Name);
        } catch (IOException e) {
            logger.errorWithCausef(e, "[ScriptFileExecutor][execute] cannot read script %s", file);
            return CommandResult.failed();
        }
        logger.debugf("[ScriptFileExecutor][execute] running script %s", file);
        // With null progress, every call runs the script from its first line; lines that cannot be
        // read fail one by one inside the executor.
        return executor.execute(parser.parse(script), null);
    }
}
