package net.quaritor.mobicontrol.command.file;

import java.io.File;

import javax.inject.Inject;

import net.quaritor.mobicontrol.script.Command;
import net.quaritor.mobicontrol.script.CommandResult;
import net.quaritor.mobicontrol.script.CommandStatus;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.storage2.Environment2;
import net.quaritor.mobicontrol.util.StringUtils;

/**
 * Creates the directory at the resolved first argument, together with any missing parent
 * directories.
 */
public class MkDirCommand implements Command {

    public static final String NAME = "mkdir";

    @SuppressWarnings("UnusedDeclaration")
    public static final String ALIAS = "md";
    private final Environment2 pathResolver;
    private final LogDispatcher logger;

    @Inject
    public MkDirCommand(Environment2 pathResolver, LogDispatcher logger) {
        this.pathResolver = pathResolver;
        this.logger = logger;
    }

    @Override
    public CommandResult execute(String[] args) {
        CommandResult result;
        // Extra arguments beyond the first are ignored.
        if (args.length == 0) {
            logger.errorf("[MkDirCommand][execute] mkdir expects directory name as a parameter");
            result = CommandResult.withStatus(CommandStatus.FAILED);
        } else {
            File file = new File(pathResolver.resolveTokens(StringUtils.unquote(args[0])));
            // mkdirs returns false when the directory already exists, so repeating the command on
            // an existing directory reports FAILED.
            boolean success = file.mkdirs();
            result = success ? CommandResult.withStatus(CommandStatus.OK) : CommandResult.withStatus(CommandStatus.FAILED);
        }
        return result;
    }
}
