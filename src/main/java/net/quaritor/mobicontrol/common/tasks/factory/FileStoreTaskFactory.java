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
 * Produces one ApnConfigurationTask per item. fileStore holds the ApnManager and keyStore holds
 * the ApnIdMappingStore, and both are shared by every task.
 */
public class FileStoreTaskFactory extends BaseTaskFactory {

    private final ApnManager fileStore;
    private final ApnIdMappingStore keyStore;
    private final LogDispatcher logger;

    @Inject
    public FileStoreTaskFactory(@NotNull final ApnManager fileStore,
                                @NotNull final ApnIdMappingStore keyStore,
                                @NotNull final EventJournal eventJournal,
                                @NotNull final LogDispatcher logger) {
        super(eventJournal, logger);
        this.fileStore = fileStore;
        this.keyStore = keyStore;
        this.logger = logger;
    }

    @Override
    protected MessageProcessor createHandler(Capability capability) {
        return new ApnConfigurationTask(fileStore, keyStore, getEventBus(), logger);
    }
}
