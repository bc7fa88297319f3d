/*
 * Gives every WorkerCallbacks method an empty body, so a subclass overrides only the events it
 * needs. Every other event, failures included, is silently ignored unless onFailure is overridden.
 */
package net.quaritor.mobicontrol.ui.background;

import android.os.Bundle;

import org.jetbrains.annotations.NotNull;

/**
 * {@link WorkerCallbacks} that do nothing; callers override the ones they need.
 */
public abstract class BaseWorkerCallbacks implements WorkerCallbacks {
    @Override
    public void onBeforeExecution(String tag, @NotNull Bundle runtimeData) {
    }

    @Override
    public void onAfterExecution(String tag, @NotNull Bundle result) {
    }

    @Override
    public void onSuccess(String tag, @NotNull Bundle result) {
    }

    @Override
    public void onFailure(String tag, WorkerException e) {
    }

    @Override
    public void onProgress(String tag, Bundle runtimeData) {
    }
}
