package net.quaritor.mobicontrol.bb.f.tasks.execution;

import net.quaritor.mobicontrol.pipeline.PipelineTask;
import net.quaritor.mobicontrol.services.model.Task;

/**
 * Abstract task executor that lets implementors save some boilerplate.
 */
public abstract class AbstractTaskExecutor implements TaskExecutor {

    private final net.quaritor.mobicontrol.pipeline.TaskExecutor executor;

    protected AbstractTaskExecutor(net.quaritor.mobicontrol.pipeline.TaskExecutor executor) {
        this.executor = executor;
    }

    /**
     * Final, so every executor runs through the pipeline executor and subclasses supply only
     * doExecute.
     */
    @Override
    public final void execute(final Task task, final boolean async, final TaskExecutionListener listener) {

        // doExecute runs inside a PipelineTask that is handed to the pipeline executor.
        executor.execute(new PipelineTask<Object, Throwable>() {
            @Override
            protected void executeInternal() throws Throwable {
                // Exceptions from doExecute go to listener.onFailure. Errors and other
                // non-Exception Throwables are not caught here.
                try {
                    doExecute(task, async, listener);
                } catch (Exception e) {
                    listener.onFailure(e);
                }
            }
        });
    }

    /**
     * Contains execution logic.
     *
     * @param task     Task
     * @param async    asynchronous flag
     * @param listener execution listener
     * @throws Throwable
     */
    protected abstract void doExecute(Task task, boolean async, TaskExecutionListener listener) throws Throwable;
}
