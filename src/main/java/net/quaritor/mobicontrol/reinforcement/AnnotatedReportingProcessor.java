/*
 * Binds a reporting feature's apply, rollback and wipe to the same startup, feature and agent-wipe
 * actions as the admin variant. Each override calls the inherited pipeline method. Triggered runs
 * take the plain paths and produce no report; applyWithReporting and wipeWithReporting keep their
 * inherited reporting behaviour for explicit callers.
 */
package net.quaritor.mobicontrol.reinforcement;

import net.quaritor.mobicontrol.admin.AdminContext;
import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.AutoRegister;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;
import net.quaritor.mobicontrol.pipeline.TaskExecutor;
import net.quaritor.mobicontrol.featurereport.FeatureReportService;

@AutoRegister
public abstract class AnnotatedReportingProcessor extends ReportingFeatureProcessor {

    protected AnnotatedReportingProcessor(final AdminContext context, final TaskExecutor executionPipeline, final FeatureReportService featureReportService) {
        super(context, executionPipeline, featureReportService);
    }

    @Override
    @Subscribe(filters = @ActionFilter(name = "net.quaritor.mobicontrol.agentWipe"))
    public void wipe() throws FeatureException {
        super.wipe();
    }

    /**
     * Apply fires on both startup and an explicit apply action, so doApply may run more than once.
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
}
