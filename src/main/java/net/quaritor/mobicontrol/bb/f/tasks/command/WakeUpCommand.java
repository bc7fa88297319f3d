/*
 * Script command that sends a greeting message on demand. execute ignores its parameters, builds a
 * TaskReportGreetingsContent from the task manager and hands it to the greeting sender. A
 * TaskException from sending is logged and turned into a failed result, while other exceptions
 * pass through.
 */
package net.quaritor.mobicontrol.bb.f.tasks.command;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.script.Command;
import net.quaritor.mobicontrol.script.CommandException;
import net.quaritor.mobicontrol.script.CommandResult;
import net.quaritor.mobicontrol.messaging.service.tasks.GreetingSender;
import net.quaritor.mobicontrol.messaging.service.tasks.TaskManager;
import net.quaritor.mobicontrol.bb.f.tasks.error.TaskException;
import net.quaritor.mobicontrol.services.model.GreetingsContent;
import net.quaritor.mobicontrol.services.model.TaskReportGreetingsContent;

public class WakeUpCommand implements Command {
    public static final String NAME = "__wakeup";

    private final GreetingSender greetingSender;
    private final TaskManager greetingProvider;
    private final LogDispatcher logger;


    @Inject
    public WakeUpCommand(
            final GreetingSender greetingSender,
            final TaskManager greetingProvider,
            final LogDispatcher logger) {
        this.greetingSender = greetingSender;
        this.greetingProvider = greetingProvider;
        this.logger = logger;
    }

    @Override
    public CommandResult execute(final String[] parameters) throws CommandException {
        logger.debug("[WakeUpCommand][execute] Got request to send greeting message");
        CommandResult result;
        try {
            greetingSender.send(buildGreeting());
            result = CommandResult.ok();
        } catch (TaskException e) {
            logger.errorWithCause("[WakeUpCommand][execute] Failed to send greetings", e);
            result = CommandResult.failed();
        }
        return result;
    }

    /**
     * Both branches produce the same content type. The reports list is assigned only when the task
     * manager says it has reports; otherwise the field keeps whatever the
     * TaskReportGreetingsContent constructor gives it, so a greeting is still sent when there are
     * no reports.
     */
    private GreetingsContent buildGreeting() {
        TaskReportGreetingsContent content;
        if (greetingProvider.hasReports()) {
            content = new TaskReportGreetingsContent();
            content.reports = greetingProvider.getReports();
        } else {
            content = new TaskReportGreetingsContent();
        }
        return content;
    }
}
