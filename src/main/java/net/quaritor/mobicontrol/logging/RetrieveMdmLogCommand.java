/*
 * Script command "retrieve_mdm_log" that copies the device logs to the path given as its first
 * positional argument. The path is expanded through the application registry and then passed to
 * MdmLogProcessor.saveLog.
 */
package net.quaritor.mobicontrol.logging;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.macro.ApplicationRegistry;
import net.quaritor.mobicontrol.script.Command;
import net.quaritor.mobicontrol.script.CommandResult;
import net.quaritor.mobicontrol.ay.command.CommandArguments;

public class RetrieveMdmLogCommand implements Command {

    public static final String commandName = "retrieve_mdm_log";
    private final MdmLogProcessor processor;
    private final ApplicationRegistry pathResolver;
    private final LogDispatcher logger;

    @Inject
    public RetrieveMdmLogCommand(final MdmLogProcessor processor, final ApplicationRegistry pathResolver, final LogDispatcher logger) {
        this.processor = processor;
        this.pathResolver = pathResolver;
        this.logger = logger;
    }

    @Override
    public CommandResult execute(final String[] args) {
        final CommandArguments arguments = new CommandArguments(args);

        CommandResult result;
        // With no positional argument the command fails; extra arguments are ignored, so
        // "retrieve_mdm_log a b" uses only a.
        if (arguments.getPositionalArgs().size() < 1) {
            logger.warning("[RetrieveMdmLogCommand][execute] Not enough parameters");
            result = CommandResult.failed();
        } else {
            final String path = pathResolver.expand(arguments.getPositionalArgs().get(0));
            logger.debugf("[RetrieveMdmLogCommand][execute] Saving log to %s", path);
            processor.saveLog(path);
            // Returns ok once saveLog returns, even if the copy failed, because saveLog only logs
            // the error and drops the result code.
            result = CommandResult.ok();
        }
        return result;
    }
}
