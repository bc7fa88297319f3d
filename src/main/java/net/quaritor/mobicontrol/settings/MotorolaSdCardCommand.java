/*
 * Script command that maps its first positional argument, compared without regard to case, to an
 * SD card mount, unmount or format request on MotorolaSettingsService.
 */
package net.quaritor.mobicontrol.settings;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.script.Command;
import net.quaritor.mobicontrol.script.CommandException;
import net.quaritor.mobicontrol.script.CommandResult;
import net.quaritor.mobicontrol.ay.command.CommandArguments;
import net.quaritor.mobicontrol.logging.LogDispatcher;

public class MotorolaSdCardCommand implements Command {

    public static final String sdCardVolume = "sdcard";

    private static final String mountCommand = "mount";
    private static final String unmountCommand = "unmount";
    private static final String formatCommand = "format";

    private final MotorolaSettingsService settingsService;
    private final LogDispatcher logger;

    @Inject
    public MotorolaSdCardCommand(final MotorolaSettingsService settingsService, final LogDispatcher logger) {
        this.settingsService = settingsService;
        this.logger = logger;
    }

    @Override
    public CommandResult execute(final String[] args) throws CommandException {
        CommandResult result;
        final CommandArguments arguments = new CommandArguments(args);
        // With no positional argument the command fails. Any other first argument, including one
        // that matches none of the three commands, yields ok, and further arguments are ignored.
        if (arguments.getPositionalArgs().isEmpty()) {
            logger.errorf("[MotorolaSdCardCommand][execute] Not enough arguments");
            result = CommandResult.failed();
        } else {
            String command = arguments.getPositionalArgs().get(0);
            // For example, FORMAT matches formatCommand and calls formatSdCard; the outcome of the
            // service call is not reflected in the result.
            if (mountCommand.equalsIgnoreCase(command)) {
                settingsService.mountSdCard();
            }
            else if (unmountCommand.equalsIgnoreCase(command)) {
                settingsService.unmountSdCard();
            }
            else if (formatCommand.equalsIgnoreCase(command)) {
                settingsService.formatSdCard();
            }
            result = CommandResult.ok();
        }
        return result;
    }
}
