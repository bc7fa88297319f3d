/*
 * Presents mock-location blocking as a disable feature over RestrictionPolicy, with both methods
 * inverting the policy's mock-location flag so that enabled means mock locations are off.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.restrictions2;

import android.app.enterprise.RestrictionPolicy;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.logging.LogEvent;
import net.quaritor.mobicontrol.logging.LogRegistry;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.settings.SettingsStorage;

public class DisableMockLocationsFeature extends BaseFeature {

    private final RestrictionPolicy restrictionPolicy;

    @Inject
    public DisableMockLocationsFeature(final SettingsStorage storage,
                                       final RestrictionPolicy restrictionPolicy,
                                       final LogDispatcher logger) {
        super(storage, createKey("DisableMockLocations"), logger);
        this.restrictionPolicy = restrictionPolicy;
    }

    @Override
    public boolean isFeatureEnabled() {
        // Reports true only when isMockLocationEnabled returns false.
        return !restrictionPolicy.isMockLocationEnabled();
    }

    @Override
    protected void setFeatureState(final boolean enabled) {
        // Registers the LogEvent before changing the policy; both the event and setMockLocation
        // get the negation of the requested value, so enabled true writes false.
        LogRegistry.register(new LogEvent(DeviceModel.SAMSUNG_MDM2, "DisableMockLocations", !enabled));
        restrictionPolicy.setMockLocation(!enabled);
    }
}
