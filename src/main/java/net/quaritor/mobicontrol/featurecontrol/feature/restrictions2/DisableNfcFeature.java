/*
 * Presents NFC blocking as a disable feature over RestrictionPolicy: isFeatureEnabled negates
 * isNFCEnabled, and setFeatureState negates the requested value before passing it to setEnableNFC.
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

public class DisableNfcFeature extends BaseFeature {

    private final RestrictionPolicy restrictionPolicy;

    @Inject
    public DisableNfcFeature(final SettingsStorage storage,
                             final RestrictionPolicy restrictionPolicy,
                             final LogDispatcher logger) {
        // The name given to createKey, DisableNFC, is the same string used for the LogEvent in
        // setFeatureState.
        super(storage, createKey("DisableNFC"), logger);
        this.restrictionPolicy = restrictionPolicy;
    }

    @Override
    public boolean isFeatureEnabled() {
        return !restrictionPolicy.isNFCEnabled();
    }

    @Override
    protected void setFeatureState(final boolean enabled) {
        LogRegistry.register(new LogEvent(DeviceModel.SAMSUNG_MDM2, "DisableNFC", !enabled));
        // Enabled true calls setEnableNFC with false, which turns NFC off.
        restrictionPolicy.setEnableNFC(!enabled);
    }
}
