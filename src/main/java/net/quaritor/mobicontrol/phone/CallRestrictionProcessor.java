/*
 * Applies or removes the call restriction policy by submitting a PipelineTask to the TaskExecutor
 * instead of calling the manager directly. apply ends in doApply, which reads the four stored
 * restriction strings through CallRestrictionStorage and passes them to CallRestrictionManager.
 * wipe and rollback both end in doWipe, which calls removePolicy. The storage read happens inside
 * the submitted task, so the values applied are those stored when the task runs, not when apply
 * was called.
 */
package net.quaritor.mobicontrol.phone;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.pipeline.PipelineTask;
import net.quaritor.mobicontrol.pipeline.TaskExecutor;
import net.quaritor.mobicontrol.featurereport.ReportingAdapter;
import net.quaritor.mobicontrol.reinforcement.FeatureException;

public class CallRestrictionProcessor extends ReportingAdapter {

    private final CallRestrictionManager callRestrictionManager;
    private final CallRestrictionStorage storage;
    private final TaskExecutor executionPipeline;
    private final LogDispatcher logger;

    @Inject
    public CallRestrictionProcessor(CallRestrictionManager callRestrictionManager,
                                    CallRestrictionStorage storage,
                                    TaskExecutor executionPipeline,
                                    LogDispatcher logger) {
        this.callRestrictionManager = callRestrictionManager;
        this.storage = storage;
        this.executionPipeline = executionPipeline;
        this.logger = logger;
    }

    @Override
    public void apply() throws FeatureException {
        logger.debug("[CallRestrictionProcessor][apply] Submitting policy");

        executionPipeline.execute(new PipelineTask<Object, FeatureException>() {
            @Override
            protected void executeInternal() throws FeatureException {
                doApply();
            }
        });
    }

    @Override
    public void wipe() throws FeatureException {
        logger.debug("[CallRestrictionProcessor][wipe] Submitting policy wipe");

        executionPipeline.execute(new PipelineTask<Object, FeatureException>() {
            @Override
            protected void executeInternal() throws FeatureException {
                doWipe();
            }
        });
    }

    @Override
    public void rollback() throws FeatureException {
        // There is no stored previous state to restore, so rollback removes the policy the same
        // way wipe does.
        wipe();
    }

    /**
     * Does the work directly on the calling thread; apply and wipe reach it only from inside the
     * tasks they submit.
     */
    final void doWipe() {
        logger.debug("[CallRestrictionProcessor][doWipe] performing wipe");
        callRestrictionManager.removePolicy();
    }

    final void doApply() {
        logger.debug("[CallRestrictionProcessor][doApply] performing apply");
        // storage.read() substitutes NO_POLICY for any absent entry, so a restriction that was
        // never configured still produces a full settings object.
        callRestrictionManager.applyPolicy(storage.read());
    }
}
