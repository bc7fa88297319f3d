/*
 * Base for features whose apply, wipe and rollback run as admin tasks. Each public entry wraps the
 * matching abstract doApply, doWipe or doRollback in an anonymous PipelineTask. That task goes
 * inside an AdminTask carrying the stored AdminContext and is handed to the TaskExecutor, so
 * subclasses write only the body. The reporting variants here only log an assert-level message and
 * do no feature work.
 */
package net.quaritor.mobicontrol.reinforcement;

import android.util.Log;

import net.quaritor.mobicontrol.MobiControlException;
import net.quaritor.mobicontrol.admin.AdminContext;
import net.quaritor.mobicontrol.admin.AdminTask;
import net.quaritor.mobicontrol.pipeline.ExecutionRequired;
import net.quaritor.mobicontrol.pipeline.PipelineTask;
import net.quaritor.mobicontrol.pipeline.TaskExecutor;

import org.jetbrains.annotations.NotNull;

public abstract class AdminFeatureProcessor implements FeatureProcessor {
    private final AdminContext adminContext;
    private final TaskExecutor executionPipeline;

    protected AdminFeatureProcessor(@NotNull final AdminContext adminContext, final TaskExecutor executionPipeline) {
        this.adminContext = adminContext;
        this.executionPipeline = executionPipeline;
    }

    @Override
    @ExecutionRequired
    public void apply() throws FeatureException {
        // The anonymous task captures this processor, so doApply runs against the subclass
        // instance whenever the executor runs it.
        final PipelineTask<Void, MobiControlException> task = new PipelineTask<Void, MobiControlException>() {
            @Override
            protected void executeInternal() throws MobiControlException {
                doApply();
            }
        };
        // A new task and AdminTask are built on every call; nothing is cached between calls.
        executionPipeline.execute(new AdminTask(task, getAdminContext()));
    }

    @Override
    @ExecutionRequired
    public void wipe() throws FeatureException {
        final PipelineTask<Void, MobiControlException> task = new PipelineTask<Void, MobiControlException>() {
            @Override
            protected void executeInternal() throws MobiControlException {
                doWipe();
            }
        };
        executionPipeline.execute(new AdminTask(task, getAdminContext()));
    }

    @Override
    @ExecutionRequired
    public void rollback() throws FeatureException {
        final PipelineTask<Void, MobiControlException> task = new PipelineTask<Void, MobiControlException>() {
            @Override
            protected void executeInternal() throws MobiControlException {
                doRollback();
            }
        };
        executionPipeline.execute(new AdminTask(task, getAdminContext()));
    }

    @Override
    public void applyWithReporting() throws FeatureException {
        // This default only logs through Log.wtf. Subclasses that need a working reporting path
        // override it, as the annotated subclass does by delegating to apply.
        Log.wtf("acme", "[BaseAdminFeatureProcessor][applyWithReporting] Override this method!");
    }

    @Override
    public void wipeWithReporting() throws FeatureException {
        Log.wtf("acme", "[BaseAdminFeatureProcessor][wipeWithReporting] Override this method!");
    }

    protected AdminContext getAdminContext() {
        return this.adminContext;
    }

    /**
     * Exposes the executor so subclasses can queue their own tasks through the same pipeline.
     */
    protected TaskExecutor getExecutionPipeline() {
        return this.executionPipeline;
    }

    /**
     * Subclass body for apply; the wrappers above run it inside an AdminTask.
     */
    @ExecutionRequired
    protected abstract void doApply() throws FeatureException;

    @ExecutionRequired
    protected abstract void doWipe() throws FeatureException;

    @ExecutionRequired
    protected abstract void doRollback() throws FeatureException;
}
