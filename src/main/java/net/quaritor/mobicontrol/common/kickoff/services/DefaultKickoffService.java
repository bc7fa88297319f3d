/*
 * Kickoff service that, after the base configuration, queues a single AGENT_START task whenever an
 * enrollment group is present. It adds no state or collaborators and passes every dependency to
 * KickoffServiceBase, which supplies the pending enrollment task. AlternateKickoffService differs
 * only by also queuing download and install tasks before the start task.
 */
package net.quaritor.mobicontrol.common.kickoff.services;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import net.quaritor.message.FixedPool;
import net.quaritor.mobicontrol.admin.DeviceAdministrationManager;
import net.quaritor.mobicontrol.common.configuration2.Capability;
import net.quaritor.mobicontrol.common.configuration2.KickoffType;
import net.quaritor.mobicontrol.common.configuration.ProcessorFactory;
import net.quaritor.mobicontrol.common.configuration.Task;
import net.quaritor.mobicontrol.common.configuration.TaskGrouper;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.model.AgentConfiguration;

import org.jetbrains.annotations.NotNull;

/**
 * Default kickoff service.
 */
@Singleton
public class DefaultKickoffService extends KickoffServiceBase {

    /**
     * {@link Inject} constructor.
     */
    @Inject
    public DefaultKickoffService(@NotNull final Map<KickoffType, KickoffType> kickoffProviders,
                                 @NotNull final Map<KickoffType, ProcessorFactory> processorFactories,
                                 @NotNull final Map<KickoffType, Set<Capability>> capabilitiesMap,
                                 @NotNull final AgentConfiguration agentConfiguration,
                                 @NotNull final DeviceAdministrationManager adminManager,
                                 @NotNull @FixedPool final ExecutorService executorService,
                                 @NotNull final MessageBus messageBus,
                                 @NotNull final LogDispatcher logger) {
        // Dependencies are forwarded unchanged; this class keeps no state of its own.
        super(
                kickoffProviders, processorFactories, capabilitiesMap, agentConfiguration, adminManager, executorService,
                messageBus, logger
        );
    }

    @Override
    protected void applyConfiguration(final TaskGrouper taskGrouper) {
        // The base step runs before the start task is added.
        super.applyConfiguration(taskGrouper);
        // With no AGENT_ENROLLMENT group nothing extra is queued, so the agent start task is only
        // added alongside an enrollment.
        if (taskGrouper.hasGroup(KickoffType.AGENT_ENROLLMENT)) {
            applyTasks(Task.of(KickoffType.AGENT_START));
        }
    }
}
