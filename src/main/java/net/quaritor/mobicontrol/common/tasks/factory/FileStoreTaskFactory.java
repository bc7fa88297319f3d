/*
 * Maps each configuration item to a new ApnConfigurationTask. BaseTaskFactory then pairs each task
 * with its item's arguments and chains the tasks in arrival order, reporting through the shared
 * event journal.
 */
package net.quaritor.mobicontrol.common.tasks.factory;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.apn.ApnManager;
import net.quaritor.mobicontrol.common.configuration2.Capability;
import net.quaritor.mobicontrol.common.apn.storage.ApnIdMappingStore;
import net.quaritor.mobicontrol.common.configuration.MessageProcessor;
import net.quaritor.mobicontrol.common.agent.task.ApnConfigurationTask;
import net.quaritor.mobicontrol.event.EventJournal;
import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.NotNull;

/**
 * Produces one ApnConfigurationTask per item. The ApnManager and the ApnIdMappingStore are shared
 * by every task.
 */
public class FileStoreTaskFactory extends BaseTaskFactory {

    private final ApnManager apnManager;
    private final ApnIdMappingStore apnIdMappingStore;
    /**
     * Held here because the base class keeps its logger private and the task needs one.
     */
    private final LogDispatcher logger;

    @Inject
    public FileStoreTaskFactory(@NotNull final ApnManager apnManager,
                                @NotNull final ApnIdMappingStore apnIdMappingStore,
                                @NotNull final EventJournal eventJournal,
                                @NotNull final LogDispatcher logger) {
        super(eventJournal, logger);
        this.apnManager = apnManager;
        this.apnIdMappingStore = apnIdMappingStore;
        this.logger = logger;
    }

    @Override
    protected MessageProcessor createHandler(Capability capability) {
        // Same argument order as the constructor, with the journal supplied through getEventBus.
        return new ApnConfigurationTask(apnManager, apnIdMappingStore, getEventBus(), logger);
    }
}
