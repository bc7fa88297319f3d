package net.quaritor.mobicontrol.command.file;

import com.google.inject.Inject;

import java.io.IOException;

import net.quaritor.FileUtils2;
import net.quaritor.mobicontrol.script.Command;
import net.quaritor.mobicontrol.script.CommandResult;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.storage2.Environment2;
import net.quaritor.mobicontrol.util.StringUtils;

/**
 * File deleting command.
 */
public class DeleteFileCommand implements Command {
    public static final String NAME = "del";

    private final LogDispatcher logger;
    private final Environment2 pathResolver;

    @Inject
    DeleteFileCommand(final LogDispatcher logger, final Environment2 pathResolver) {
        this.logger = logger;
        this.pathResolver = pathResolver;
    }

    /**
     * Executes this command.
     *
     * @param args command arguments
     * @return result of the command execution
     */
    @Override
    public CommandResult execute(final String[] args) {
        CommandResult result;

        // Only the first argument is used; any further arguments are ignored.
        if (args.length < 1) {
            logger.errorf("del requires at lease one parameter ");
            result = CommandResult.failed();
        } else {
            // Quotes around the argument are removed before it is resolved against the
            // environment.
            String path = pathResolver.resolveTokens(StringUtils.unquote(args[0]));
            try {
                // A '*' anywhere in the resolved path selects deletion of matching entries. Any
                // other path goes to deleteIfExists as a single file.
                if (path.contains("*")) {
                    FileUtils2.deleteMatchingIn(path);
                } else {
                    FileUtils2.deleteIfExists(path);
                }
                result = CommandResult.ok();
            } catch (IOException e) {
                logger.errorWithCause("Cannot delete file", e);
                result = CommandResult.failed();
            }
        }
        return result;
    }
}
