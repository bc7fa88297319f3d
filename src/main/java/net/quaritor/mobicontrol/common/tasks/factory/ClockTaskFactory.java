/*
 * Produces one StaticTimeSettingTask per configuration item, each sharing the event journal, the
 * time-sync settings and the logger held by this factory.
 */
package net.quaritor.mobicontrol.common.tasks.factory;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.common.configuration2.Capability;
import net.quaritor.mobicontrol.common.errors.ValidationException;
import net.quaritor.mobicontrol.common.configuration.MessageProcessor;
import net.quaritor.mobicontrol.common.agent.task.StaticTimeSettingTask;
import net.quaritor.mobicontrol.event.EventJournal;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.timesync.TimeSyncSettings2;

import org.jetbrains.annotations.NotNull;

public class ClockTaskFactory extends BaseTaskFactory {

    private final TimeSyncSettings2 settings;
    private final LogDispatcher logger;

    @Inject
    public ClockTaskFactory(@NotNull final EventJournal eventJournal,
                            @NotNull final TimeSyncSettings2 settings,
                            @NotNull final LogDispatcher logger) {
        super(eventJournal, logger);
        this.settings = settings;
        this.logger = logger;
    }

    /**
     * Declares ValidationException: if building the task throws it, BaseTaskFactory catches it and
     * chains a VersionMissingTask for that item instead.
     */
    @Override
    protected MessageProcessor createHandler(Capability capability) throws ValidationException {
        return new StaticTimeSettingTask(getEventBus(), settings, logger);
    }
}
