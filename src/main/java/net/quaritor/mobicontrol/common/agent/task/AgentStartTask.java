package net.quaritor.mobicontrol.common.agent.task;

import java.util.Queue;

import net.quaritor.mobicontrol.common.configuration.Attributes;
import net.quaritor.mobicontrol.common.configuration.FailureType;
import net.quaritor.mobicontrol.common.configuration.JobController;
import net.quaritor.mobicontrol.common.configuration.TaskExecutor;
import net.quaritor.mobicontrol.discovery.DiscoveryManager;
import net.quaritor.mobicontrol.event.EventJournal;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageException;
import net.quaritor.ssl.RootCertificateManager;

import org.jetbrains.annotations.NotNull;

import static net.quaritor.mobicontrol.common.StringResourceIds.str_all_the_configuration_has_been_done_successfully;
import static net.quaritor.mobicontrol.common.StringResourceIds.str_failure_certificate_reject;

/**
 * <p>
 * Starts the Agent after installation and validated. When the start is
 * completed the process of configuration update should be completed.
 */
public class AgentStartTask extends BaseTask {
    private final DiscoveryManager agentSettings;
    private final RootCertificateManager certificateManager;
    private final LogDispatcher logger;
    private JobController session;

    /**
     * Instantiates a new {@link AgentStartTask} object.
     *
     * @param agentSettings     {@link DiscoveryManager} instance for getting/setting agent settings.
     * @param certificateManager {@link RootCertificateManager} instance to update the agent certificate.
     * @param eventJournal  {@link EventJournal} instance that saves important events to report them to server.
     * @param logger    {@link LogDispatcher} instance for debugging purpose.
     */
    public AgentStartTask(@NotNull final DiscoveryManager agentSettings,
                          @NotNull final RootCertificateManager certificateManager, @NotNull final EventJournal eventJournal,
                          @NotNull final LogDispatcher logger) {
        super(eventJournal);
        this.agentSettings = agentSettings;
        this.certificateManager = certificateManager;
        this.logger = logger;
    }

    @Override
    public void processWith(@NotNull final Queue<String> args, @NotNull final Attributes attributes,
                            @NotNull final JobController session, @NotNull final TaskExecutor executor) {
        this.session = session;
        logger.debug("[AgentStartTask][execute] Completed...");

        // Success is written to the journal before the session begins, so it appears whether or
        // not the agent later reports active.
        logInfo(str_all_the_configuration_has_been_done_successfully);

        // Backup certificates are removed only once discovery has completed. Otherwise they are
        // kept.
        if (agentSettings.isDiscoveryCompleted()) {
            certificateManager.removeBackupCertificates();
        }
        // After begin, the session ends on the agent-active message, or is reported as failed when
        // the agent certificate fails.
        session.begin();
    }

    @Override
    public void receive(final Message2 message) throws MessageException {
        super.receive(message);
        if (message.isDestination("net.sotimobicontrol.ui.AGENT_ACTIVE")) {
            session.end();
        } else if (message.isDestinationAndAction("net.quaritor.mobicontrol.AGENT_CERTIFICATE", "failed")) {
            logger.info("[AgentConfigurationTask][onEnrollmentFailed] ");
            logWarning(str_failure_certificate_reject);
            // A certificate rejection is a temporary failure. The same string id is used for the
            // journal and the report.
            session.reportError(FailureType.TEMPORARY, str_failure_certificate_reject);
        }
    }
}
