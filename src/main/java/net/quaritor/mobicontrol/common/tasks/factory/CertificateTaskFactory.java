/*
 * Builds one AgentStartTask per configuration item from the discovery manager, the root
 * certificate manager, the base class's event journal and the logger. BaseTaskFactory pairs each
 * task with its item's arguments and chains them in order.
 */
package net.quaritor.mobicontrol.common.tasks.factory;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.common.configuration2.Capability;
import net.quaritor.mobicontrol.common.configuration.MessageProcessor;
import net.quaritor.mobicontrol.common.agent.task.AgentStartTask;
import net.quaritor.mobicontrol.discovery.DiscoveryManager;
import net.quaritor.mobicontrol.event.EventJournal;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.ssl.RootCertificateManager;

import org.jetbrains.annotations.NotNull;

public class CertificateTaskFactory extends BaseTaskFactory {

    private final DiscoveryManager discoveryManager;
    private final RootCertificateManager certificateManager;
    private final LogDispatcher logger;

    @Inject
    public CertificateTaskFactory(final DiscoveryManager discoveryManager,
                                  @NotNull RootCertificateManager certificateManager,
                                  @NotNull final EventJournal eventJournal,
                                  @NotNull final LogDispatcher logger) {
        super(eventJournal, logger);
        this.discoveryManager = discoveryManager;
        this.certificateManager = certificateManager;
        this.logger = logger;
    }

    @Override
    protected MessageProcessor createHandler(Capability capability) {
        // A new task per call, built from the same collaborator instances each time.
        return new AgentStartTask(discoveryManager, certificateManager, getEventBus(), logger);
    }
}
