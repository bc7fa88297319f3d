/*
 * Applies and removes an application whitelist built from stored container settings. The startup,
 * apply, rollback and wipe bus handlers each wrap a PipelineTask in an AdminTask bound to
 * adminContext and delegate to applyWithSettings or rollbackWithSettings. Settings count as active
 * only through readActiveSettings. Applying adds the lockdown service's launched apps to the list
 * before passing it to the whitelist manager. Rolling back always removes the whitelist first, and
 * a wipe also cleans up the stored settings.
 */
package net.quaritor.mobicontrol.appcontrol;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import net.quaritor.mobicontrol.MobiControlException;
import net.quaritor.mobicontrol.admin.AdminContext;
import net.quaritor.mobicontrol.admin.AdminTask;
import net.quaritor.mobicontrol.container.ContainerId;
import net.quaritor.mobicontrol.featurereport.ReportingAdapter;
import net.quaritor.mobicontrol.lockdown.LockdownRestrictionsService;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.pipeline.PipelineTask;
import net.quaritor.mobicontrol.pipeline.TaskExecutor;
import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.AutoRegister;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;
import net.quaritor.mobicontrol.reinforcement.FeatureException;
import net.quaritor.mobicontrol.util.ParameterMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@AutoRegister
public class ApplicationWhitelistProcessor extends ReportingAdapter {

    private final BaseApplicationWhitelistManager whitelistManager;
    final LogDispatcher logger;
    private final ApplicationControlSettingsStorage settings;
    private final AdminContext adminContext;
    private final TaskExecutor executionPipeline;
    private final LockdownRestrictionsService lockdownRestrictionsService;

    @Inject
    public ApplicationWhitelistProcessor(@NotNull final ApplicationControlSettingsStorage settings,
                                         @NotNull final BaseApplicationWhitelistManager whitelistManager,
                                         @NotNull final LogDispatcher logger,
                                         @NotNull final AdminContext adminContext,
                                         @NotNull final TaskExecutor executionPipeline,
                                         @NotNull final LockdownRestrictionsService lockdownRestrictionsService) {
        this.whitelistManager = whitelistManager;
        this.logger = logger;
        this.settings = settings;
        this.adminContext = adminContext;
        this.executionPipeline = executionPipeline;
        this.lockdownRestrictionsService = lockdownRestrictionsService;
    }

    /**
     * Runs on service startup and on feature "apply"; passing null reuses the stored settings
     * without writing new ones.
     */
    @Override
    @Subscribe(value = {@ActionFilter(value = "net.quaritor.mobicontrol.service.startup"),
            @ActionFilter(value = "net.quaritor.mobicontrol.feature", action = "apply")})
    public void apply() throws FeatureException {
        executionPipeline.execute(new AdminTask(new PipelineTask<Void, MobiControlException>() {
            @Override
            protected void executeInternal() throws MobiControlException {
                logger.debug("[ApplicationWhitelistProcessor][apply] apply on bus");
                applyWithSettings(null);
            }
        }, adminContext));
    }

    /**
     * Rollback passes wipe=false, so the stored settings stay in place for a later apply.
     */
    @Override
    @Subscribe(value = @ActionFilter(value = "net.quaritor.mobicontrol.feature", action = "rollback"))
    public void rollback() throws FeatureException {
        executionPipeline.execute(new AdminTask(new PipelineTask<Void, ApplicationWhitelistManagerException>() {
            @Override
            protected void executeInternal() throws ApplicationWhitelistManagerException {
                logger.debug("[ApplicationWhitelistProcessor][onPackageChanged] rollback");
                rollbackWithSettings(false);
            }
        }, adminContext));
    }

    /**
     * Same rollback path, but with wipe=true, so active stored settings are also cleaned up.
     */
    @Override
    @Subscribe(value = @ActionFilter(value = "net.quaritor.mobicontrol.agentWipe"))
    public void wipe() throws FeatureException {
        executionPipeline.execute(new AdminTask(new PipelineTask<Void, ApplicationWhitelistManagerException>() {
            @Override
            protected void executeInternal() throws ApplicationWhitelistManagerException {
                logger.debug("[ApplicationWhitelistProcessor][wipe] started");
                rollbackWithSettings(true);
            }
        }, adminContext));
    }

    /**
     * Blocks the package only when an active whitelist exists and does not list it. Without active
     * settings nothing is blocked.
     */
    public void refreshWhitelistForPackage(final String packageName) throws ApplicationWhitelistManagerException {
        logger.debug("[ApplicationWhitelistProcessor][refreshWhitelistForPackage] refresh");
        final Optional<ApplicationList> settingsOp = readActiveSettings();
        if (settingsOp.isPresent() && !settingsOp.get().containsPackageName(packageName)) {
            whitelistManager.blockNewlyAddedNotWhitelistedApplications(packageName);
        }
    }

    /**
     * Profile settings are written before the read, so the read sees them. If the result is empty
     * or not in whitelist mode, nothing is applied, and any existing whitelist is not removed
     * here.
     */
    public void applyWithSettings(@Nullable final ParameterMap profileSettings) throws ApplicationWhitelistManagerException {
        if (profileSettings != null) {
            settings.writeSettings(profileSettings);
        }
        final Optional<ApplicationList> settingsOp = readActiveSettings();
        if (settingsOp.isPresent()) {
            final ApplicationList applicationList = settingsOp.get();
            // Packages from getLaunchedApps are added to the list before the manager applies it,
            // on top of the configured packages.
            applicationList.includePackages(lockdownRestrictionsService.getLaunchedApps());
            whitelistManager.applyWhitelist(applicationList);
        }
    }

    /**
     * removeWhitelist runs before the settings are checked, so it happens even without an active
     * configuration, in which case only a warning follows. Cleanup needs both wipe=true and active
     * settings.
     */
    public void rollbackWithSettings(final boolean wipe) throws ApplicationWhitelistManagerException {
        logger.debug("[ApplicationWhitelistProcessor][rollbackWithSettings] rollback");
        final Optional<ApplicationList> settingsOp;
        whitelistManager.removeWhitelist();
        settingsOp = readActiveSettings();
        if (settingsOp.isPresent()) {
            if (wipe) {
                logger.debug("[ApplicationWhitelistProcessor][wipeWithSettings] cleanup");
                settings.cleanupSettings(settingsOp.get());
            }
        } else {
            logger.warning("[ApplicationWhitelistProcessor][rollbackWithSettings] configuration is not present!");
        }
    }

    // Settings count as active only when non-empty and in whitelist mode
    private Optional<ApplicationList> readActiveSettings() {
        // Only the settings for ContainerId.empty() are read.
        final ApplicationList containerSettings = settings.getContainerSettings(ContainerId.empty());
        return !containerSettings.isEmpty() && containerSettings.isSameMode(ProgramControlMode.Whitelist) ? Optional.of(containerSettings)
                : Optional.<ApplicationList>absent();
    }
}
