/*
 * Maps the DisableCellularData feature onto the RestrictionPolicy cellular-data switch with
 * inverted polarity. Reading reports the feature on when cellular data is not allowed, and writing
 * allows cellular data only when the feature is off.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.connectivity;

import android.app.enterprise.RestrictionPolicy;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.logging.LogEvent;
import net.quaritor.mobicontrol.logging.LogRegistry;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.settings.SettingsStorage;

public class CellularDataFeature extends BaseFeature {

    private final RestrictionPolicy restrictionPolicy;

    @Inject
    public CellularDataFeature(final SettingsStorage settingsStorage, final RestrictionPolicy restrictionPolicy, final LogDispatcher logger) {
        super(settingsStorage, createKey("DisableCellularData"), logger);
        this.restrictionPolicy = restrictionPolicy;
    }

    @Override
    public boolean isFeatureEnabled() {
        // A restriction in force means cellular data is not allowed, hence the negation.
        return !restrictionPolicy.isCellularDataAllowed();
    }

    @Override
    protected void setFeatureState(final boolean enabled) {
        LogRegistry.register(new LogEvent(DeviceModel.SAMSUNG_MDM2, "DisableCellularData", !enabled));
        // The log event and the device call both take !enabled; for example, enabling the feature
        // passes false to setCellularData.
        restrictionPolicy.setCellularData(!enabled);
    }
}
