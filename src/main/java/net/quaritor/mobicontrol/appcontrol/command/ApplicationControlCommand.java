package net.quaritor.mobicontrol.appcontrol.command;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.appcontrol.GenericProgramControlProcessor;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.reinforcement.FeatureException;
import net.quaritor.mobicontrol.script.Command;
import net.quaritor.mobicontrol.script.CommandException;
import net.quaritor.mobicontrol.script.CommandResult;
import net.quaritor.mobicontrol.util.ParameterMap;
import net.quaritor.mobicontrol.util.StringUtils;

import org.jetbrains.annotations.NotNull;

/**
 * Script command "appcontrol &lt;settings&gt;": stores the application run control settings
 * ("Mode=..;PRC0=..") and applies them with a feature report.
 */
public class ApplicationControlCommand implements Command {

    public static final String NAME = "appcontrol";

    private final GenericProgramControlProcessor processor;
    private final LogDispatcher logger;

    @Inject
    public ApplicationControlCommand(@NotNull final GenericProgramControlProcessor processor, @NotNull final LogDispatcher logger) {
        this.processor = processor;
        this.logger = logger;
    }

    @Override
    public CommandResult execute(final String[] args) throws CommandException {
        if (args.length < 1) {
            logger.errorf("[%s][execute] settings are missing", NAME);
            return CommandResult.failed();
        }
        try {
            processor.applyWithReporting(new ParameterMap(StringUtils.unquote(args[0])));
        } catch (FeatureException e) {
            throw new CommandException(e);
        }
        return CommandResult.ok();
    }
}
