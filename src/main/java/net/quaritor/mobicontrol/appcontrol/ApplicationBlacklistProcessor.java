/*
 * Drives application blacklist enforcement from subscribed events: service startup, feature apply,
 * feature rollback, agent wipe and lockdown finish. Each handler puts its work in a PipelineTask
 * and wraps that in an AdminTask bound to the injected AdminContext. The injected TaskExecutor
 * runs the task. The actual apply, per-package refresh and rollback are inherited from
 * BaseContainerAwareAppControlProcessor. The handlers only choose the trigger string, the
 * container argument and, for rollback, a final flag.
 */
package net.quaritor.mobicontrol.appcontrol;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.MobiControlException;
import net.quaritor.mobicontrol.admin.AdminContext;
import net.quaritor.mobicontrol.admin.AdminModeDirector;
import net.quaritor.mobicontrol.admin.AdminTask;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;
import net.quaritor.mobicontrol.policyhelpers.AutoRegister;
import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.pipeline.TaskExecutor;
import net.quaritor.mobicontrol.pipeline.PipelineTask;
import net.quaritor.mobicontrol.reinforcement.FeatureException;
import net.quaritor.mobicontrol.lockdown.LockdownRestrictionsService;
import net.quaritor.mobicontrol.container.ContainerId;
import net.quaritor.mobicontrol.container.PolicyLookup;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.annotation.ApiMarker;

import org.jetbrains.annotations.NotNull;

/**
 * Processor that is responsible for showing and handling of Blacklist
 * where application is not allowed to run
 */
@AutoRegister
public class ApplicationBlacklistProcessor extends BaseContainerAwareAppControlProcessor {
    /**
     * rollback and wipe pass this as the container argument. Its value is null, so those calls
     * name no specific container.
     */
    static final ContainerId ALL_CONTAINERS = null;

    private final AdminContext adminContext;
    /**
     * Every handler routes its work through this executor. None calls the base-class methods
     * directly.
     */
    private final TaskExecutor executionPipeline;

    /**
     * Instantiates a new ApplicationBlacklistProcessor.
     *
     * @param applicationControlSettingsStorage settings storage object
     * @param lookup {@link PolicyLookup} instance
     * @param logger {@link LogDispatcher} instance
     * @param adminContext {@link AdminContext} instance
     * @param adminModeDirector {@link AdminModeDirector} instance
     * @param executionPipeline {@link TaskExecutor} instance
     * @param lockdownRestrictionsService {@link LockdownRestrictionsService} instance
     */
    @Inject
    public ApplicationBlacklistProcessor(@NotNull final ApplicationControlSettingsStorage applicationControlSettingsStorage,
                                         @NotNull final PolicyLookup lookup, @NotNull final LogDispatcher logger, @NotNull final AdminContext adminContext,
                                         @NotNull final AdminModeDirector adminModeDirector,
                                         @NotNull final TaskExecutor executionPipeline,
                                         @NotNull final LockdownRestrictionsService lockdownRestrictionsService) {
        // Storage, lockdown service, lookup, admin mode director and logger go to the base class,
        // which also supplies getLogger and getAdminModeDirector. Only adminContext and the
        // executor are kept here.
        super(applicationControlSettingsStorage, lockdownRestrictionsService, lookup, adminModeDirector, logger);

        this.adminContext = adminContext;
        this.executionPipeline = executionPipeline;
    }

    @ApiMarker
    public TaskExecutor getExecutionPipeline() {
        return executionPipeline;
    }

    /**
     * Event handler for the Service start event and application enforcement feature
     */
    @Override
    @Subscribe(value = {
            @ActionFilter(value = "net.quaritor.mobicontrol.service.startup"),
                    @ActionFilter(value = "net.quaritor.mobicontrol.feature", action = "apply")
                    })
    public void apply() {
        // The work is wrapped twice: PipelineTask holds the body, and AdminTask ties it to
        // adminContext before the executor runs it.
        executionPipeline.execute(new AdminTask(new PipelineTask<Void, MobiControlException>() {
            @Override
            protected void executeInternal() {
                // The string names the trigger passed to applyWithSettings. Startup and feature
                // apply share it, because both filters lead to this one method.
                applyWithSettings("net.quaritor.mobicontrol.feature.apply", null);
            }
        }, adminContext));
    }

    /**
     * Refreshes the Blacklist for a single package
     *
     * @param packageName name of the package that need to be refreshed in the Blacklist
     */
    public void refreshBlacklistForPackage(final String packageName) {
        // packageName is captured by the anonymous task. It is read when the executor runs the
        // task, not when this method is called.
        executionPipeline.execute(new AdminTask(new PipelineTask<Void, MobiControlException>() {
            @Override
            protected void executeInternal() {
                getLogger().debugf("[ApplicationBlacklistProcessor][refreshBlacklistForPackage] refreshing blacklist for %s", packageName);
                refreshForPackage(packageName);
            }
        }, adminContext));
    }

    @Override
    @Subscribe(value = @ActionFilter(value = "net.quaritor.mobicontrol.feature", action = "rollback"))
    public void rollback() throws FeatureException {
        executionPipeline.execute(new AdminTask(new PipelineTask<Void, MobiControlException>() {
            @Override
            protected void executeInternal() {
                // rollback and wipe both call rollbackWithSettings with ALL_CONTAINERS. They
                // differ only in the trigger string and the last flag: false here, true for wipe.
                rollbackWithSettings("net.quaritor.mobicontrol.feature.rollback", ALL_CONTAINERS, false);
            }
        }, adminContext));
    }

    @Override
    @Subscribe(value = @ActionFilter(value = "net.quaritor.mobicontrol.agentWipe"))
    public void wipe() throws FeatureException {
        executionPipeline.execute(new AdminTask(new PipelineTask<Void, MobiControlException>() {
            @Override
            protected void executeInternal() {
                // The last argument is true here and false in rollback. Wipe is the only path that
                // sets it.
                rollbackWithSettings("net.quaritor.mobicontrol.agentWipe", ALL_CONTAINERS, true);
            }
        }, adminContext));
    }

    @Subscribe(value = {
            @ActionFilter(value = "net.quaritor.mobicontrol.lockdown", action = "finish")
            })
    public void onLockdownFinished() {
        executionPipeline.execute(new AdminTask(new PipelineTask<Void, MobiControlException>() {
            @Override
            protected void executeInternal() {
                // The admin-mode check runs inside the task, at execution time. So the mode is
                // read as it stands when the executor reaches the task, not when the lockdown
                // event arrived.
                if (getAdminModeDirector().isAdminMode()) {
                    getLogger().warning("[ApplicationBlacklistProcessor][onLockdownFinished] >>>> Reapplying ARC skipped as agent is in admin mode");
                } else {
                    getLogger().warning("[ApplicationBlacklistProcessor][onLockdownFinished] >>>> Reapplying ARC post lockdown finish ..");
                    // Reapplying after lockdown uses its own trigger string. Otherwise it is the
                    // same applyWithSettings call as apply.
                    applyWithSettings("net.quaritor.mobicontrol.lockdown.finish", null);
                }
            }
        }, adminContext));
    }
}
