/*
 * TaskExecutor calls handle with each task's error before it rolls the task back. @ImplementedBy
 * makes FeatureErrorHandler the default binding.
 */
package net.quaritor.mobicontrol.pipeline;

import com.google.inject.ImplementedBy;

import net.quaritor.mobicontrol.reinforcement.FeatureErrorHandler;

import org.jetbrains.annotations.NotNull;

/**
 * Told by the {@link TaskExecutor} about every task that failed.
 */
@ImplementedBy(FeatureErrorHandler.class)
public interface ExceptionHandler {

    void handle(@NotNull Throwable ex);
}
