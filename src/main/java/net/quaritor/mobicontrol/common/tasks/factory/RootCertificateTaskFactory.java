/*
 * Builds one EnrollmentConfigurationTask per configuration item from nine collaborators stored
 * here plus the event journal kept by BaseTaskFactory. Guice fills all ten constructor parameters
 * once. Every task from one factory therefore shares the same message bus, enrollment manager and
 * controller, connection settings and config, network provider, certificate storage, certificate
 * manager and logger. BaseTaskFactory calls createHandler once per item, pairs each task with that
 * item's args and chains them in order.
 */
package net.quaritor.mobicontrol.common.tasks.factory;

import com.google.inject.Inject;

import net.quaritor.deployment.ConnectionConfig;
import net.quaritor.deployment.ConnectionSettings;
import net.quaritor.mobicontrol.common.configuration2.Capability;
import net.quaritor.mobicontrol.common.configuration.MessageProcessor;
import net.quaritor.mobicontrol.common.agent.task.EnrollmentConfigurationTask;
import net.quaritor.mobicontrol.common.kickoff.services.BaseEnrollmentActivityController;
import net.quaritor.mobicontrol.common.kickoff.services.EnrollmentManager;
import net.quaritor.mobicontrol.event.EventJournal;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.network.NetworkInfoProvider;
import net.quaritor.ssl.RootCertificateManager;
import net.quaritor.ssl.RootCertificateStorage;

import org.jetbrains.annotations.NotNull;

public class RootCertificateTaskFactory extends BaseTaskFactory {

    private final MessageBus messageBus;
    private final EnrollmentManager kickoffService;
    private final BaseEnrollmentActivityController enrollmentService;
    private final ConnectionSettings connectionSettings;
    private final ConnectionConfig connectionConfig;
    private final NetworkInfoProvider networkInfoProvider;
    private final RootCertificateStorage certificateStorage;
    private final RootCertificateManager certificateManager;
    /**
     * A copy kept because the base class's logger field is private and the task needs the logger.
     */
    private final LogDispatcher logger;

    /**
     * eventJournal is the seventh parameter, between the network provider and the certificate
     * storage; it and the logger go to super, and every other parameter is stored here.
     */
    @Inject
    public RootCertificateTaskFactory(@NotNull final MessageBus messageBus,
                                      @NotNull final EnrollmentManager kickoffService,
                                      @NotNull final BaseEnrollmentActivityController enrollmentService,
                                      @NotNull final ConnectionSettings connectionSettings,
                                      @NotNull final ConnectionConfig connectionConfig,
                                      @NotNull final NetworkInfoProvider networkInfoProvider,
                                      @NotNull final EventJournal eventJournal,
                                      @NotNull RootCertificateStorage certificateStorage,
                                      @NotNull RootCertificateManager certificateManager,
                                      @NotNull final LogDispatcher logger) {
        // Runs before any field assignment, as Java requires, so the base class already holds the
        // journal when the fields are set.
        super(eventJournal, logger);
        this.messageBus = messageBus;
        this.kickoffService = kickoffService;
        this.enrollmentService = enrollmentService;
        this.connectionSettings = connectionSettings;
        this.connectionConfig = connectionConfig;
        this.networkInfoProvider = networkInfoProvider;
        this.certificateStorage = certificateStorage;
        this.certificateManager = certificateManager;
        this.logger = logger;
    }

    /**
     * Each call builds a fresh task; the capability it receives from BaseTaskFactory is always
     * UNKNOWN and is not read here.
     */
    @Override
    protected MessageProcessor createHandler(Capability capability) {
        // Order here is not the constructor's order. The journal follows the network provider, and
        // connectionConfig precedes connectionSettings. ConnectionConfig and ConnectionSettings are distinct
        // types, as are the two certificate types, so a swap would not compile.
        return new EnrollmentConfigurationTask(messageBus, kickoffService, enrollmentService, networkInfoProvider, getEventBus(), certificateStorage, certificateManager, connectionConfig, connectionSettings, logger);
    }
}
