package net.quaritor.mobicontrol.command.file;

import java.io.IOException;

import javax.inject.Inject;

import net.quaritor.mobicontrol.script.Command;
import net.quaritor.mobicontrol.script.CommandResult;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.storage2.FileSystem;
import net.quaritor.mobicontrol.util.FileCopier;
import net.quaritor.mobicontrol.util.FileUtils2;
import net.quaritor.mobicontrol.util.StringUtils;

public class CopyCommand implements Command {
    public static final String NAME = "copy";

    private final FileSystem fileSystem;
    private final LogDispatcher logger;

    @Inject
    public CopyCommand(final FileSystem fileSystem,
                       final LogDispatcher logger) {
        this.fileSystem = fileSystem;
        this.logger = logger;
    }

    @Override
    public CommandResult execute(final String[] args) {
        CommandResult result;

        if (args.length != 2) {
            logger.errorf("[CopyCommand][execute] Expecting two parameters");
            result = CommandResult.failed();
        } else {
            try {
                new FileCopier(FileUtils2.normalizeSlashes(StringUtils.unquote(args[0])), FileUtils2.normalizeSlashes(StringUtils.unquote(args[1])), fileSystem).copy();
                result = CommandResult.ok();
            } catch (IOException e) {
                logger.errorWithCause("[CopyCommand][execute] Failed", e);
                result = CommandResult.failed();
            }
        }
        return result;
    }
}
