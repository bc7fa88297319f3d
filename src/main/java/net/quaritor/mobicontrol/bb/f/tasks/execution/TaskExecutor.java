package net.quaritor.mobicontrol.bb.f.tasks.execution;

import net.quaritor.mobicontrol.services.model.Task;

/**
 * Task executor takes a task and produces side effect.
 */
public interface TaskExecutor {

    /**
     * Executes task. Side effects are dependent on implementation.
     *
     * @param task  Task
     * @param async asynchronous flag
     */
    void execute(Task task, boolean async, TaskExecutionListener listener);
}
