/*
 * Starts or stops the hotspot from a script command whose first argument selects the state.
 */
package net.quaritor.mobicontrol.wifi.ap;

import javax.inject.Inject;

import net.quaritor.mobicontrol.script.Command;
import net.quaritor.mobicontrol.script.CommandResult;
import net.quaritor.mobicontrol.logging.LogDispatcher;

/**
 * Class to handle the wifi AP enable command.
 */
public class WifiApEnableCommand implements Command {
    private static final String ENABLE = "1";
    static final String NAME = "wifiapenable";

    private final WifiApManager apManager;
    private final LogDispatcher logger;

    @Inject
    public WifiApEnableCommand(final WifiApManager apManager,
                               final LogDispatcher logger) {
        this.apManager = apManager;
        this.logger = logger;
    }

    @Override
    public CommandResult execute(final String[] arguments) {
        CommandResult result;
        // A missing argument fails without touching the hotspot.
        if (arguments.length < 1) {
            logger.errorf("[WifiApEnableCommand][execute] No parameters specified");
            result = CommandResult.failed();
        } else {
            // Only the exact string "1" enables; "0", "true" or any other value disables the AP.
            // Extra arguments are ignored, and a false return from the manager becomes a failed
            // result.
            result = apManager.setWifiApStatus(ENABLE.equals(arguments[0]))
                    ? CommandResult.ok()
                    : CommandResult.failed();
        }
        return result;
    }
}
