/*
 * Applies a scanned configuration through the shared ConfigurationController machinery. The string
 * handed to createTasks is used as a session id, and that session's decoded tasks become the tasks
 * to run. After the base class applies the grouped tasks, a group for agent enrollment triggers
 * extra agent tasks. Download and install are added only when discovery is enabled, while agent
 * start is added whenever the enrollment group is present. createTaskList is final and returns an
 * empty list, so this class contributes no task list of its own.
 */
package net.quaritor.mobiscan.service;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import net.quaritor.message.FixedPool;
import net.quaritor.mobicontrol.admin.DeviceAdministrationManager;
import net.quaritor.mobicontrol.common.configuration2.Capability;
import net.quaritor.mobicontrol.common.configuration2.KickoffType;
import net.quaritor.mobicontrol.common.configuration.ConfigurationController;
import net.quaritor.mobicontrol.common.configuration.ProcessorFactory;
import net.quaritor.mobicontrol.common.configuration.Task;
import net.quaritor.mobicontrol.common.configuration.TaskGrouper;
import net.quaritor.mobicontrol.discovery.DiscoveryManager;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.model.AgentConfiguration;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobiscan.api.MobiscanManager;

import org.jetbrains.annotations.NotNull;

@Singleton
public class AgentInstallFlow extends ConfigurationController {
    private final MobiscanManager manager;
    /**
     * Read only for the discovery flag that gates the download and install tasks.
     */
    private final DiscoveryManager agentState;

    @Inject
    public AgentInstallFlow(@NotNull MobiscanManager manager,
                            @NotNull Map<KickoffType, KickoffType> kickoffAliases,
                            @NotNull Map<KickoffType, ProcessorFactory> processorFactories,
                            @NotNull Map<KickoffType, Set<Capability>> kickoffCapabilities,
                            @NotNull AgentConfiguration agentConfiguration,
                            @NotNull DeviceAdministrationManager adminManager,
                            @FixedPool @NotNull ExecutorService executorService,
                            @NotNull MessageBus messageBus,
                            @NotNull DiscoveryManager discoveryManager,
                            @NotNull LogDispatcher logDispatcher) {
        super(kickoffAliases, processorFactories, kickoffCapabilities, agentConfiguration, adminManager,
                executorService, messageBus, logDispatcher);

        this.manager = manager;
        this.agentState = discoveryManager;
    }

    @Override
    protected Collection<Task> createTasks(String configuration) {
        // Gives an empty collection for an unknown session or one not yet decrypted, so
        // decryptConfig must have succeeded first.
        return manager.getDecodedItems(configuration);
    }

    @Override
    protected void applyConfiguration(TaskGrouper grouper) {
        // Base processing runs first, so the agent tasks below are requested after the scanned
        // ones.
        super.applyConfiguration(grouper);

        // Without an enrollment group in the scan, no agent tasks are added at all.
        if (grouper.hasGroup(KickoffType.AGENT_ENROLLMENT)) {
            if (agentState.isDiscoveryEnabled()) {
                // Download and install are passed in one call, in that order.
                applyTasks(Task.of(KickoffType.AGENT_DOWNLOADING), Task.of(KickoffType.AGENT_INSTALLING));
            }

            // Always start agent
            applyTasks(Task.of(KickoffType.AGENT_START));
        }
    }

    @Override
    protected final Collection<Task> createTaskList() {
        return Collections.emptyList();
    }
}
