/*
 * Routes stored task instances to the TaskExecutor registered for the exact runtime class of their
 * content. dispatch saves the instance as RUNNING, then submits a job that calls that executor
 * with a TaskExecutionCallback. The callback later uses isReady to decide whether to remove or
 * reset the instance.
 */
package net.quaritor.mobicontrol.bb.f.tasks.execution;

import com.google.inject.Inject;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.messaging.service.storage.TaskInstance;
import net.quaritor.mobicontrol.messaging.service.storage.TaskRepository;
import net.quaritor.mobicontrol.services.model.RunState;
import net.quaritor.mobicontrol.services.model.TaskContent;

/**
 * Dispatches tasks to proper executors.
 */
public class TaskDispatcher {

    private final Map<Class<? extends TaskContent>, TaskExecutor> handlers;
    private final ExecutorService executor;
    final TaskRepository taskRepository;
    final LogDispatcher logger;

    @Inject
    public TaskDispatcher(Map<Class<? extends TaskContent>, TaskExecutor> handlers,
            ExecutorService executor, TaskRepository taskRepository, LogDispatcher logger) {
        // Wrapped as read-only so the dispatcher itself cannot alter the routing table.
        this.handlers = Collections.unmodifiableMap(handlers);
        this.executor = executor;
        this.taskRepository = taskRepository;
        this.logger = logger;
    }

    /**
     * Marks the task as running and submits it to the executor registered for its content type.
     *
     * @param task  Instance
     * @param async asynchronous flag
     */
    public void dispatch(TaskInstance task, boolean async) {
        // The lookup uses getClass, so a content subclass without its own entry is not matched. An
        // unmatched task is skipped without notice and its run state is left as it was.
        if (hasHandler(task)) {
            // Saved as RUNNING before submission, so the stored state is set before any worker
            // thread can reach the callback.
            markRunning(task);
            submit(handlers.get(task.getTask().content.getClass()), task, async);
        }
    }

    public boolean isReady(TaskInstance task) {
        return task.getTask().condition == null && task.getAttempts() > 0;
    }

    private void markRunning(TaskInstance task) {
        task.setRunState(RunState.RUNNING);
        taskRepository.save(task);
    }

    private void submit(final TaskExecutor taskExecutor, final TaskInstance instance, final boolean async) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                taskExecutor.execute(instance.getTask(), async, new TaskExecutionCallback(TaskDispatcher.this, taskRepository, logger, instance));
            }
        });
    }

    private boolean hasHandler(TaskInstance task) {
        return handlers.containsKey(task.getTask().content.getClass());
    }
}
