/*
 * Blocks uninstalling managed apps while the feature is enabled. setFeatureState stores the flag
 * and tells ApplicationUninstallBlockService to block or allow uninstalls for all managed apps.
 * onPackageInstalled, which is subscribed to the package-installed message, extends the block to
 * each newly installed package. Packages whose message action is "mdm" are blocked at once; others
 * are blocked after a delay on a new Timer, and the delayed path checks the flag again before
 * acting.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.application;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.Timer;
import java.util.TimerTask;

import net.quaritor.mobicontrol.appcontrol.ApplicationUninstallBlockService;
import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.logging.LogEvent;
import net.quaritor.mobicontrol.logging.LogRegistry;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.AutoRegister;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;
import net.quaritor.mobicontrol.settings.SettingsStorage;

import org.jetbrains.annotations.NotNull;

/**
 * Disable apps uninstall feature. When enabled, uninstalling managed apps is blocked.
 */
@Singleton
@AutoRegister
public class PreventUninstallAppsFeature extends BaseFeature {

    /**
     * Example: a package installed by other means is blocked about 2500 ms after its message, but
     * only if the feature is still enabled at that moment.
     */
    private static final int UNINSTALL_RECHECK_DELAY_MS = 2500;

    private final ApplicationUninstallBlockService blockService;
    /**
     * Declared volatile because the Timer thread reads it in the delayed task while
     * setFeatureState writes it on another thread.
     */
    private volatile boolean featureEnabled;

    @Inject
    public PreventUninstallAppsFeature(@NotNull final SettingsStorage settings, @NotNull final ApplicationUninstallBlockService blockService, @NotNull final LogDispatcher logger) {
        super(settings, createKey("PreventUninstallApps"), logger);
        this.blockService = blockService;
    }

    @Override
    public boolean isFeatureEnabled() {
        return featureEnabled;
    }

    @Override
    protected void setFeatureState(final boolean enabled) throws FeatureException {
        LogRegistry.register(new LogEvent(DeviceModel.GENERIC, "PreventUninstallApps", enabled));
        getLogger().debugf("[EnterpriseMdmDisableAppsUninstallFeature][setFeatureState] - expected=%s", enabled);

        // Stored before calling the block service, so an install message handled during that call
        // already sees the new state.
        featureEnabled = enabled;

        if (enabled) {
            getLogger().debug("[EnterpriseMdmDisableAppsUninstallFeature] Disabling Apps uninstallation ..");
            blockService.disableManagedAppsUninstall();
        } else {
            getLogger().debug("[EnterpriseMdmDisableAppsUninstallFeature] Enabling Apps uninstallation ..");
            blockService.enableManagedAppsUninstall();
        }
    }

    @Subscribe(value = @ActionFilter(value = "net.quaritor.mobicontrol.PACKAGE_INSTALLED"))
    public void onPackageInstalled(final Message2 message) {
        if (isFeatureEnabled()) {
            final String packageName = message.getExtras().getString("package");

            // Each non-MDM install creates its own Timer with a one-shot task, so several installs
            // in quick succession each get their own delayed check.
            if ("mdm".equals(message.getAction()) && isFeatureEnabled()) {
                // if installed by MDM - disable uninstalling entire app
                disableAppUninstall(packageName);
            } else {
                // otherwise block uninstalling after a delay
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (isFeatureEnabled()) {
                            disableAppUninstall(packageName);
                        }
                    }
                }, UNINSTALL_RECHECK_DELAY_MS);
            }
        }
    }

    /**
     * Synchronized so that immediate and delayed blocks reach the block service one at a time.
     */
    private synchronized void disableAppUninstall(final String packageName) {
        blockService.disableManagedAppUninstall(packageName);
    }
}
