/*
 * Forwards per-package allow and deny requests for installation and uninstallation to
 * ApplicationPolicy. It holds no state beyond the policy and the logger. Each method catches
 * RuntimeException and only logs it with the package name, so a failed change is not reported to
 * the caller. Any value the policy call returns is not checked.
 */
package net.quaritor.mobicontrol.appcontrol;

import android.app.enterprise.ApplicationPolicy;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.NotNull;

public class SamsungApplicationLockManager implements ApplicationLockManager {

    private static final String TAG = "SamsungApplicationLockManager";
    private final ApplicationPolicy applicationPolicy;
    private final LogDispatcher logger;

    @Inject
    public SamsungApplicationLockManager(@NotNull final ApplicationPolicy applicationPolicy, @NotNull final LogDispatcher logger) {
        this.applicationPolicy = applicationPolicy;
        this.logger = logger;
    }

    @Override
    public void enableApplicationInstallation(@NotNull final String packageName) {
        // Swallowing the exception keeps one failing package from interrupting a caller that loops
        // over many, but the caller cannot tell whether the change took effect.
        try {
            applicationPolicy.setApplicationInstallationEnabled(packageName);
        } catch (RuntimeException e) {
            logger.errorWithCausef(e, "[%s][enableApplicationInstallation] Unable to enable app installation: %s", TAG, packageName);
        }
    }

    @Override
    public void disableApplicationInstallation(@NotNull final String packageName) {
        try {
            applicationPolicy.setApplicationInstallationDisabled(packageName);
        } catch (RuntimeException e) {
            logger.errorWithCausef(e, "[%s][disableApplicationInstallation] Unable to disable app installation: %s", TAG, packageName);
        }
    }

    @Override
    public void enableApplicationUninstallation(@NotNull final String packageName) {
        try {
            applicationPolicy.setApplicationUninstallationEnabled(packageName);
        } catch (RuntimeException e) {
            logger.errorWithCausef(e, "[%s][enableApplicationUninstallation] Unable to enable app uninstallation: %s", TAG, packageName);
        }
    }

    @Override
    public void disableApplicationUninstallation(@NotNull final String packageName) {
        // Same pattern as the other three methods: the policy call is made once, and a
        // RuntimeException is logged and dropped.
        try {
            applicationPolicy.setApplicationUninstallationDisabled(packageName);
        } catch (RuntimeException e) {
            logger.errorWithCausef(e, "[%s][disableApplicationUninstallation] Unable to disable app uninstallation: %s", TAG, packageName);
        }
    }
}
