/*
 * Accepts tasks from any thread and queues them on one daemon worker thread, so tasks never
 * overlap and run in submission order. runTask gives the task a callback whose success only logs.
 * A failure, reported through the callback or thrown by execute, goes to handleFailure, which logs
 * it, passes it to the ExceptionHandler and then calls rollback with a callback that only logs.
 */
package net.quaritor.mobicontrol.pipeline;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The execution pipeline: runs the tasks it is given one at a time, in the order they came, on
 * its own thread. A task that fails is reported to the {@link ExceptionHandler} and rolled back.
 */
@Singleton
public class TaskExecutor {

    /**
     * A single thread serialises the tasks. As a daemon, it does not keep the JVM alive, so tasks
     * still queued at exit never run.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(@NotNull Runnable runnable) {
            final Thread thread = new Thread(runnable, "task-executor");
            thread.setDaemon(true);
            return thread;
        }
    });
    private final ExceptionHandler exceptionHandler;
    private final LogDispatcher logger;

    @Inject
    public TaskExecutor(@NotNull ExceptionHandler exceptionHandler, @NotNull LogDispatcher logger) {
        this.exceptionHandler = exceptionHandler;
        this.logger = logger;
    }

    /**
     * Returns at once, and the task runs later on the "task-executor" thread.
     */
    public <T, E extends Throwable> void execute(@NotNull final Task<T, E> task) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                runTask(task);
            }
        });
    }

    private <T, E extends Throwable> void runTask(final Task<T, E> task) {
        final TaskCallback<T> callback = new TaskCallback<T>() {
            @Override
            public void onSuccess(@Nullable T result) {
                logger.debugf("[TaskExecutor][onSuccess] %s", task);
            }

            @Override
            public void onFailure(@NotNull Throwable error) {
                handleFailure(task, error);
            }
        };
        try {
            // Catching Throwable covers both the declared E and unchecked errors, so a thrown
            // failure follows the same path as onFailure.
            task.execute(callback);
        } catch (Throwable e) {
            handleFailure(task, e);
        }
    }

    private <T, E extends Throwable> void handleFailure(final Task<T, E> task, Throwable error) {
        logger.errorWithCausef(error, "[TaskExecutor][handleFailure] %s failed", task);
        // The handler hears of the error before rollback starts. Rollback always follows, whatever
        // the handler does, unless the handler throws.
        exceptionHandler.handle(error);
        task.rollback(new TaskCallback<T>() {
            @Override
            public void onSuccess(@Nullable T result) {
                logger.debugf("[TaskExecutor][rollback] %s rolled back", task);
            }

            @Override
            public void onFailure(@NotNull Throwable rollbackError) {
                logger.errorWithCausef(rollbackError, "[TaskExecutor][rollback] %s failed to roll back", task);
            }
        });
    }
}
