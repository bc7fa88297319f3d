/*
 * Script command that builds a debug reporter from the agent_debug_report string and submits a
 * report. It then logs the send and returns ok; any arguments are ignored.
 */
package net.quaritor.mobicontrol.agent.command;

import android.content.Context;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.script.Command;
import net.quaritor.mobicontrol.script.CommandResult;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.debugreport.DebugReporter;
import net.quaritor.mobicontrol.logging.LogDispatcher;

/**
 * Manually triggered Debug report submission
 */
public class SendDebugReportCommand implements Command {
    public static final String COMMAND_NAME = "sendreport";

    private final LogDispatcher logger;
    private final Context context;

    @Inject
    public SendDebugReportCommand(final LogDispatcher logDispatcher, final Context context) {
        logger = logDispatcher;
        this.context = context;
    }

    @Override
    public CommandResult execute(String[] args) {
        // A new reporter is created on every call, and the string resource is resolved through the
        // injected Context when the command runs, not at construction.
        new DebugReporter(context.getString(StringResourceIds.agent_debug_report)).submitReport();
        // This line is reached only if submitReport returns normally; an exception from it
        // propagates, so nothing is logged and no result is returned.
        logger.info("[SendDebugReportCommand] Debug Report was sent to the FTP server");
        return CommandResult.ok();
    }
}
