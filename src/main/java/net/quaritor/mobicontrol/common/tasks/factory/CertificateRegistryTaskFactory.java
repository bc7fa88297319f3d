/*
 * Supplies one ResourceDownloadTask per configuration item, each sharing the injected
 * protocol-to-handler map and the base class's event journal. It is the only factory here that
 * overrides describe, returning an ArgumentSplitter. It keeps no logger of its own, so the logger
 * reaches only the base class's chain.
 */
package net.quaritor.mobicontrol.common.tasks.factory;

import com.google.inject.Inject;

import java.util.Map;

import net.quaritor.mobicontrol.common.configuration2.Capability;
import net.quaritor.mobicontrol.common.configuration.MessageProcessor;
import net.quaritor.mobicontrol.common.configuration.TaskExpander;
import net.quaritor.mobicontrol.common.agent.parsing.ArgumentSplitter;
import net.quaritor.mobicontrol.common.agent.task.ResourceDownloadTask;
import net.quaritor.mobicontrol.common.kickoff.download.TransferHandler;
import net.quaritor.mobicontrol.common.kickoff.download.TransferProtocol;
import net.quaritor.mobicontrol.event.EventJournal;
import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.NotNull;

public class CertificateRegistryTaskFactory extends BaseTaskFactory {

    /**
     * Stored by reference and given to every task, so all tasks from this factory look up handlers
     * in the same map instance.
     */
    private final Map<TransferProtocol,TransferHandler> downloaderByType;

    @Inject
    public CertificateRegistryTaskFactory(@NotNull final Map<TransferProtocol, TransferHandler> downloaderByType,
                                          @NotNull final EventJournal eventJournal,
                                          @NotNull final LogDispatcher logger) {
        super(eventJournal, logger);
        this.downloaderByType = downloaderByType;
    }

    @Override
    public TaskExpander describe() {
        // Replaces the base class's SingleItemSplitter for items handled by this factory.
        return new ArgumentSplitter();
    }

    @Override
    protected MessageProcessor createHandler(Capability capability) {
        return new ResourceDownloadTask(downloaderByType, getEventBus());
    }
}
