/*
 * Wires enrollment configuration: each createHandler call builds a new
 * EnrollmentConfigurationTask2 from seven collaborators held here plus the base class's event
 * journal. Guice supplies them once through the constructor. Every task made by one factory
 * therefore shares the same enrollment manager, certificate storage and manager, connection
 * settings, enrollment controller and logger. Pairing tasks with item arguments and chaining them
 * is left to BaseTaskFactory.
 */
package net.quaritor.mobicontrol.common.tasks.factory;

import com.google.inject.Inject;

import java.util.Map;

import net.quaritor.deployment.ConnectionSettings;
import net.quaritor.mobicontrol.common.configuration2.Capability;
import net.quaritor.mobicontrol.common.configuration.MessageProcessor;
import net.quaritor.mobicontrol.common.agent.task.EnrollmentConfigurationTask2;
import net.quaritor.mobicontrol.common.kickoff.download.TransferHandler;
import net.quaritor.mobicontrol.common.kickoff.download.TransferProtocol;
import net.quaritor.mobicontrol.common.kickoff.services.BaseEnrollmentActivityController;
import net.quaritor.mobicontrol.common.kickoff.services.EnrollmentManager;
import net.quaritor.mobicontrol.event.EventJournal;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.ssl.RootCertificateManager;
import net.quaritor.ssl.RootCertificateStorage;

import org.jetbrains.annotations.NotNull;

/**
 * Produces one EnrollmentConfigurationTask2 per item. The protocol-to-handler map is stored
 * by reference, not copied here, and the same map goes to every task.
 */
public class CertificateStoreTaskFactory extends BaseTaskFactory {

    private final EnrollmentManager kickoffService;
    private final RootCertificateStorage certificateStorage;
    private final RootCertificateManager certificateManager;
    private final ConnectionSettings connectionSettings;
    private final BaseEnrollmentActivityController enrollmentService;
    private final Map<TransferProtocol,TransferHandler> downloaderByType;
    /**
     * A separate copy, because the base class keeps its logger private and the task constructor
     * needs one.
     */
    private final LogDispatcher logger;

    @Inject
    public CertificateStoreTaskFactory(@NotNull final EnrollmentManager kickoffService,
                                       @NotNull RootCertificateStorage certificateStorage,
                                       @NotNull RootCertificateManager certificateManager,
                                       @NotNull ConnectionSettings connectionSettings,
                                       @NotNull BaseEnrollmentActivityController enrollmentService,
                                       @NotNull final Map<TransferProtocol, TransferHandler> downloaderByType,
                                       @NotNull final EventJournal eventJournal,
                                       @NotNull final LogDispatcher logger) {
        // Java requires super first, so the journal and logger are stored in the base class before
        // any field here is set.
        super(eventJournal, logger);
        this.kickoffService = kickoffService;
        this.certificateStorage = certificateStorage;
        this.certificateManager = certificateManager;
        this.connectionSettings = connectionSettings;
        this.enrollmentService = enrollmentService;
        this.downloaderByType = downloaderByType;
        this.logger = logger;
    }

    @Override
    protected MessageProcessor createHandler(Capability capability) {
        // Arguments follow the constructor's order exactly, with the journal taken from
        // getEventBus in the place the eventJournal parameter had.
        return new EnrollmentConfigurationTask2(kickoffService, certificateStorage, certificateManager, connectionSettings, enrollmentService, downloaderByType, getEventBus(), logger);
    }
}
