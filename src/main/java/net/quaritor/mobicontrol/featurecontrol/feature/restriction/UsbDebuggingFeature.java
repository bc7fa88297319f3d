/*
 * Exposes the USB debugging block as a BaseFeature keyed by DisableUSBDebugging over
 * RestrictionPolicy. The read inverts isUsbDebuggingEnabled, and the write passes the inverted
 * flag to setUsbDebuggingEnabled.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.restriction;

import android.app.enterprise.RestrictionPolicy;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;

public class UsbDebuggingFeature extends BaseFeature {

    private final RestrictionPolicy restrictionPolicy;

    @Inject
    public UsbDebuggingFeature(final SettingsStorage storage,
                               final RestrictionPolicy restrictionPolicy,
                               final LogDispatcher logger) {
        super(storage, createKey("DisableUSBDebugging"), logger);
        this.restrictionPolicy = restrictionPolicy;
    }

    @Override
    public boolean isFeatureEnabled() {
        return !restrictionPolicy.isUsbDebuggingEnabled();
    }

    @Override
    protected void setFeatureState(final boolean enabled) {
        // No LogEvent is registered here, only the policy write; enabled true turns USB debugging
        // off.
        restrictionPolicy.setUsbDebuggingEnabled(!enabled);
    }
}
