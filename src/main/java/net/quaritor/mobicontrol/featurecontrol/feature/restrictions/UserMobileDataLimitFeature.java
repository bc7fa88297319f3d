/*
 * Controls whether the user may set a mobile data limit, with "not allowed" as the feature's "on"
 * state. Reads negate the RestrictionPolicy's isUserMobileDataLimitAllowed. Writes register a
 * LogEvent tagged DeviceModel.SAMSUNG_MDM4, then pass the negated flag to
 * allowUserMobileDataLimit.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.restrictions;

import android.app.enterprise.RestrictionPolicy;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.logging.LogEvent;
import net.quaritor.mobicontrol.logging.LogRegistry;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.settings.SettingsStorage;

import org.jetbrains.annotations.NotNull;

/**
 * User mobile data limit feature.
 */
public class UserMobileDataLimitFeature extends BaseFeature {

    @NotNull
    private final RestrictionPolicy restrictionPolicy;

    /**
     * Instantiates a new User mobile data limit feature.
     *
     * @param settingsStorage      the settings storage
     * @param restrictionPolicy    the restriction policy
     * @param lastExceptionHolder  the log dispatcher
     */
    @Inject
    public UserMobileDataLimitFeature (@NotNull final SettingsStorage settingsStorage,
                                       @NotNull final RestrictionPolicy restrictionPolicy,
                                       @NotNull final LogDispatcher lastExceptionHolder) {
        // The base class keeps this feature's setting under the key built from
        // "DisableUserMobileDataLimit".
        super(settingsStorage, createKey("DisableUserMobileDataLimit"), lastExceptionHolder);
        this.restrictionPolicy = restrictionPolicy;
    }

    @Override
    public boolean isFeatureEnabled() throws FeatureException {
        // True only while the policy reports the user data limit as not allowed.
        return !restrictionPolicy.isUserMobileDataLimitAllowed();
    }

    @Override
    protected void setFeatureState(final boolean state) throws FeatureException {
        LogRegistry.register(new LogEvent(DeviceModel.SAMSUNG_MDM4, "DisableUserMobileDataLimit", !state));
        // For example, state true gives allowUserMobileDataLimit(false), and false allows it
        // again.
        restrictionPolicy.allowUserMobileDataLimit(!state);
    }
}
