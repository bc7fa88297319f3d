/*
 * Handles the __antiviruslicense script command by ignoring its arguments, logging an error that
 * the command is no longer supported, and still returning a successful result.
 */
package net.quaritor.mobicontrol.shield.antivirus;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.script.CommandResult;
import net.quaritor.mobicontrol.script.Command;
import net.quaritor.mobicontrol.logging.LogDispatcher;

public class AntivirusLicenseCommand implements Command {

    public static final String NAME = "__antiviruslicense";

    private final LogDispatcher logger;

    @Inject
    public AntivirusLicenseCommand(LogDispatcher logger) {
        this.logger = logger;
    }

    @Override
    public CommandResult execute(String[] args) {
        logger.errorf("[AntivirusLicenseCommand][execute] %s command is no longer supported. Apply antivirus policy instead.", NAME);
        return CommandResult.ok();
    }

}
