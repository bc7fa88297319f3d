/*
 * Script command sim_lock that sets, changes or removes the SIM PIN lock through SimLockService.
 * The first positional argument picks the action case-insensitively: "set PIN", "change OLD NEW"
 * or "remove PIN". Only a call with fewer than two positional arguments returns failed.
 */
package net.quaritor.mobicontrol.phone;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.ay.command.CommandArguments;
import net.quaritor.mobicontrol.script.CommandResult;
import net.quaritor.mobicontrol.script.Command;

public class SimLockCommand implements Command {

    public static final String NAME = "sim_lock";

    private static final int EXPECTED_PARAMETSER_FOR_CHANGE = 3;

    private final SimLockService simLockPolicy;
    private final LogDispatcher logger;

    @Inject
    public SimLockCommand(
            SimLockService simLockPolicy,
            LogDispatcher logger) {
        this.simLockPolicy = simLockPolicy;
        this.logger = logger;
    }

    @Override
    public CommandResult execute(String[] args) {
        CommandResult result;
        CommandArguments arguments = new CommandArguments(args);

        // Every action needs an action word plus at least one PIN, so two positional arguments is
        // the minimum accepted for any action.
        if(arguments.getPositionalArgs().size() < 2) {
            logger.warning("[SimLockCommand][execute] Invalid number of parameters");
            result = CommandResult.failed();
        } else {

            if("set".equalsIgnoreCase(arguments.getPositionalArgs().get(0))) {
                String pin = arguments.getPositionalArgs().get(1);
                simLockPolicy.setSimLock(pin);
            } else if("change".equalsIgnoreCase(arguments.getPositionalArgs().get(0))) {
                // With only two arguments, change logs a warning and calls nothing, yet the
                // command still returns ok below.
                if(arguments.getPositionalArgs().size() < EXPECTED_PARAMETSER_FOR_CHANGE) {
                    logger.warning("[SimLockCommand][execute] Invalid number of parameters for SIM PIN change");
                } else {
                    String oldPin = arguments.getPositionalArgs().get(1);
                    String newPin = arguments.getPositionalArgs().get(2);
                    simLockPolicy.changeSimLock(oldPin, newPin);
                }
            } else if("remove".equalsIgnoreCase(arguments.getPositionalArgs().get(0))) {
                String pin = arguments.getPositionalArgs().get(1);
                simLockPolicy.removeSimLock(pin);
            }
            // Set whenever at least two arguments were given, whatever branch ran; the outcome of
            // the SimLockService call is not examined.
            result = CommandResult.ok();
        }

        return result;
    }
}
