/*
 * Implements checking, enabling and disabling of application launch. Each package argument is
 * expanded through ApplicationMacroResolver into one or more concrete package names, and each one
 * is handed to abstract hooks that subclasses implement. The settings package has its own enable
 * and disable hooks. Disabling skips any package in the exception set given at construction. The
 * logger and exception set are fixed at construction and shared by all calls.
 */
package net.quaritor.mobicontrol.appcontrol;

import com.google.common.collect.ImmutableSet;

import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.NotNull;

/**
 * Base implementation of {@link net.quaritor.mobicontrol.appcontrol.ApplicationControlManager}.
 */
public abstract class BaseApplicationControlManager implements ApplicationControlManager {

    private static final String TAG = "BaseApplicationControlManager";

    private final LogDispatcher logger;
    /**
     * Package names that disableApplicationLaunch leaves alone, matched by exact string equality.
     */
    private final ImmutableSet<String> packageNameExceptions;

    protected BaseApplicationControlManager(@NotNull final LogDispatcher logger,
                                            @NotNull final ImmutableSet<String> packageNameExceptions) {
        this.logger = logger;
        this.packageNameExceptions = packageNameExceptions;
    }

    @Override
    public boolean isApplicationLaunchEnabled(@NotNull final String packageName) {
        logger.debugf("[%s][isApplicationLaunchEnabled] - begin - packageName: %s", TAG, packageName);
        // Returns true at the first resolved package whose launch is enabled. It returns false
        // when none is enabled or the resolution is empty, and only that false path reaches the
        // end log line.
        for (String singlePackageName : ApplicationMacroResolver.resolvePackageName(packageName)) {
            if (doCheckApplicationLaunchEnabled(singlePackageName)) {
                return true;
            }
        }
        logger.debugf("[%s][isApplicationLaunchEnabled] - end", getClass().getSimpleName());
        return false;
    }

    @Override
    public void enableApplicationLaunch(@NotNull final String packageName) throws ApplicationControlManagerException {
        logger.debugf("[%s][enableApplicationLaunch] - begin - packageName: %s", TAG, packageName);
        // Enabling does not consult the exception set, so an excepted package can still be enabled
        // here.
        for (String singlePackageName : ApplicationMacroResolver.resolvePackageName(packageName)) {
            if (isSettingsPackageName(singlePackageName)) {
                doEnableSettingsApplication();
            } else {
                // An exception from a hook propagates at once, leaving any later resolved packages
                // unprocessed.
                doEnableApplicationLaunch(singlePackageName);
            }
        }
        logger.debugf("[%s][enableApplicationLaunch] - end", getClass().getSimpleName());
    }

    @Override
    public void disableApplicationLaunch(@NotNull final String packageName) throws ApplicationControlManagerException {
        logger.debugf("[%s][disableApplicationLaunch] - begin - packageName: %s", TAG, packageName);
        for (String singlePackageName : ApplicationMacroResolver.resolvePackageName(packageName)) {
            // Packages in the exception set are skipped silently, so this method never disables
            // them.
            if (isAllowedPackageName(singlePackageName)) {
                if (isSettingsPackageName(singlePackageName)) {
                    doDisableSettingsApplication();
                } else {
                    doDisableApplicationLaunch(singlePackageName);
                }
            }
        }
        logger.debugf("[%s][disableApplicationLaunch] - end", TAG);
    }

    protected abstract boolean doCheckApplicationLaunchEnabled(String singlePackageName);

    protected abstract void doEnableSettingsApplication() throws ApplicationControlManagerException;

    protected abstract void doEnableApplicationLaunch(@NotNull String singlePackageName) throws ApplicationControlManagerException;

    protected abstract void doDisableSettingsApplication() throws ApplicationControlManagerException;

    protected abstract void doDisableApplicationLaunch(@NotNull String singlePackageName) throws ApplicationControlManagerException;

    protected LogDispatcher getLogger() {
        return logger;
    }

    protected boolean isAllowedPackageName(String packageName) {
        return !packageNameExceptions.contains(packageName);
    }

    /**
     * Only an exact match routes a package to the dedicated settings hooks instead of the generic
     * ones.
     */
    protected boolean isSettingsPackageName(String packageName) {
        return "com.android.settings".equals(packageName);
    }
}
