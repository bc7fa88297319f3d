/*
 * Base for features whose outcome can be reported. As in the admin base, apply, wipe and rollback
 * wrap the abstract doApply, doWipe or doRollback in a PipelineTask inside an AdminTask and pass
 * it to the TaskExecutor. The reporting variants add one layer: their pipeline task calls
 * applyAndReport or wipeAndReport. Those hand the same doApply or doWipe to
 * FeatureReportService.runWithReport, tagged with the subclass's payload type. Rollback has no
 * reporting path.
 */
package net.quaritor.mobicontrol.reinforcement;

import net.quaritor.mobicontrol.MobiControlException;
import net.quaritor.mobicontrol.admin.AdminContext;
import net.quaritor.mobicontrol.admin.AdminTask;
import net.quaritor.mobicontrol.pipeline.ExecutionRequired;
import net.quaritor.mobicontrol.pipeline.PipelineTask;
import net.quaritor.mobicontrol.pipeline.TaskExecutor;
import net.quaritor.mobicontrol.featurereport.FeatureReportService;
import net.quaritor.mobicontrol.featurereport.PayloadType;
import net.quaritor.mobicontrol.featurereport.ReportedTask;

import org.jetbrains.annotations.NotNull;

public abstract class ReportingFeatureProcessor implements FeatureProcessor {
    private final AdminContext adminContext;
    private final TaskExecutor executionPipeline;
    private final FeatureReportService featureReportService;

    protected ReportingFeatureProcessor(@NotNull final AdminContext adminContext,
                                        final TaskExecutor executionPipeline,
                                        final FeatureReportService featureReportService) {
        this.adminContext = adminContext;
        this.executionPipeline = executionPipeline;
        this.featureReportService = featureReportService;
    }

    /**
     * Read afresh on each reporting call and passed to runWithReport together with the task.
     */
    protected abstract PayloadType getPayloadType();

    @Override
    @ExecutionRequired
    public void apply() throws FeatureException {
        final PipelineTask<Void, MobiControlException> task = new PipelineTask<Void, MobiControlException>() {
            @Override
            protected void executeInternal() throws MobiControlException {
                doApply();
            }
        };
        // A fresh task is built on each call and runs with the stored admin context.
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
        // The pipeline task calls applyAndReport, which in turn hands doApply to the report
        // service to run.
        final PipelineTask<Void, MobiControlException> task = new PipelineTask<Void, MobiControlException>() {
            @Override
            protected void executeInternal() throws MobiControlException {
                applyAndReport();
            }
        };
        executionPipeline.execute(new AdminTask(task, getAdminContext()));
    }

    @Override
    public void wipeWithReporting() throws FeatureException {
        final PipelineTask<Void, MobiControlException> task = new PipelineTask<Void, MobiControlException>() {
            @Override
            protected void executeInternal() throws MobiControlException {
                wipeAndReport();
            }
        };
        executionPipeline.execute(new AdminTask(task, getAdminContext()));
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

    @ExecutionRequired
    protected abstract void doApply() throws FeatureException;

    @ExecutionRequired
    protected abstract void doWipe() throws FeatureException;

    @ExecutionRequired
    protected abstract void doRollback() throws FeatureException;

    /**
     * Final and package-private, so subclasses cannot change how apply is reported; it is called
     * from the pipeline task built by applyWithReporting.
     */
    final void applyAndReport() throws FeatureException {
        featureReportService.runWithReport(getPayloadType(), new ReportedTask() {
            @Override
            public void run() throws FeatureException {
                // Runs the same subclass body as the plain apply path, so both paths do the same
                // feature work and differ in the report wrapper.
                doApply();
            }
        });
    }

    /**
     * Same pattern for wipe; there is no rollback counterpart.
     */
    final void wipeAndReport() throws FeatureException {
        featureReportService.runWithReport(getPayloadType(), new ReportedTask() {
            @Override
            public void run() throws FeatureException {
                doWipe();
            }
        });
    }
}
