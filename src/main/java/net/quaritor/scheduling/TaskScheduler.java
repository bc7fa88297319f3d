/*
 * Hands tasks to an injected ScheduledExecutorService, either to run as soon as a thread is free
 * or after a delay in milliseconds.
 */
package net.quaritor.scheduling;

import com.google.inject.Inject;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**
 * Runs work on the agent's background scheduled executor, now or after a delay.
 */
public class TaskScheduler {

    private final ScheduledExecutorService executor;

    @Inject
    public TaskScheduler(@NotNull ScheduledExecutorService executor) {
        this.executor = executor;
    }

    public void submit(@NotNull Runnable task) {
        // The returned Future is dropped, so an exception thrown by the task is never reported to
        // the caller.
        executor.submit(task);
    }

    public void schedule(@NotNull Runnable task, long delayMillis) {
        executor.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
    }
}
