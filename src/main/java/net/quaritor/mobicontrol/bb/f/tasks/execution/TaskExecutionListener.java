package net.quaritor.mobicontrol.bb.f.tasks.execution;

/**
 * Listener that is called on task executor completion.
 */
public interface TaskExecutionListener {
    void onSuccess();

    /**
     * Receives exceptions thrown from doExecute in AbstractTaskExecutor subclasses.
     */
    void onFailure(Throwable e);
}
