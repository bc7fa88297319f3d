/*
 * Produces one TimeZoneConfigurationTask per configuration item, each given the event journal, the
 * shared time-sync manager and the logger; BaseTaskFactory chains them.
 */
package net.quaritor.mobicontrol.common.tasks.factory;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.common.configuration2.Capability;
import net.quaritor.mobicontrol.common.errors.ValidationException;
import net.quaritor.mobicontrol.common.configuration.MessageProcessor;
import net.quaritor.mobicontrol.common.agent.task.TimeZoneConfigurationTask;
import net.quaritor.mobicontrol.event.EventJournal;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.timesync.TimeSyncManager;

import org.jetbrains.annotations.NotNull;

public class SettingsClockTaskFactory extends BaseTaskFactory {

    private final TimeSyncManager timeSyncManager;
    private final LogDispatcher logger;

    @Inject
    public SettingsClockTaskFactory(@NotNull final EventJournal eventJournal,
                                    @NotNull final TimeSyncManager timeSyncManager,
                                    @NotNull final LogDispatcher logger) {
        super(eventJournal, logger);
        this.timeSyncManager = timeSyncManager;
        this.logger = logger;
    }

    /**
     * Declares ValidationException, so a failure while building the task leaves BaseTaskFactory to
     * substitute a VersionMissingTask for that item and continue with the rest.
     */
    @Override
    protected MessageProcessor createHandler(Capability capability) throws ValidationException {
        return new TimeZoneConfigurationTask(getEventBus(), timeSyncManager, logger);
    }

}
