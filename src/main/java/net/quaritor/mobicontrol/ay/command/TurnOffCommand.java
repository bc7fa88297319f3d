/*
 * Schedules a device shutdown after a delay taken from the first argument, or 5 when the argument
 * is missing or not an integer; the result is always ok.
 */
package net.quaritor.mobicontrol.ay.command;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import net.quaritor.mobicontrol.script.Command;
import net.quaritor.mobicontrol.script.CommandResult;
import net.quaritor.mobicontrol.device.DeviceService;
import net.quaritor.mobicontrol.util.SafeParsers;

import org.jetbrains.annotations.NotNull;

/**
 * Command responsible for turning off the device.
 */
public class TurnOffCommand implements Command {

    public static final String NAME = "turnoff";

    private static final int DEFAULT_DELAY = 5;

    private final DeviceService device;

    @Inject
    public TurnOffCommand(@NotNull DeviceService device) {
        this.device = device;
    }

    @Override
    public CommandResult execute(final String[] args) {
        int delay = DEFAULT_DELAY;

        if (args.length > 0) {
            final Optional<Integer> optionalDelay = SafeParsers.parseInteger(args[0]);

            // Example: "abc" parses to absent and keeps 5, while "30" gives 30. No range check is
            // applied, so 0 or negative values are passed through as given.
            if (optionalDelay.isPresent())  {
                delay = optionalDelay.get();
            }
        }

        device.scheduleShutdown(delay);

        return CommandResult.ok();
    }
}
