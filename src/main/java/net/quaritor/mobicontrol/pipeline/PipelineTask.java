/*
 * Adapts result-less work to Task: subclasses implement only executeInternal, and success is
 * reported with a null result.
 */
package net.quaritor.mobicontrol.pipeline;

import org.jetbrains.annotations.NotNull;

/**
 * A task whose work is {@link #executeInternal()}: it succeeds, with no result, when that returns
 * and fails when it throws. Rolling back does nothing.
 */
public abstract class PipelineTask<T, E extends Throwable> implements Task<T, E> {

    protected abstract void executeInternal() throws E;

    @Override
    public void execute(@NotNull TaskCallback<T> callback) throws E {
        executeInternal();
        // This is reached only when executeInternal returned normally. A throw skips it and goes
        // to the executor's catch.
        callback.onSuccess(null);
    }

    @Override
    public void rollback(@NotNull TaskCallback<T> callback) {
    }
}
