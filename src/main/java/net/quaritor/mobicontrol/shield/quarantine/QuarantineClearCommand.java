/*
 * Script command that asks the quarantine processor to run its clearing pass and then reports
 * success. The arguments are ignored, and the result is ok whenever the processor call returns
 * without throwing.
 */
package net.quaritor.mobicontrol.shield.quarantine;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.script.Command;
import net.quaritor.mobicontrol.script.CommandResult;
import net.quaritor.mobicontrol.logging.LogDispatcher;

public class QuarantineClearCommand implements Command {

    public static final String NAME = "_qclr";

    private final QuarantineProcessor quarantineProcessor;
    private final LogDispatcher logger;

    @Inject
    public QuarantineClearCommand(QuarantineProcessor quarantineProcessor, LogDispatcher logger) {
        this.quarantineProcessor = quarantineProcessor;
        this.logger = logger;
    }

    @Override
    public CommandResult execute(String[] args) {
        logger.debug("[QuarantineClearCommand][execute] - begin");
        // The processor routes this through its inherited schedule entry point, so a manual
        // request is handled like a scheduled run, including the license check.
        quarantineProcessor.requestQuarantineClearing();
        logger.debug("[QuarantineClearCommand][execute] - end");
        return CommandResult.ok();
    }
}
