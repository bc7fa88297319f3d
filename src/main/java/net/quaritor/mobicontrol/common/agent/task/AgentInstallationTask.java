/*
 * Waits for the installer's outcome of the agent package and turns it into the job result.
 * processWith only records the session; all work happens in receive, which therefore relies on
 * processWith having been called first. A start-new-agent message journals success and ends the
 * session, while an enrollment failure or an installer failure journals a warning and reports a
 * temporary error.
 */
package net.quaritor.mobicontrol.common.agent.task;

import java.util.Queue;

import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.common.configuration.Attributes;
import net.quaritor.mobicontrol.common.configuration.FailureType;
import net.quaritor.mobicontrol.common.configuration.JobController;
import net.quaritor.mobicontrol.common.configuration.TaskExecutor;
import net.quaritor.mobicontrol.event.EventJournal;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageException;

import org.jetbrains.annotations.NotNull;

import static net.quaritor.mobicontrol.common.StringResourceIds.agent_installation_kickoff_error;

/**
 * <p>
 * Installs the Agent into the software package on the device.
 * Expected events:
 * <ul>
 * <li>installation - install the Agent software package</li>
 * <li>fail - the entire process failed</ul>
 */
public class AgentInstallationTask extends BaseTask {
    private final LogDispatcher logger;
    private JobController session;


    /**
     * Instantiates a new {@link AgentInstallationTask} object.
     *
     * @param eventJournal  JournalService instance that saves important events to report them to server.
     * @param logger     Logger instance for debugging purpose.
     */
    public AgentInstallationTask(@NotNull final EventJournal eventJournal, @NotNull final LogDispatcher logger) {
        super(eventJournal);
        this.logger = logger;
    }

    @Override
    public void processWith(@NotNull final Queue<String> args, @NotNull final Attributes attributes,
                            @NotNull final JobController session, @NotNull final TaskExecutor executor) {
        // Nothing is started here; the task stays open until one of the messages handled in
        // receive arrives.
        this.session = session;
    }

    @Override
    public void receive(final Message2 message) throws MessageException {
        // The base implementation does nothing, so this call has no effect on the outcome.
        super.receive(message);
        logger.debugf("[AgentInstallationTask][receive] message:%s and Action:%s", message, message.getAction());

        // The installer announcing the new agent's start is taken as proof that installation
        // succeeded.
        if (message.isDestination("net.quaritor.mobicontrol.INSTALLER_START_NEW_AGENT")) {
            onInstallationComplete();
        } else if (message.isDestination("net.quaritor.mobicontrol.enrollment.FAIL") ||
                message.isDestination("net.quaritor.mobicontrol.INSTALLER_FAILED_TO_INSTALL_AGENT")) {
            logger.errorf("[AgentInstallationTask][receive] Failed message:%s and Action:%s", message, message.getAction());
            onInstallationFailed();
        }
    }

    /**
     * Public, so other code can fail the installation through the same journal entry and report.
     */
    public void onInstallationFailed() {
        logger.info("[AgentInstallationTask][onInstallationFailed] ");
        logWarning(StringResourceIds.str_failed_in_installation_of_agent);
        session.reportError(FailureType.TEMPORARY, agent_installation_kickoff_error);
    }

    private void onInstallationComplete() {
        logger.debug("[AgentInstallationTask][onInstallationComplete] Done");
        logInfo(StringResourceIds.str_installation_new_agent_done_successfully);
        session.end();
    }
}
