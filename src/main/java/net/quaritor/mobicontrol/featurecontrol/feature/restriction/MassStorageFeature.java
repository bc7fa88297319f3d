/*
 * Represents the USB mass storage block as a BaseFeature keyed by DisableMassStorage over
 * RestrictionPolicy, where enabled means mass storage is off.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.restriction;

import android.app.enterprise.RestrictionPolicy;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.logging.LogEvent;
import net.quaritor.mobicontrol.logging.LogRegistry;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.settings.SettingsStorage;

public class MassStorageFeature extends BaseFeature {

    private final RestrictionPolicy restrictionPolicy;

    @Inject
    public MassStorageFeature(final SettingsStorage storage,
                              final RestrictionPolicy restrictionPolicy,
                              final LogDispatcher logger) {
        super(storage, createKey("DisableMassStorage"), logger);
        this.restrictionPolicy = restrictionPolicy;
    }

    @Override
    public boolean isFeatureEnabled() {
        // True only when the policy reports USB mass storage as not enabled.
        return !restrictionPolicy.isUsbMassStorageEnabled(false);
    }

    @Override
    protected void setFeatureState(final boolean enabled) {
        LogRegistry.register(new LogEvent(DeviceModel.SAMSUNG_MDM2, "DisableMassStorage", !enabled));
        // Logs and then writes !enabled, so enabling the feature turns USB mass storage off and
        // disabling it turns it back on.
        restrictionPolicy.setUsbMassStorage(!enabled);
    }
}
