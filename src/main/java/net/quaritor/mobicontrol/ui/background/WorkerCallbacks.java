/*
 * Lifecycle hooks for a tagged background task. Every method receives the tag, so one callbacks
 * object can tell apart several tasks running at once.
 */
package net.quaritor.mobicontrol.ui.background;

import android.os.Bundle;

import org.jetbrains.annotations.NotNull;

/**
 * Callbacks a {@link WorkerFragment} runs on the UI thread around a task: before it, on progress, then
 * success or failure, then after it.
 */
public interface WorkerCallbacks {
    void onBeforeExecution(String tag, @NotNull Bundle runtimeData);

    void onAfterExecution(String tag, @NotNull Bundle result);

    void onSuccess(String tag, @NotNull Bundle result);

    void onFailure(String tag, WorkerException e);

    void onProgress(String tag, Bundle runtimeData);
}
