/*
 * Turns a TaskGrouper into a linked chain of ChainNodes and wraps it in a new
 * ConfigurationExecutor. It holds the maps and services shared by every executor it builds,
 * including one ReceiverRegistry over the MessageBus. Chain order comes from getSortedGroups and
 * is linked with setPrevious; alias entries then add setNext links that startRollback follows.
 */
package net.quaritor.mobicontrol.common.configuration;

import com.google.common.base.Optional;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import net.quaritor.mobicontrol.common.configuration2.Capability;
import net.quaritor.mobicontrol.common.configuration2.KickoffType;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.policyhelpers.ReceiverRegistry;
import net.quaritor.mobicontrol.util.func.collections.FluentIterable;
import net.quaritor.mobicontrol.util.func.functions.Function2;

import org.jetbrains.annotations.NotNull;

class ConfigurationTaskBuilder {

    private final Map<KickoffType, KickoffType> aliases;
    private final Map<KickoffType, ProcessorFactory> processorFactories;
    private final Map<KickoffType, Set<Capability>> requiredCapabilities;
    private final ExecutorService executorService;
    private final ReceiverRegistry messageRegistry;
    private final LogDispatcher logger;

    ConfigurationTaskBuilder(@NotNull Map<KickoffType, KickoffType> aliases,
                             @NotNull Map<KickoffType, ProcessorFactory> processorFactories,
                             @NotNull Map<KickoffType, Set<Capability>> requiredCapabilities,
                             @NotNull ExecutorService executorService,
                             @NotNull MessageBus messageBus,
                             @NotNull LogDispatcher logger) {
        // Aliases are copied, while processorFactories is only wrapped in a read-only view, so
        // later changes to the caller's factory map show through.
        this.aliases = new HashMap<>(aliases);
        this.processorFactories = Collections.unmodifiableMap(processorFactories);
        this.requiredCapabilities = requiredCapabilities;
        this.executorService = executorService;
        this.logger = logger;
        // One registry is shared by every executor this builder makes.
        this.messageRegistry = new ReceiverRegistry(messageBus);
    }

    public ConfigurationExecutor build(@NotNull TaskGrouper queue, @NotNull Reporter reporter) {
        ChainNode first = createChain(queue);
        // Executors built here always have a reporter present.
        return new ConfigurationExecutor(executorService, processorFactories, messageRegistry, first, Optional.of(reporter), logger);
    }

    private ChainNode createChain(TaskGrouper queue) {
        ChainNode last = null;
        Map<KickoffType, List<ChainNode>> chainNodes = new HashMap<KickoffType, List<ChainNode>>();
        ChainNode first = null;

        // Groups become nodes in getSortedGroups order, and each new node is set as previous of
        // the last one; groups A, UNKNOWN, B give A with previous B, and UNKNOWN is dropped with a
        // warning.
        for (TaskGroup group : queue.getSortedGroups()) {
            KickoffType command = group.getKey();

            if (command == KickoffType.UNKNOWN) {
                logger.warning("[ConfigurationExecutorBuilder][queueConfigurations] Unknown command identified.");
            } else {
                final ChainNode task = new ChainNode(command, group.getItems());
                // Nodes are also indexed by kind for the alias pass below.
                if (!chainNodes.containsKey(command)) {
                    chainNodes.put(command, new ArrayList<ChainNode>());
                }
                List<ChainNode> nodes = chainNodes.get(command);
                nodes.add(task);

                if (first == null) {
                    first = task;
                } else {
                    last.setPrevious(task);
                }

                last = task;
            }
        }

        // For each alias pair, every node of the key kind gets its next link set to the first node
        // of the value kind, and pairs where either kind has no node are skipped; an alias from A
        // to C makes startRollback jump from A to C.
        for (Map.Entry<KickoffType, KickoffType> entry : aliases.entrySet()) {

            KickoffType command = entry.getKey();
            KickoffType aliasCommand = entry.getValue();

            Optional<List<ChainNode>> nodes = Optional.fromNullable(chainNodes.get(command));
            Optional<List<ChainNode>> aliasNodes = Optional.fromNullable(chainNodes.get(aliasCommand));

            if (nodes.isPresent() && aliasNodes.isPresent() && !aliasNodes.get().isEmpty()) {
                ChainNode aliasedNode = aliasNodes.get().get(0);
                for (ChainNode node : nodes.get()) {
                    node.setNext(aliasedNode);
                }
            }
        }

        // Null when no group had a known kind.
        return first;
    }

    private boolean hasRequiredCapabilities(ChainNode task) {
        boolean canRun = true;

        Optional<Set<Capability>> requisites = requiredCapabilitiesFor(task.getType());
        if (requisites.isPresent()) {
            final Set<Capability> capabilities = requisites.get();
            canRun = FluentIterable.from(collectCapabilities(task.getItems())).anyMatch(new Function2<Boolean, Capability>() {
                @Override
                public Boolean f(Capability capability) {
                    return capabilities.contains(capability);
                }
            });
        }

        return canRun;
    }

    private Optional<Set<Capability>> requiredCapabilitiesFor(KickoffType type) {
        return Optional.fromNullable(requiredCapabilities.get(type));
    }

    private Set<Capability> collectCapabilities(Collection<Task> data) {
        Set<Capability> capabilities = new HashSet<>();
        for (Task item : data) {
            String[] args = item.getArgs();
            if (args.length > 0) {
                String arg = args[0];
                capabilities.add(Capability.from(arg));
            }
        }
        return capabilities;
    }

}
