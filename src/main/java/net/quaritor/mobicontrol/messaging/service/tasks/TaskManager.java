/*
 * Applies the server's task lists to the TaskRepository. processTaskIds drops held tasks the
 * server no longer lists. processTasks replaces each incoming task and either dispatches it at
 * once or registers its condition, whose callbacks dispatch it later. Reports added through
 * addReport are drained by getReports. The public methods synchronize on this instance, while the
 * condition callback does not take this lock and relies on the repository's own synchronization.
 */
package net.quaritor.mobicontrol.messaging.service.tasks;

import com.google.common.base.Optional;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.quaritor.mobicontrol.bb.f.tasks.TaskIdDiffer;
import net.quaritor.mobicontrol.bb.f.tasks.execution.TaskDispatcher;
import net.quaritor.mobicontrol.conditions.rules.ConditionListener;
import net.quaritor.mobicontrol.conditions.rules.ConditionMonitor;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.messaging.service.storage.TaskInstance;
import net.quaritor.mobicontrol.messaging.service.storage.TaskRepository;
import net.quaritor.mobicontrol.services.model.RunState;
import net.quaritor.mobicontrol.services.model.Task;
import net.quaritor.mobicontrol.services.model.TaskReport;

import org.jetbrains.annotations.NotNull;

/**
 * Keeps the server's tasks: a task without a condition runs at once, a conditional one each time
 * its condition becomes satisfied. Results wait as reports until the next greeting takes them.
 */
@Singleton
public class TaskManager {
    private final TaskRepository repository;
    private final TaskIdDiffer differ;
    /**
     * A Provider, so a TaskDispatcher is obtained at each dispatch rather than at construction.
     */
    private final Provider<TaskDispatcher> dispatcher;
    private final ConditionMonitor conditionMonitor;
    private final LogDispatcher logger;
    private final List<TaskReport> reports = new ArrayList<>();

    @Inject
    public TaskManager(@NotNull final TaskRepository repository,
                       @NotNull final TaskIdDiffer differ,
                       @NotNull final Provider<TaskDispatcher> dispatcher,
                       @NotNull final ConditionMonitor conditionMonitor,
                       @NotNull final LogDispatcher logger) {
        this.repository = repository;
        this.differ = differ;
        this.dispatcher = dispatcher;
        this.conditionMonitor = conditionMonitor;
        this.logger = logger;
    }

    /**
     * The server's list of current task ids: held tasks it no longer lists are dropped.
     */
    public synchronized void processTaskIds(@NotNull final Collection<String> taskIds) {
        // Ids the differ reports as unknown are removed only when the repository holds them; the
        // others are ignored.
        for (final String unknownId : differ.findUnknownIds(taskIds)) {
            final Optional<TaskInstance> task = repository.get(unknownId);
            if (task.isPresent()) {
                removeTask(task.get());
            }
        }
        final Collection<String> missing = differ.findMissingIds(taskIds);
        if (!missing.isEmpty()) {
            logger.infof("[TaskManager][processTaskIds] tasks not held yet: %s", missing);
        }
    }

    public synchronized void processTasks(@NotNull final Collection<Task> tasks) {
        for (final Task task : tasks) {
            final Optional<TaskInstance> previous = repository.get(task.name);
            // A task that arrives again under the same name first loses its old condition
            // registration and instance. It therefore never has two listeners, and its attempt
            // count starts again from zero.
            if (previous.isPresent()) {
                removeTask(previous.get());
            }
            final TaskInstance instance = new TaskInstance(task);
            repository.save(instance);
            // The instance is saved before either path, so it is already in the repository when it
            // is dispatched or its condition fires.
            if (task.condition == null) {
                dispatcher.get().dispatch(instance, true);
            } else {
                conditionMonitor.register(task.name, task.condition, new ConditionListener() {
                    @Override
                    public void onStateChanged(final String name, final boolean isActive) {
                        // The listener holds no reference to the instance and looks the task up by
                        // name on each change, so it always finds the newest instance.
                        onConditionChanged(name, isActive);
                    }
                });
            }
        }
    }

    public synchronized void addReport(@NotNull final TaskReport report) {
        reports.add(report);
    }

    public synchronized boolean hasReports() {
        return !reports.isEmpty();
    }

    /**
     * Hands the waiting reports over; they are no longer held afterwards.
     */
    public synchronized List<TaskReport> getReports() {
        final List<TaskReport> result = new ArrayList<>(reports);
        // Copy and clear happen under one lock, so a report added at the same time lands in
        // exactly one batch.
        reports.clear();
        return result;
    }

    private void onConditionChanged(final String name, final boolean isActive) {
        final Optional<TaskInstance> task = repository.get(name);
        logger.debugf("[TaskManager][onConditionChanged] %s active: %s", name, isActive);
        // Dispatches only when the condition becomes active, only while the task is still held,
        // and not while it runs. A condition that fires again mid-run therefore does not start a
        // second run.
        if (isActive && task.isPresent() && task.get().getRunState() != RunState.RUNNING) {
            dispatcher.get().dispatch(task.get(), true);
        }
    }

    private void removeTask(final TaskInstance task) {
        // Only conditional tasks were registered, so only they are unregistered.
        if (task.getTask().condition != null) {
            conditionMonitor.unregister(task.getName());
        }
        repository.remove(task);
    }
}
