/*
 * Base for background work. A subclass implements execute and may call publishProgress, which
 * sends its bundle to the ProgressHandler, labelled with the tag that setProgressHandler stored.
 */
package net.quaritor.mobicontrol.ui.background;

import android.os.Bundle;

import org.jetbrains.annotations.NotNull;

/**
 * A piece of work that a {@link WorkerFragment} runs on one of its pool threads.
 */
public abstract class WorkerTask {

    /**
     * Both fields stay null until setProgressHandler runs. Until then, publishProgress drops every
     * bundle because of its null check.
     */
    private String tag;
    private ProgressHandler progressHandler;

    /**
     * Runs off the UI thread; the bundle carries the task's arguments in and its results out.
     */
    public abstract void execute(@NotNull Bundle runtimeData) throws WorkerException;

    /**
     * Set by the fragment before the task runs, so that {@link #publishProgress(Bundle)} reaches the tag's callbacks.
     */
    public void setProgressHandler(String tag, ProgressHandler progressHandler) {
        // The tag is stored with the handler, so each progress call is labelled with the task it
        // came from.
        this.tag = tag;
        this.progressHandler = progressHandler;
    }

    /**
     * Passes progress data to the callbacks bound to the task's tag; does nothing before the task is submitted.
     */
    protected void publishProgress(@NotNull Bundle runtimeData) {
        if (progressHandler != null) {
            progressHandler.onProgress(tag, runtimeData);
        }
    }
}
