/*
 * Subscribes an admin feature's lifecycle to broadcast actions: each override only adds a
 * @Subscribe filter and calls the inherited pipeline method. Apply runs on service startup or on a
 * feature action of apply, rollback on a feature rollback action, and wipe on agent wipe. The
 * reporting entries simply call apply and wipe, so they produce no report.
 */
package net.quaritor.mobicontrol.reinforcement;

import net.quaritor.mobicontrol.admin.AdminContext;
import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.AutoRegister;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;
import net.quaritor.mobicontrol.pipeline.TaskExecutor;

@AutoRegister
public abstract class AnnotatedFeatureProcessor extends AdminFeatureProcessor {

    protected AnnotatedFeatureProcessor(final AdminContext context, final TaskExecutor executionPipeline) {
        super(context, executionPipeline);
    }

    @Override
    @Subscribe(filters = @ActionFilter(name = "net.quaritor.mobicontrol.agentWipe"))
    public void wipe() throws FeatureException {
        super.wipe();
    }

    /**
     * Two filters mean apply fires both at service startup and on an explicit apply action, so
     * doApply must tolerate repeated runs.
     */
    @Override
    @Subscribe(filters = {
            @ActionFilter(name = "net.quaritor.mobicontrol.service.startup"),
            @ActionFilter(name = "net.quaritor.mobicontrol.feature", action = "apply")
    })
    public void apply() throws FeatureException {
        super.apply();
    }

    @Override
    @Subscribe(filters = @ActionFilter(name = "net.quaritor.mobicontrol.feature", action = "rollback"))
    public void rollback() throws FeatureException {
        super.rollback();
    }

    /**
     * Replaces the logging default so reporting callers still get the feature applied.
     */
    @Override
    public void applyWithReporting() throws FeatureException {
        apply();
    }

    @Override
    public void wipeWithReporting() throws FeatureException {
        wipe();
    }
}
