/*
 * Controls settings for the V2 policy level through RestrictionPolicy.allowSettingsChanges instead
 * of the settings app's launch state. A RuntimeException from the policy is rethrown as
 * ApplicationControlManagerException tagged "settings". A false return is only logged at debug
 * level and is not treated as an error.
 */
package net.quaritor.mobicontrol.appcontrol;

import android.app.enterprise.ApplicationPolicy;
import android.app.enterprise.RestrictionPolicy;
import android.content.Context;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.NotNull;

public class SamsungMdmV2ApplicationControlManager extends BaseSamsungMdmApplicationControlManager {

    private final RestrictionPolicy restrictionPolicy;

    @Inject
    public SamsungMdmV2ApplicationControlManager(@NotNull final Context context,
                                                 @NotNull final ApplicationPolicy policy,
                                                 @NotNull final RestrictionPolicy restrictionPolicy,
                                                 @NotNull final LogDispatcher logger) {
        super(context, policy, logger);
        this.restrictionPolicy = restrictionPolicy;
    }

    @Override
    protected void doEnableSettingsApplication() throws ApplicationControlManagerException {
        try {
            // A false result is logged but not thrown, so the caller sees success even if the
            // policy refused the change.
            final boolean success = restrictionPolicy.allowSettingsChanges(true);
            getLogger().debugf("[SamsungMdmV2ApplicationControlManager][doEnableSettingsApplication] Enabled settings: %s", success);
        } catch (RuntimeException e) {
            throw new ApplicationControlManagerException("Error enabling settings changes", e, "settings");
        }
    }

    @Override
    protected void doDisableSettingsApplication() throws ApplicationControlManagerException {
        try {
            // Same handling as enabling: only a RuntimeException becomes an exception; false is
            // logged at debug level.
            final boolean success = restrictionPolicy.allowSettingsChanges(false);
            getLogger().debugf("[SamsungMdmV2ApplicationControlManager][doDisableSettingsApplication] Disable settings: %s", success);
        } catch (RuntimeException e) {
            throw new ApplicationControlManagerException("Error disabling settings changes", e, "settings");
        }
    }
}
