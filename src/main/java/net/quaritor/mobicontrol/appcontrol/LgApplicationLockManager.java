/*
 * Allows or blocks installation and uninstallation of single packages by editing their vendor MDM
 * state records through LgApplicationStateAdapter. Every public method runs the same
 * read-modify-write: fetch or create the package's record, set one flag to 1 (allow) or 2 (block),
 * and save the record back. The record's other flags keep their stored values. The methods are
 * synchronized on this instance, so two calls through this manager cannot interleave their read
 * and write. Failures are logged and swallowed.
 */
package net.quaritor.mobicontrol.appcontrol;

import com.google.inject.Inject;
import com.lge.mdm.config.LGMDMApplicationState;

import javax.annotation.concurrent.ThreadSafe;

import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.NotNull;

@ThreadSafe
public class LgApplicationLockManager implements ApplicationLockManager {

    private static final String TAG = "LgApplicationLockManager";

    private final LgApplicationStateAdapter stateAdapter;
    private final LogDispatcher logger;

    @Inject
    public LgApplicationLockManager(
            @NotNull final LgApplicationStateAdapter stateAdapter,
            @NotNull final LogDispatcher logger) {

        this.stateAdapter = stateAdapter;
        this.logger = logger;
    }

    @Override
    public synchronized void enableApplicationInstallation(@NotNull final String packageName) {
        logger.debugf("[%s][enableApplicationInstallation] - begin - packageName: %s", TAG, packageName);
        try {
            final LGMDMApplicationState appState = stateAdapter.findOrCreateStateByPackageName(packageName);
            // 1 allows installation. The launch and uninstall flags keep what the record held, or
            // 0 for a new record.
            appState.setAllowInstallation(1);
            stateAdapter.saveApplicationState(appState);
        } catch (RuntimeException e) {
            logger.errorWithCausef(e, "[%s][enableApplicationInstallation] Unable to enable app installation: %s", TAG, packageName);
        }
        logger.debugf("[%s][enableApplicationInstallation] - end", TAG);
    }

    @Override
    public synchronized void disableApplicationInstallation(@NotNull final String packageName) {
        logger.debugf("[%s][disableApplicationInstallation] - begin - packageName: %s", TAG, packageName);

        try {
            final LGMDMApplicationState appState = stateAdapter.findOrCreateStateByPackageName(packageName);
            // 2 blocks installation of the package.
            appState.setAllowInstallation(2);
            stateAdapter.saveApplicationState(appState);
        } catch (RuntimeException e) {
            // The failure is swallowed as in the enable case, so callers get no signal that the
            // block did not apply.
            logger.errorWithCausef(e, "[%s][disableApplicationInstallation] Unable to disable app installation: %s", TAG, packageName);
        }
        logger.debugf("[%s][disableApplicationInstallation] - end", TAG);
    }

    @Override
    public synchronized void enableApplicationUninstallation(@NotNull final String packageName) {
        logger.debugf("[%s][enableApplicationUninstallation] - begin - packageName: %s", TAG, packageName);
        try {
            final LGMDMApplicationState appState = stateAdapter.findOrCreateStateByPackageName(packageName);
            // 1 re-allows uninstallation. A new record keeps enable at 0, which
            // LgApplicationControlManager reads as launch enabled.
            appState.setAllowUninstallation(1);
            stateAdapter.saveApplicationState(appState);
        } catch (RuntimeException e) {
            logger.errorWithCausef(e, "[%s][enableApplicationUninstallation] Unable to enable app uninstallation: %s", TAG, packageName);
        }
        logger.debugf("[%s][enableApplicationUninstallation] - end", TAG);
    }

    @Override
    public synchronized void disableApplicationUninstallation(@NotNull final String packageName) {
        logger.debugf("[%s][disableApplicationUninstallation] - begin - packageName: %s", TAG, packageName);
        try {
            final LGMDMApplicationState appState = stateAdapter.findOrCreateStateByPackageName(packageName);
            // 2 blocks uninstallation, after which LgApplicationInfo reports the package as
            // managed because one of its flags is 2.
            appState.setAllowUninstallation(2);
            stateAdapter.saveApplicationState(appState);
        } catch (RuntimeException e) {
            logger.errorWithCausef(e, "[%s][disableApplicationUninstallation] Unable to disable app uninstallation: %s", TAG, packageName);
        }
        logger.debugf("[%s][disableApplicationUninstallation] - end", TAG);
    }
}
