/*
 * Drives the app run-control feature. Apply stores the incoming settings, then disables launch for
 * each package stored under the empty container id. Rollback re-enables that same stored list.
 * Wipe rolls back first and then cleans up the stored settings. apply does not do the work itself:
 * it hands a write-then-apply task to the admin execution pipeline. applyWithReporting wraps apply
 * in a feature report of type AppRunControl. Uninstall requests are queued with the pending action
 * manager and later removed by an id derived from the package name.
 */
package net.quaritor.mobicontrol.appcontrol;

import android.content.Context;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.MobiControlException;
import net.quaritor.mobicontrol.admin.AdminContext;
import net.quaritor.mobicontrol.admin.AdminTask;
import net.quaritor.mobicontrol.pipeline.PipelineTask;
import net.quaritor.mobicontrol.pipeline.TaskExecutor;
import net.quaritor.mobicontrol.featurereport.FeatureReportService;
import net.quaritor.mobicontrol.featurereport.PayloadType;
import net.quaritor.mobicontrol.featurereport.ReportedTask;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.pendingaction.PendingActionManager;
import net.quaritor.mobicontrol.reinforcement.AnnotatedReportingProcessor;
import net.quaritor.mobicontrol.reinforcement.FeatureException;
import net.quaritor.mobicontrol.util.ParameterMap;
import net.quaritor.mobicontrol.util.Preconditions;
import net.quaritor.mobicontrol.container.ContainerId;

import org.jetbrains.annotations.NotNull;

public class GenericProgramControlProcessor extends AnnotatedReportingProcessor {
    private final Context context;
    private final ApplicationControlManager applicationControlManager;
    private final PendingActionManager pendingActionManager;
    private final FeatureReportService featureReportService;
    private final LogDispatcher logger;

    /* package */
    final ApplicationControlSettingsStorage settings;

    @Inject
    public GenericProgramControlProcessor(@NotNull final ApplicationControlManager applicationControlManager,
                                          @NotNull final ApplicationControlSettingsStorage settings,
                                          @NotNull final LogDispatcher logger,
                                          @NotNull final AdminContext adminContext,
                                          @NotNull final PendingActionManager pendingActionManager,
                                          @NotNull final TaskExecutor taskExecutor,
                                          @NotNull final FeatureReportService featureReportService,
                                          @NotNull final Context context) {
        super(adminContext, taskExecutor, featureReportService);
        this.logger = logger;
        this.applicationControlManager = applicationControlManager;
        this.settings = settings;
        this.pendingActionManager = pendingActionManager;
        this.featureReportService = featureReportService;
        this.context = context;
    }

    public void requestUninstallation(final String packageName) {
        // Rejects a null or empty name before any pending action is built or queued.
        Preconditions.checkNotEmpty(packageName, "packageName parameter can't be null or empty.");
        pendingActionManager.add(AppcontrolPendingActions.createUninstallAction(context, packageName));
    }

    public void cleanupUninstallationRequest(final String packageName) {
        Preconditions.checkNotEmpty(packageName, "packageName parameter can't be null or empty.");
        // Deletion is keyed by the id that createId derives from the package name, so it matches
        // only an action carrying that same derived id.
        pendingActionManager.deleteById(AppcontrolPendingActions.createId(packageName));
    }

    public void apply(final ParameterMap parameters) {
        TaskExecutor executionPipeline = getExecutionPipeline();
        PipelineTask<Void, ?> task = new PipelineTask<Void, MobiControlException>() {
            @Override
            protected void executeInternal() throws MobiControlException {
                // Settings must be written before doApply, because doApply reads the package list
                // back from storage, not from the parameters. In the reverse order the previously
                // stored list would be applied.
                settings.writeSettings(parameters);
                doApply();
            }
        };
        // The task runs with this processor's admin context. Whether it runs before execute
        // returns depends on the executor, so callers should not assume the settings are written
        // when apply returns.
        executionPipeline.execute(new AdminTask(task, getAdminContext()));
    }

    public void applyWithReporting(final ParameterMap parameters) throws FeatureException {
        featureReportService.runWithReport(PayloadType.AppRunControl, new ReportedTask() {
            @Override
            public void run() throws FeatureException {
                // The report wraps the whole call to apply, which includes handing the task to the
                // pipeline.
                apply(parameters);
            }
        });
    }

    @Override
    protected PayloadType getPayloadType() {
        return PayloadType.AppRunControl;
    }

    @Override
    protected void doApply() throws FeatureException {
        try {
            // Only the list for the empty container id is read. The first package that fails
            // throws out of the loop, so packages after it in the list stay launchable.
            for (String packageName : settings.getContainerSettings(ContainerId.empty()).getPackageNames()) {
                logger.debugf("Disabling package %s", packageName);
                applicationControlManager.disableApplicationLaunch(packageName);
            }
        } catch (ApplicationControlManagerException e) {
            // Converts the manager failure into the feature's own exception type, tagged
            // "appcontrol", so the reporting processor sees a FeatureException.
            throw new FeatureException("appcontrol", "Apply failed", e);
        }
    }

    @Override
    protected void doWipe() throws FeatureException {
        // Rollback has to come first: it reads the same stored list that is then handed to
        // cleanupSettings. Cleaning up first could leave those apps disabled with no record of
        // them.
        doRollback();
        final ApplicationList applications = settings.getContainerSettings(ContainerId.empty());
        settings.cleanupSettings(applications);
    }

    @Override
    protected void doRollback() throws FeatureException {
        try {
            // Walks the same container list as doApply, so it re-enables what apply disabled,
            // provided the stored settings have not changed in between. A failure stops partway
            // through the list.
            for (String packageName : settings.getContainerSettings(ContainerId.empty()).getPackageNames()) {
                logger.debugf("Enabling package %s", packageName);
                applicationControlManager.enableApplicationLaunch(packageName);
            }
        } catch (ApplicationControlManagerException e) {
            throw new FeatureException("appcontrol", "Rollback failed", e);
        }
    }
}
