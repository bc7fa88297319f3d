/*
 * Exposes the RestrictionPolicy clipboard setting as a disable feature, inverting in both
 * directions: isFeatureEnabled is true when the clipboard is not allowed, and setFeatureState
 * writes the opposite of the requested value after registering a LogEvent.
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

public class DisableClipboardFeature extends BaseFeature {

    private final RestrictionPolicy restrictionPolicy;

    @Inject
    public DisableClipboardFeature(final SettingsStorage storage,
                                   final RestrictionPolicy restrictionPolicy,
                                   final LogDispatcher logger) {
        super(storage, createKey("DisableClipboard"), logger);
        this.restrictionPolicy = restrictionPolicy;
    }

    @Override
    public boolean isFeatureEnabled() {
        // Passes false as the argument to isClipboardAllowed and negates the answer, so a
        // disallowed clipboard reads as enabled.
        return !restrictionPolicy.isClipboardAllowed(false);
    }

    @Override
    protected void setFeatureState(final boolean enabled) {
        LogRegistry.register(new LogEvent(DeviceModel.SAMSUNG_MDM2, "DisableClipboard", !enabled));
        // For enabled true this writes false, turning the clipboard off.
        restrictionPolicy.setClipboardEnabled(!enabled);
    }
}
