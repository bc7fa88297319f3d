/*
 * Allows or blocks the share list through RestrictionPolicy, under the key DisableShareList. The
 * feature flag means the share list is blocked: isFeatureEnabled negates isShareListAllowed, and
 * setFeatureState passes the negated flag to allowShareList.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.application;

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

public class ShareListFeature extends BaseFeature {
    private final RestrictionPolicy restrictionPolicy;

    @Inject
    public ShareListFeature(@NotNull SettingsStorage settingsStorage,
            @NotNull RestrictionPolicy restrictionPolicy,
            @NotNull LogDispatcher logger) {
        super(settingsStorage, createKey("DisableShareList"), logger);

        this.restrictionPolicy = restrictionPolicy;
    }

    @Override
    public boolean isFeatureEnabled() throws FeatureException {
        return !restrictionPolicy.isShareListAllowed();
    }

    @Override
    protected void setFeatureState(boolean enabled) throws FeatureException {
        // The event carries !enabled, which is true when the share list stays allowed. It is
        // registered before the policy call, so it is logged even if that call throws.
        LogRegistry.register(new LogEvent(DeviceModel.SAMSUNG_MDM4, "DisableShareList", !enabled));
        // Example: enabled true calls allowShareList(false), so isFeatureEnabled then returns
        // !false, which is true.
        restrictionPolicy.allowShareList(!enabled);
    }
}
