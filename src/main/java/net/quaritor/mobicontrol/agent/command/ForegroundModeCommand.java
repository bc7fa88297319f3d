/*
 * Script command that switches the service between foreground and background mode according to its
 * first argument. It sends a SET_FOREGROUND or SET_BACKGROUND service message over the message
 * bus. Only an empty argument list fails.
 */
package net.quaritor.mobicontrol.agent.command;

import javax.inject.Inject;

import net.quaritor.mobicontrol.script.Command;
import net.quaritor.mobicontrol.script.CommandResult;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.service.ServiceCommand;

/**
 * Switches the MobiControl service between foreground and background mode.
 */
public class ForegroundModeCommand implements Command {

    public static final String COMMAND_NAME = "foregroundmode";

    /**
     * These are the accepted "on" spellings besides "1". The argument is lower-cased before
     * comparing, so "ON" and "Enable" also match.
     */
    private static final String ENABLE_VALUE = "enable";
    private static final String TRUE_VALUE = "true";
    private static final String ON_VALUE = "on";

    private final MessageBus messageSender;
    private final LogDispatcher logger;

    @Inject
    public ForegroundModeCommand(MessageBus messageSender, LogDispatcher logDispatcher) {
        this.messageSender = messageSender;
        this.logger = logDispatcher;
    }

    @Override
    public CommandResult execute(String[] args) {
        CommandResult result;

        // Only an empty array is rejected; any arguments after the first are ignored.
        if (args.length == 0) {
            // invalid number of parameters
            logger.errorf("[ForegroundModeCommand][execute] Invalid number of prams[%d]", args.length);
            result = CommandResult.failed();
        } else {
            // Lower-casing makes the match case-insensitive, e.g. "TRUE" becomes "true" and
            // selects foreground mode.
            String modeSettingCommand = args[0].toLowerCase();

            // Any other value, such as "0", "off", "false" or "yes", selects background mode
            // rather than failing the command.
            boolean isForegroundRequest =
                    "1".equals(modeSettingCommand) ||
                    ENABLE_VALUE.equals(modeSettingCommand) ||
                    TRUE_VALUE.equals(modeSettingCommand) ||
                    ON_VALUE.equals(modeSettingCommand);

            messageSender.sendMessage(isForegroundRequest ? ServiceCommand.SET_FOREGROUND.asMessage() : ServiceCommand.SET_BACKGROUND.asMessage());
            // ok is returned whichever mode was chosen; whether the service actually switched mode
            // is not checked here.
            result = CommandResult.ok();
        }

        return result;
    }
}
