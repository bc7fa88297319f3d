/*
 * Tracks and toggles uninstall blocking for apps that appear in the managed-install list, using
 * two persisted package lists. The temporary list records blocks this service set itself, so an
 * enable pass can lift them. The permanent list holds blocks that enable paths never lift. Public
 * entry points and bus handlers wrap their work in PipelineTasks passed to the task executor, and
 * log checked exceptions instead of throwing them. Internal passes match installed apps against
 * the managed list, skip the agent's own package, call the lock manager and then update the
 * matching list. The permanent list grows on a BLOCK_UNINSTALL message, shrinks on package removal
 * and is reapplied on a feature "apply" message.
 */
package net.quaritor.mobicontrol.appcontrol;

import android.content.Context;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.util.List;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.pipeline.ExecutionRequired;
import net.quaritor.mobicontrol.pipeline.PipelineTask;
import net.quaritor.mobicontrol.pipeline.TaskExecutor;
import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.AutoRegister;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;

import org.jetbrains.annotations.NotNull;

/**
 * Manager service for application uninstallation blocking operations.
 */
@AutoRegister
public class ApplicationUninstallBlockService {

    /**
     * Filled into the first %s of every log line in this class.
     */
    private static final String TAG = "ApplicationUninstallBlockService";

    private final ApplicationService applicationService;
    final ApplicationLockManager applicationLockManager;
    private final ApplicationInstallationInfoManager applicationInstallationInfoManager;
    private final Context context;

    final LogDispatcher logger;

    private final TaskExecutor executionPipeline;

    /**
     * Packages whose uninstall this service disabled and may later re-enable; an enable-all pass
     * clears it entirely.
     */
    private final BaseListedItemsPreference uninstallBlockedPreference;

    /**
     * Packages whose uninstall block persists; both enable and disable paths skip anything listed
     * here, and within this class only onPackageRemoved removes entries.
     */
    final BaseListedItemsPreference uninstallBlockedPermanentPreference;

    @Inject
    public ApplicationUninstallBlockService(@NotNull final Context context,
                                            @NotNull final ApplicationService applicationService,
                                            @NotNull final ApplicationLockManager applicationLockManager,
                                            @NotNull final ApplicationInstallationInfoManager applicationInstallationInfoManager,
                                            @NotNull final LogDispatcher logger,
                                            @NotNull final TaskExecutor executionPipeline,
                                            @NotNull final UninstallBlockedPreference uninstallBlockedPreference,
                                            @NotNull final UninstallBlockedPermanentPreference uninstallBlockedPermanentPreference) {
        this.applicationService = applicationService;
        this.applicationLockManager = applicationLockManager;
        this.applicationInstallationInfoManager = applicationInstallationInfoManager;
        this.context = context;
        this.logger = logger;
        this.executionPipeline = executionPipeline;
        this.uninstallBlockedPreference = uninstallBlockedPreference;
        this.uninstallBlockedPermanentPreference = uninstallBlockedPermanentPreference;
    }

    /**
     * Queues the enable-all pass; a ManagerGenericException is only logged, so the caller gets no
     * failure signal.
     */
    @ExecutionRequired
    public void enableManagedAppsUninstall() {
        executionPipeline.execute(new PipelineTask<Void, Exception>() {
            @Override
            protected void executeInternal() {
                try {
                    enabledManagedAppsUninstallInternal();
                } catch (final ManagerGenericException e) {
                    logger.errorf("[%s][enableManagedAppsUninstall] - Error enabling managed apps", TAG, e);
                }
            }
        });
    }

    /**
     * Queues the disable-all pass; a ManagerGenericException is logged, not rethrown.
     */
    @ExecutionRequired
    public void disableManagedAppsUninstall() {
        executionPipeline.execute(new PipelineTask<Void, Exception>() {
            @Override
            protected void executeInternal() {
                try {
                    disableManagedAppsUninstallInternal();
                } catch (final ManagerGenericException e) {
                    logger.errorf("[%s][disableManagedAppsUninstall] - Error disabling managed apps", TAG, e);
                }
            }
        });
    }

    /**
     * Queues the single-package disable; failures are logged with the package name.
     */
    @ExecutionRequired
    public void disableManagedAppUninstall(@NotNull final String packageName) {
        executionPipeline.execute(new PipelineTask<Void, Exception>() {
            @Override
            protected void executeInternal() {
                try {
                    disableManagedAppUninstallInternal(packageName);
                } catch (final ManagerGenericException e) {
                    logger.errorf("[%s][disableManagedAppUninstall] - Error disabling %s", TAG, packageName, e);
                }
            }
        });
    }

    /**
     * Runs on the feature "apply" bus action and ignores the message contents; the begin and end
     * logs bracket the call to execute, not the task itself.
     */
    @Subscribe(value = @ActionFilter(value = "net.quaritor.mobicontrol.feature", action = "apply"))
    @ExecutionRequired
    public void onApplyPermanentUninstallBlocks(@NotNull final Message2 msg) {
        logger.debugf("[%s][onApplyPermanentUninstallBlocks] - begin", TAG);
        executionPipeline.execute(new PipelineTask<Void, Exception>() {
            @Override
            protected void executeInternal() {
                try {
                    applyPermanentUninstallationBlocksInternal();
                } catch (final PreferenceAccessException e) {
                    logger.errorf("[%s][onApplyPermanentUninstallBlocks] - Error blocking uninstallations ", TAG, e);
                }
            }
        });
        logger.debugf("[%s][onApplyPermanentUninstallBlocks] - end", TAG);
    }

    @Subscribe(value = @ActionFilter(value = "net.quaritor.mobicontrol.PACKAGE_UNINSTALLED", action = ""))
    @ExecutionRequired
    public void onPackageRemoved(@NotNull final Message2 msg) {
        // The package name is read from the "package" extra of the message.
        final String packageName = msg.getExtras().getString("package");
        logger.debugf("[%s][onPackageRemoved] - packageName: %s", TAG, packageName);

        executionPipeline.execute(new PipelineTask<Void, Exception>() {
            @Override
            protected void executeInternal() {
                try {
                    // Dropping the removed package means a later reinstall is not re-blocked by
                    // applyPermanentUninstallationBlocksInternal.
                    uninstallBlockedPermanentPreference.remove(packageName);
                } catch (final PreferenceAccessException e) {
                    logger.errorf("[%s][onPackageRemoved] Could not remove package from preferences: %s", TAG, packageName, e);
                }
            }
        });
    }

    /**
     * Persists the package to the permanent list, then disables its uninstall.
     */
    @Subscribe(value = @ActionFilter(value = "net.quaritor.mobicontrol.BLOCK_UNINSTALL"))
    @ExecutionRequired
    public void onPackageBlockUninstallPersist(@NotNull final Message2 msg) {
        logger.debugf("[%s][onPackageBlockUninstallPersist] - begin", TAG);

        final String packageName = msg.getExtras().getString("package");

        logger.debugf("[%s][onPackageBlockUninstallPersist] - packageName: %s", TAG, packageName);

        executionPipeline.execute(new PipelineTask<Void, Exception>() {
            @Override
            protected void executeInternal() {
                try {
                    uninstallBlockedPermanentPreference.add(packageName);
                } catch (final PreferenceAccessException e) {
                    logger.errorf("[%s][onPackageBlockUninstallPersist] Could not add package to preferences: %s", TAG, packageName, e);
                }
                // Runs even when persisting failed, so the block takes effect now but is then
                // absent from the permanent list that onApplyPermanentUninstallBlocks reapplies.
                applicationLockManager.disableApplicationUninstallation(packageName);
            }
        });

        logger.debugf("[%s][onPackageBlockUninstallPersist] - end", TAG);
    }

    /**
     * An empty managed list makes this a no-op, and the temporary list is left untouched.
     * Otherwise every non-agent app that is both reported by applicationService and managed gets
     * an enable attempt. An exception from any app stops the loop and skips the final clear.
     */
    final void enabledManagedAppsUninstallInternal() throws ManagerGenericException {
        final List<String> managedInstalledList = applicationInstallationInfoManager.getManagedInstalledList();
        if (!managedInstalledList.isEmpty()) {
            for (final ApplicationInfo applicationInfo : applicationService.getApplicationsInfo()) {
                final String packageName = applicationInfo.getPackageName();
                if (!isAgentApplication(packageName) && managedInstalledList.contains(packageName)) {
                    enableManagedAppsUninstall(applicationInfo);
                }
            }

            // Clears every entry, including ones not re-enabled in the loop. Example: temporary
            // list {a, b}, and only a is installed and managed; a is enabled and removed, then b
            // is dropped here as well.
            removeAllPackages();
        }
    }

    /**
     * Unlike the enable pass, each per-app failure is caught and logged, so one failing app does
     * not stop the others.
     */
    final void disableManagedAppsUninstallInternal() throws ManagerGenericException {
        final List<String> managedInstalledList = applicationInstallationInfoManager.getManagedInstalledList();
        if (!managedInstalledList.isEmpty()) {
            for (final ApplicationInfo applicationInfo : applicationService.getApplicationsInfo()) {
                final String packageName = applicationInfo.getPackageName();
                if (!isAgentApplication(packageName) && managedInstalledList.contains(packageName)) {
                    try {
                        disableManagedAppUninstall(applicationInfo);
                    } catch (final ManagerGenericException e) {
                        logger.errorf("[%s][disableManagedAppsUninstallInternal] Error disabling app uninstall: %s", TAG, packageName, e);
                    }
                }
            }
        }
    }

    /**
     * Acts only when the package is managed, is not the agent, is known to applicationService and
     * can currently be uninstalled; disableManagedAppUninstall then also checks installation and
     * the permanent list.
     */
    final void disableManagedAppUninstallInternal(final String packageName) throws ManagerGenericException {
        final Optional<ApplicationInfo> mdmInstalledApplicationInfo = getMdmInstalledApplicationInfo(packageName);

        logger.debugf("[%s][disableManagedAppUninstallInternal] App info=%s", TAG, mdmInstalledApplicationInfo);

        if (mdmInstalledApplicationInfo.isPresent() && mdmInstalledApplicationInfo.get().isUninstallationEnabled()) {
            disableManagedAppUninstall(mdmInstalledApplicationInfo.get());
        }
    }

    /**
     * Re-enables only an app whose uninstall is disabled, that is not permanently blocked and that
     * is in the temporary list, so blocks set elsewhere stay in place. Synchronized on this
     * instance together with the disable counterpart.
     */
    private synchronized void enableManagedAppsUninstall(@NotNull final ApplicationInfo applicationInfo) throws ManagerGenericException {
        if (!applicationInfo.isUninstallationEnabled()
                && !isPermanentlyBlocked(applicationInfo.getPackageName())
                && isBlocked(applicationInfo.getPackageName())) {
            logger.debugf("\t [%s] Enabling uninstall of %s", TAG, applicationInfo.getPackageName());
            applicationLockManager.enableApplicationUninstallation(applicationInfo.getPackageName());
            // Runs after the lock change, so a failure here leaves the app uninstallable but still
            // listed as blocked.
            removePackage(applicationInfo.getPackageName());
        }
    }

    /**
     * Blocks only an installed, not permanently blocked app whose uninstall is currently enabled.
     * Recording it in the temporary list afterwards lets a later enable pass undo the block.
     */
    private synchronized void disableManagedAppUninstall(@NotNull final ApplicationInfo applicationInfo) throws ManagerGenericException {
        if (applicationInstallationInfoManager.isApplicationInstalled(applicationInfo.getPackageName())
                && !isPermanentlyBlocked(applicationInfo.getPackageName())
                && applicationInfo.isUninstallationEnabled()) {
            logger.debugf("\t [%s] Disabling uninstall of %s", TAG, applicationInfo.getPackageName());
            applicationLockManager.disableApplicationUninstallation(applicationInfo.getPackageName());
            addPackage(applicationInfo.getPackageName());
        }
    }

    /**
     * Blocks every permanently listed package that is installed, with no check on managed status
     * or current uninstall state. Entries for apps that are not installed stay in the list.
     */
    final void applyPermanentUninstallationBlocksInternal() throws PreferenceAccessException {
        for (String item : uninstallBlockedPermanentPreference.read()) {
            if (applicationInstallationInfoManager.isApplicationInstalled(item)) {
                logger.debugf("\t [%s][onApplyPermanentUninstallBlocks] Disabling uninstall of %s", TAG, item);
                applicationLockManager.disableApplicationUninstallation(item);
            }
        }
    }

    /**
     * Case-insensitive match against the app's own package name; every managed pass uses it to
     * leave the agent's uninstall state alone.
     */
    private boolean isAgentApplication(final String packageName) {
        return packageName.equalsIgnoreCase(context.getPackageName());
    }

    /**
     * This wrapper and those below turn PreferenceAccessException into ManagerGenericException, so
     * callers handle a single checked type.
     */
    private void addPackage(final String packageName) throws ManagerGenericException {
        try {
            uninstallBlockedPreference.add(packageName);
        } catch (PreferenceAccessException e) {
            throw new ManagerGenericException(e);
        }
    }

    private void removePackage(final String packageName) throws ManagerGenericException {
        try {
            uninstallBlockedPreference.remove(packageName);
        } catch (PreferenceAccessException e) {
            throw new ManagerGenericException(e);
        }
    }

    private void removeAllPackages() throws ManagerGenericException {
        try {
            uninstallBlockedPreference.removeAll();
        } catch (PreferenceAccessException e) {
            throw new ManagerGenericException(e);
        }
    }

    private boolean isBlocked(final String packageName) throws ManagerGenericException {
        try {
            return uninstallBlockedPreference.hasItem(packageName);
        } catch (PreferenceAccessException e) {
            throw new ManagerGenericException(e);
        }
    }

    private boolean isPermanentlyBlocked(final String packageName) throws ManagerGenericException {
        try {
            return uninstallBlockedPermanentPreference.hasItem(packageName);
        } catch (PreferenceAccessException e) {
            throw new ManagerGenericException(e);
        }
    }

    /**
     * Returns absent for the agent and for packages not in the managed list. It also returns
     * absent through fromNullable when applicationService has no info.
     */
    private Optional<ApplicationInfo> getMdmInstalledApplicationInfo(final String packageName)
            throws ManagerGenericException {
        // Queried before the managed check, so the lookup happens even for packages that end up
        // absent.
        final ApplicationInfo applicationInfo = applicationService.getApplicationInfo(packageName);
        final List<String> managedInstalledList = applicationInstallationInfoManager.getManagedInstalledList();

        final Optional<ApplicationInfo> mdmInstalledAppInfo;

        if (!isAgentApplication(packageName) && managedInstalledList.contains(packageName)) {
            mdmInstalledAppInfo = Optional.fromNullable(applicationInfo);
        } else {
            logger.debugf("[%s][getMdmInstalledApplicationInfo] Pkg{%s} not MDM installed!", TAG, packageName);
            mdmInstalledAppInfo = Optional.absent();
        }

        return mdmInstalledAppInfo;
    }

}
