/*
 * Runs the appcontrol script command. The first argument is unquoted, parsed into a ParameterMap
 * and given to the blacklist processor, and then the whitelist processor is called. Only args[0]
 * is read; any further arguments are ignored.
 */
package net.quaritor.mobicontrol.appcontrol.command;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.appcontrol.ApplicationBlacklistProcessor;
import net.quaritor.mobicontrol.appcontrol.ApplicationWhitelistManagerException;
import net.quaritor.mobicontrol.appcontrol.ApplicationWhitelistProcessor;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.script.Command;
import net.quaritor.mobicontrol.script.CommandException;
import net.quaritor.mobicontrol.script.CommandResult;
import net.quaritor.mobicontrol.util.ParameterMap;
import net.quaritor.mobicontrol.util.StringUtils;

import org.jetbrains.annotations.NotNull;

/**
 * Script command "appcontrol &lt;settings&gt;": stores the application control settings
 * ("Mode=..;PRC0=..") and applies them as black- or whitelist, whichever their mode is.
 */
public class ApplicationControlCommand implements Command {

    public static final String NAME = "appcontrol";

    private final ApplicationBlacklistProcessor blacklistProcessor;
    private final ApplicationWhitelistProcessor whitelistProcessor;
    private final LogDispatcher logger;

    @Inject
    public ApplicationControlCommand(@NotNull final ApplicationBlacklistProcessor blacklistProcessor,
                                     @NotNull final ApplicationWhitelistProcessor whitelistProcessor,
                                     @NotNull final LogDispatcher logger) {
        this.blacklistProcessor = blacklistProcessor;
        this.whitelistProcessor = whitelistProcessor;
        this.logger = logger;
    }

    @Override
    public CommandResult execute(final String[] args) throws CommandException {
        // With no argument nothing is applied: the error is logged and a failed result is
        // returned, with no exception thrown.
        if (args.length < 1) {
            logger.errorf("[%s][execute] settings are missing", NAME);
            return CommandResult.failed();
        }
        // The command name goes along with the settings. The blacklist step always runs first, so
        // if it throws, the whitelist step is skipped.
        blacklistProcessor.applyWithSettings(NAME, new ParameterMap(StringUtils.unquote(args[0])));
        try {
            // The whitelist processor gets null, not the parsed settings. Its checked exception is
            // wrapped in a CommandException, and the blacklist change already made stays in place.
            whitelistProcessor.applyWithSettings(null);
        } catch (ApplicationWhitelistManagerException e) {
            throw new CommandException(e);
        }
        return CommandResult.ok();
    }
}
