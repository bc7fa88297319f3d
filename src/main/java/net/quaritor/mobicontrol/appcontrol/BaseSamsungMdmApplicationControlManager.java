/*
 * Wraps the Samsung ApplicationPolicy to switch a package's launch on or off and to read whether
 * it is enabled. Each enable or disable call makes two policy calls: one for the application state
 * and one for installation. Any RuntimeException from the policy is rethrown as
 * ApplicationControlManagerException with the package name attached. The read path swallows errors
 * and reports false instead.
 */
package net.quaritor.mobicontrol.appcontrol;

import android.app.enterprise.ApplicationPolicy;
import android.content.Context;

import com.google.common.collect.ImmutableSet;
import com.google.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.NotNull;

/**
 * Base class for Samsung MDM implemented application control managers.
 * <br/>
 */
public abstract class BaseSamsungMdmApplicationControlManager extends BaseApplicationControlManager {

    /**
     * Samsung policy object used by every operation; it is set once in the constructor.
     */
    private final ApplicationPolicy appPolicy;

    /**
     * Creates a new instance of the BaseSamsungMdmApplicationControlManager.
     *
     * @param context   {@link Context}.
     * @param appPolicy {@link ApplicationPolicy}.
     * @param logger    {@link LogDispatcher}
     */
    @Inject
    public BaseSamsungMdmApplicationControlManager(@NotNull final Context context,
                                                   @NotNull final ApplicationPolicy appPolicy,
                                                   @NotNull final LogDispatcher logger) {
        // The base class receives an immutable one-element set holding only this app's own package
        // name, as read from the context.
        super(logger, ImmutableSet.of(context.getPackageName()));
        this.appPolicy = appPolicy;
    }

    //
    // Enable application launch
    //
    @Override
    public void doEnableApplicationLaunch(@NotNull final String packageName)
            throws ApplicationControlManagerException {
        try {
            // The boolean result is only logged, so a false return from the policy does not raise
            // an exception.
            final boolean appEnabled = appPolicy.setEnableApplication(packageName);
            // Installation is re-enabled together with launch, mirroring the disable path, which
            // blocks both.
            appPolicy.setApplicationInstallationEnabled(packageName);

            getLogger().debugf(
                    "[BaseSamsungMdmApplicationControlManager][doEnableApplicationLaunch] Enabled %s: %s",
                    packageName, appEnabled);
        } catch (RuntimeException e) {
            // Wrapping keeps the package name on the exception so callers can report which package
            // failed.
            throw new ApplicationControlManagerException("Error enabling application launch: " + packageName, e,
                    packageName);
        }
    }

    //
    // Disable application launch
    //
    @Override
    public void doDisableApplicationLaunch(@NotNull final String packageName)
            throws ApplicationControlManagerException {
        try {
            final boolean appDisabled = appPolicy.setDisableApplication(packageName);
            // Installation is blocked alongside launch, so the package is stopped from running and
            // from being installed.
            appPolicy.setApplicationInstallationDisabled(packageName);

            getLogger().debugf(
                    "[BaseSamsungMdmApplicationControlManager][doDisableApplicationLaunch] Disabled %s: %s",
                    packageName, appDisabled);
        } catch (RuntimeException e) {
            throw new ApplicationControlManagerException("Error disabling application launch: " + packageName, e,
                    packageName);
        }
    }

    @Override
    protected boolean doCheckApplicationLaunchEnabled(final String packageName) {
        // Starts as false, so a rejected package or any policy error reads as launch-disabled.
        boolean enabled = false;

        try {
            // IllegalArgumentException is itself a RuntimeException, so both catch blocks lead to
            // the same false result.
            enabled = appPolicy.getApplicationStateEnabled(packageName);
        } catch (IllegalArgumentException ex) {
            // do nothing
        } catch (RuntimeException ex) {
            // do nothing
        }

        return enabled;
    }
}
