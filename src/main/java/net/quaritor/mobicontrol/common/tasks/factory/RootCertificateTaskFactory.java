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

/**
 * Produces one EnrollmentConfigurationTask per item. All of its collaborators are shared across
 * every task this factory creates.
 */
public class RootCertificateTaskFactory extends BaseTaskFactory {

    private final MessageBus settings;
    private final EnrollmentManager kickoffService;
    private final BaseEnrollmentActivityController kickoffConfig;
    /**
     * Field names do not follow the types: keyStore is the ConnectionSettings and storageProvider
     * is the ConnectionConfig.
     */
    private final ConnectionSettings keyStore;
    private final ConnectionConfig storageProvider;
    private final NetworkInfoProvider policyProvider;
    private final RootCertificateStorage certificateStorage;
    private final RootCertificateManager certificateManager;
    private final LogDispatcher logger;

    @Inject
    public RootCertificateTaskFactory(@NotNull final MessageBus settings,
                                      @NotNull final EnrollmentManager kickoffService,
                                      @NotNull final BaseEnrollmentActivityController kickoffConfig,
                                      @NotNull final ConnectionSettings keyStore,
                                      @NotNull final ConnectionConfig storageProvider,
                                      @NotNull final NetworkInfoProvider policyProvider,
                                      @NotNull final EventJournal eventJournal,
                                      @NotNull RootCertificateStorage certificateStorage,
                                      @NotNull RootCertificateManager certificateManager,
                                      @NotNull final LogDispatcher logger) {
        super(eventJournal, logger);
        this.settings = settings;
        this.kickoffService = kickoffService;
        this.kickoffConfig = kickoffConfig;
        this.keyStore = keyStore;
        this.storageProvider = storageProvider;
        this.policyProvider = policyProvider;
        this.certificateStorage = certificateStorage;
        this.certificateManager = certificateManager;
        this.logger = logger;
    }

    @Override
    protected MessageProcessor createHandler(Capability capability) {
        // Order here is not the constructor's order. The journal follows the network provider, and
        // storageProvider precedes keyStore. ConnectionConfig and ConnectionSettings are distinct
        // types, as are the two certificate types, so a swap would not compile.
        return new EnrollmentConfigurationTask(settings, kickoffService, kickoffConfig, policyProvider, getEventBus(), certificateStorage, certificateManager, storageProvider, keyStore, logger);
    }
}
