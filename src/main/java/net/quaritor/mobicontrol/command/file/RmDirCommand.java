package net.quaritor.mobicontrol.command.file;

import com.google.inject.Inject;

import java.io.IOException;
import java.util.Arrays;

import net.quaritor.mobicontrol.script.Command;
import net.quaritor.mobicontrol.script.CommandResult;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.storage2.Environment2;
import net.quaritor.mobicontrol.util.FileUtils2;
import net.quaritor.mobicontrol.util.StringUtils;

/**
 * Command to remove a directory; with the /s switch the directory is removed recursively.
 */
public class RmDirCommand implements Command {

    public static final String NAME = "rmdir";

    @SuppressWarnings("UnusedDeclaration")
    public static final String ALIAS = "rd";
    private final LogDispatcher logger;
    private final Environment2 pathResolver;

    @Inject
    RmDirCommand(final LogDispatcher logger, final Environment2 pathResolver) {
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
        // "/s" has to be followed by the directory path
        if (args.length < 1 || ("/s".equalsIgnoreCase(args[0]) && args.length < 2)) {
            // This is also logged when "/s" is given without a path. The full argument array is
            // printed to show what was received.
            logger.errorf("%s requires at least one parameter [%s]", NAME, Arrays.toString(args));
            result = CommandResult.failed();
        } else {
            try {
                // "/s" is matched case-insensitively and only as the first argument. With it,
                // args[1] is removed together with its contents. Without it, args[0] is passed to
                // deleteDirectory.
                if ("/s".equalsIgnoreCase(args[0])) {
                    FileUtils2.deleteRecursively(pathResolver.resolveTokens(StringUtils.unquote(args[1])));
                } else {
                    net.quaritor.FileUtils2.deleteDirectory(pathResolver.resolveTokens(StringUtils.unquote(args[0])));
                }
                result = CommandResult.ok();
            } catch (IOException e) {
                logger.errorWithCause("Exception during delete folder", e);
                result = CommandResult.failed();
            }
        }
        return result;
    }


}
