/*
 * Controls whether packages may launch by reading and writing their per-package
 * LGMDMApplicationState records through LgApplicationStateAdapter. Each enable or disable fetches
 * the stored record, or a new one, changes two flags and saves the record back, so the
 * allow-uninstallation flag keeps its stored value. The do methods that touch state are
 * synchronized on this instance, which serialises the read-modify-write cycles made through this
 * manager.
 */
package net.quaritor.mobicontrol.appcontrol;

import android.content.Context;

import com.google.common.collect.ImmutableSet;
import com.google.inject.Inject;
import com.lge.mdm.config.LGMDMApplicationState;

import javax.annotation.concurrent.ThreadSafe;

import net.quaritor.mobicontrol.appcontrol.blacklist.manual.TimerPollingBlacklistProcessor;
import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.NotNull;

@ThreadSafe
public class LgApplicationControlManager extends ApplicationControlManagerWithSettingsControl {

    private final LgApplicationStateAdapter stateAdapter;

    @Inject
    public LgApplicationControlManager(
            @NotNull final Context context,
            @NotNull final LgApplicationStateAdapter stateAdapter,
            @NotNull final TimerPollingBlacklistProcessor blacklistProcessor,
            @NotNull final LogDispatcher logger) {

        // The agent's own package name, taken from the context, is the only entry in the immutable
        // set passed to the base class.
        super(
                blacklistProcessor,
                logger,
                ImmutableSet.of(context.getPackageName())
        );

        this.stateAdapter = stateAdapter;
    }

    @Override
    public synchronized void doEnableApplicationLaunch(@NotNull final String packageName) {
        getLogger().debugf("[LgApplicationControlManager][enableApplicationLaunch] - packageName: %s", packageName);

        final LGMDMApplicationState appState = stateAdapter.findOrCreateStateByPackageName(packageName);

        // 1 enables / allows
        appState.setEnable(1);
        // Launch and installation are switched together, so enabling launch also re-allows
        // installation of the package.
        appState.setAllowInstallation(1);
        stateAdapter.saveApplicationState(appState);
        getLogger().debug("[LgApplicationControlManager][enableApplicationLaunch] - end");
    }

    @Override
    public synchronized void doDisableApplicationLaunch(@NotNull final String packageName) {
        getLogger().debugf("[LgApplicationControlManager][disableApplicationLaunch] - begin - packageName: %s", packageName);

        final LGMDMApplicationState appState = stateAdapter.findOrCreateStateByPackageName(packageName);

        // 2 disables / disallows
        appState.setEnable(2);
        // Installation is set to 2 as well, so a package whose launch is disabled is also blocked
        // from installation.
        appState.setAllowInstallation(2);
        stateAdapter.saveApplicationState(appState);
        getLogger().debug("[LgApplicationControlManager][disableApplicationLaunch] - end");
    }

    @Override
    public synchronized boolean doCheckApplicationLaunchEnabled(@NotNull final String packageName) {
        // Only the value 2 counts as disabled. A package with no record gets a new state with
        // enable 0, so it reports launch as enabled.
        return stateAdapter.findOrCreateStateByPackageName(packageName).getEnable() != 2;
    }

    @Override
    protected void doDisableSettingsApplication() {
        // Settings goes through the same launch-disable path, so it gets enable=2 and
        // allowInstallation=2 like any other package.
        doDisableApplicationLaunch("com.android.settings");
    }

    @Override
    protected void doEnableSettingsApplication() {
        doEnableApplicationLaunch("com.android.settings");
    }

}
