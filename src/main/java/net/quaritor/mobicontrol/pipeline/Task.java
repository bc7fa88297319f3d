/*
 * Contract between a unit of work and TaskExecutor: execute reports through its callback or throws
 * E. rollback gets a separate callback for the outcome of the undo.
 */
package net.quaritor.mobicontrol.pipeline;

import org.jetbrains.annotations.NotNull;

/**
 * A unit of work run by the {@link TaskExecutor}. It reports its outcome through the callback or
 * by throwing; after a failure the executor asks it to roll back.
 *
 * @param <T> type of the result
 * @param <E> type of the exception the work may throw
 */
public interface Task<T, E extends Throwable> {

    void execute(@NotNull TaskCallback<T> callback) throws E;

    void rollback(@NotNull TaskCallback<T> callback);
}
