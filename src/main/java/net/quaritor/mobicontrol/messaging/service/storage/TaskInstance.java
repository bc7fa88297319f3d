/*
 * Pairs a server Task with mutable run bookkeeping. The run state starts as NOT_RUNNING and the
 * attempt counter at zero, and both change only through setRunState and complete.
 */
package net.quaritor.mobicontrol.messaging.service.storage;

import net.quaritor.mobicontrol.services.model.RunState;
import net.quaritor.mobicontrol.services.model.Task;

import org.jetbrains.annotations.NotNull;

/**
 * A task the server sent, with its run state and the number of completed runs.
 */
public class TaskInstance {
    private final Task task;
    private RunState runState = RunState.NOT_RUNNING;
    /**
     * Counts finished runs, not starts. Nothing here resets it, so a task that arrives again gets
     * a new instance that starts at zero.
     */
    private int attempts;

    public TaskInstance(@NotNull final Task task) {
        this.task = task;
    }

    public Task getTask() {
        return task;
    }

    /**
     * The task's name, which is its id in the server's task id lists.
     */
    public String getName() {
        return task.name;
    }

    public RunState getRunState() {
        return runState;
    }

    public void setRunState(@NotNull final RunState runState) {
        this.runState = runState;
    }

    public int getAttempts() {
        return attempts;
    }

    /**
     * Records one finished run.
     */
    public void complete() {
        attempts++;
    }

    @Override
    public String toString() {
        return "TaskInstance{" + getName() + ", " + runState + ", attempts=" + attempts + '}';
    }
}
