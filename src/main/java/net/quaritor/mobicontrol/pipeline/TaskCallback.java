/*
 * TaskExecutor passes one instance to execute and another to rollback. Each instance logs the
 * outcome or handles the failure.
 */
package net.quaritor.mobicontrol.pipeline;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Receives the outcome of a {@link Task}.
 */
public interface TaskCallback<T> {

    void onSuccess(@Nullable T result);

    void onFailure(@NotNull Throwable error);
}
