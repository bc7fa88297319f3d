/*
 * Logs an error that names this command as no longer supported and points to the webfilter policy,
 * then reports success without doing anything else.
 */
package net.quaritor.mobicontrol.shield.webfilter;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.script.Command;
import net.quaritor.mobicontrol.script.CommandResult;
import net.quaritor.mobicontrol.logging.LogDispatcher;

/**
 * Legacy command that only reports that it is no longer supported.
 */
public class WebFilterLicenseCommand implements Command {

    public static final String NAME = "__webfilterlicense";

    private final LogDispatcher logger;

    @Inject
    public WebFilterLicenseCommand(final LogDispatcher logger) {
        this.logger = logger;
    }

    @Override
    public CommandResult execute(String[] args) {
        // NAME is formatted into the message so the log shows the exact command string that was
        // received.
        logger.errorf("[WebFilterLicenseCommand][execute] " +
                "%s command is no longer supported. " +
                "Apply webfilter policy instead.", NAME);
        // Success is returned even though nothing was applied, so the error log is the only trace
        // that the command is obsolete.
        return CommandResult.ok();
    }
}
