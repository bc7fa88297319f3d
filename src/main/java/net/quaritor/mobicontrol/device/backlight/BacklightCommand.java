/*
 * Parses the first positional argument of a script command as a backlight level, clamps it to
 * 0–255 and passes it to the settings service. Every path, including bad or missing input, reports
 * success and only logs the problem.
 */
package net.quaritor.mobicontrol.device.backlight;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.script.Command;
import net.quaritor.mobicontrol.script.CommandException;
import net.quaritor.mobicontrol.script.CommandResult;
import net.quaritor.mobicontrol.ay.command.CommandArguments;
import net.quaritor.mobicontrol.settings.MotorolaSettingsService;

/**
 * This class sets the brightness of the backlight
 * on Motorola devices.
 */
public class BacklightCommand implements Command {

    public static final String COMMAND_NAME = "setbacklight";

    private final MotorolaSettingsService brightnessController;
    private final LogDispatcher log;

    @Inject
    public BacklightCommand(final MotorolaSettingsService settingsService, LogDispatcher logDispatcher) {
        this.brightnessController = settingsService;
        this.log = logDispatcher;
    }

    @Override
    public CommandResult execute(final String[] args) throws CommandException {

        CommandArguments commandArguments = new CommandArguments(args);
        // With no positional argument nothing is changed, and the command still returns ok, so
        // callers see success.
        if (commandArguments.getPositionalArgs().isEmpty()) {
            log.errorf("[MotorolaBacklightCommand][execute] Not enough parameters");
            return CommandResult.ok();
        }

        try {
            int brightness = Integer.parseInt(commandArguments.getPositionalArgs().get(0));
            // Clamping keeps the level in 0..255: "300" becomes 255 and "-4" becomes 0.
            if (brightness > 255) {
                brightness = 255;
            } else if (brightness < 0) {
                brightness = 0;
            }

            log.debugf("[MotorolaBacklightCommand][execute] Setting brightness to %d", brightness);
            brightnessController.setBacklightBrightness(brightness);
        } catch (NumberFormatException ex) {
            log.warningf("[MotorolaBacklightCommand][execute] Invalid parameter: %s", commandArguments.getPositionalArgs().get(0));
        }

        return CommandResult.ok();
    }
}
