/*
 * Produces one TimeSynchronizationTask per configuration item. Each task gets the event journal,
 * an executor, the time-sync manager, a clock and the logger. All tasks from one factory receive
 * the same executor, manager and clock instances. BaseTaskFactory chains them in item order.
 */
package net.quaritor.mobicontrol.common.tasks.factory;

import com.google.inject.Inject;

import java.util.concurrent.ExecutorService;

import net.quaritor.message.BackgroundExecutor;
import net.quaritor.mobicontrol.common.configuration2.Capability;
import net.quaritor.mobicontrol.common.errors.ValidationException;
import net.quaritor.mobicontrol.common.configuration.MessageProcessor;
import net.quaritor.mobicontrol.common.agent.task.TimeSynchronizationTask;
import net.quaritor.mobicontrol.event.EventJournal;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.schedule.Clock;
import net.quaritor.mobicontrol.timesync.TimeSyncManager;

import org.jetbrains.annotations.NotNull;

public class ScheduledTaskFactory extends BaseTaskFactory {

    private final ExecutorService executor;
    private final TimeSyncManager timeSyncManager;
    private final Clock clock;
    private final LogDispatcher logger;

    @Inject
    public ScheduledTaskFactory(@NotNull final EventJournal eventJournal,
                                @BackgroundExecutor @NotNull final ExecutorService executor,
                                @NotNull final TimeSyncManager timeSyncManager,
                                @NotNull final Clock clock,
                                @NotNull final LogDispatcher logger) {
        super(eventJournal, logger);
        this.executor = executor;
        this.timeSyncManager = timeSyncManager;
        this.clock = clock;
        this.logger = logger;
    }

    /**
     * Declares ValidationException; if building the task throws it, the base class chains a
     * VersionMissingTask for that item instead.
     */
    @Override
    protected MessageProcessor createHandler(Capability capability) throws ValidationException {
        return new TimeSynchronizationTask(getEventBus(), executor, timeSyncManager, clock, logger);
    }
}
